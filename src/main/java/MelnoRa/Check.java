package MelnoRa;

/** Checks of what the code takes for granted. */
final class Check {
    private Check() {
    }

    /** Fails when the condition does not hold. */
    static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed.");
        }
    }
}
