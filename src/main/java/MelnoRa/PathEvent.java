package MelnoRa;

/** An event about an item that a path navigator listed or resolved. */
class PathEvent {
}
