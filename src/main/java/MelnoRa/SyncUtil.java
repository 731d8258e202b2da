package MelnoRa;

/** Waiting on and waking a monitor that the caller holds. */
public final class SyncUtil {
    private SyncUtil() {
    }

    /** Waits on the object up to the given milliseconds; an interrupt ends the wait. */
    public static void waitOn(Object monitor, long millis) {
        try {
            monitor.wait(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Wakes every thread waiting on the object. */
    public static void signal(Object monitor) {
        monitor.notifyAll();
    }
}
