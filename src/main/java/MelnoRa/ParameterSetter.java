/*
 * Callback that receives a named integer parameter value.
 */
package MelnoRa;

public abstract interface ParameterSetter
{
  public abstract void setParameter(String paramString, int paramInt);
}
