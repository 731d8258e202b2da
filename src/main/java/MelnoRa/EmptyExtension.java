/*
 * Subclasses BaseExtension without adding or overriding anything, so it behaves exactly like
 * BaseExtension.
 */
package MelnoRa;

public class EmptyExtension extends BaseExtension {
}
