/*
 * Settings preset whose fixed values are applied in its constructor.
 */
package MelnoRa;

class DefaultSettings extends SettingsBase
{

  public DefaultSettings()
  {
    configure(26, 1, false);
    mode = 3;
  }
}
