package MelnoRa;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a distributed file system client (HDFS): it keeps the listed entries but has no client,
 * so each file system call fails with code 601.
 */
abstract class BaseFileSystem {
    protected final Object fileSystem;
    protected final Object workPath;
    private final List<FileAttributes> entries = new ArrayList<>();

    protected BaseFileSystem(Object fileSystem, Object workPath) {
        this.fileSystem = fileSystem;
        this.workPath = workPath;
    }

    public List<FileAttributes> getEntries() {
        return entries;
    }

    protected void readAttributes(String path, FileAttributes attributes) {
        throw unavailable();
    }

    protected void openPath(String path) {
        throw unavailable();
    }

    protected void deleteFile(String path) {
        throw unavailable();
    }

    protected void createDirectory(String path) {
        throw unavailable();
    }

    protected void deleteDirectory(String path) {
        throw unavailable();
    }

    protected void rename(String from, String to) {
        throw unavailable();
    }

    protected void touchFile(String path) {
        throw unavailable();
    }

    private static DataFormatException unavailable() {
        return new DataFormatException(601, "This build has no HDFS client.");
    }
}
