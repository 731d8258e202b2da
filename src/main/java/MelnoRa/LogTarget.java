package MelnoRa;

/** Receives log messages. */
interface LogTarget {
    void forwardMessage(int level, String message);
}
