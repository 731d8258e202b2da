package MelnoRa;

/** The attributes of a file or directory read from a file system. */
class FileAttributes {
}
