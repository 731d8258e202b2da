package MelnoRa;

/** Listens to the connections a factory creates. */
interface ConnectionListener {
}
