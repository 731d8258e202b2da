package MelnoRa;

/** A connection kept by a ConnectionHolder. */
class Connection3 {
}
