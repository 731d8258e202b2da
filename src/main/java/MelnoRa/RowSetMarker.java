/*
 * Adds no members to Marker; it serves as a type tag.
 */
package MelnoRa;

interface RowSetMarker extends Marker {

}
