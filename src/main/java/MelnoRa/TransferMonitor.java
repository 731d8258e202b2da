package MelnoRa;

/** Follows a transfer: whether it has finished and whether its events are reported. */
class TransferMonitor {
    public boolean silent;
    public boolean finished;

    public boolean isFinished() {
        return finished;
    }
}
