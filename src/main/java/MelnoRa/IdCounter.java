/*
 * Holds a single static int counter, shared across the class, starting at zero.
 */
package MelnoRa;

public class IdCounter implements Counter {
   static int count = 0;
}
