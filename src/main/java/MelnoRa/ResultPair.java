/*
 * Holds a Response together with its QueryState in public fields.
 */
package MelnoRa;

class ResultPair {
  public Response first;
  public QueryState second;
}
