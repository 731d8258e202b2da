/*
 * Counter implementation that declares no members of its own.
 */
package MelnoRa;

class EmptyHandler implements Counter {

}
