package MelnoRa;

/**
 * Encapsulates a Hadoop DFS.
 */
class HadoopDfsFileSystem extends BaseFileSystem {
  private ConnectionConfig context;

  /**
   * Formatter for timestamps.
   */
  private TimestampFormatter tsParser;
  private PathList buffer;

  /**
   * Create a new {@link HadoopDfsFileSystem} instance.
   * 
   * @param fs The underlying file system provider.
   * @param workPath The working path.
   * @param context The context from which to get data from.
   */
  public HadoopDfsFileSystem(Object fs, Object workPath, ConnectionConfig context) {
    super(fs, workPath);
    this.tsParser = new TimestampFormatter();
    this.context = context;
    this.buffer = new PathList();
  }

  /**
   * Formats a timestamp; falls back to the plain number if formatting fails.
   * 
   * @param ts The timestamp to format.
   * @return String The string representation of the given date, in format
   *         YYYY-MM-DDTHH:mm:ss.sssZ.
   */
  public String formatTimestamp(long ts) {
    // Format ISO-8601.
    this.buffer.clear();
    try {
      this.tsParser.setTime(ts);
      this.tsParser.format(this.buffer, "yyyy-MM-ddTHH:mm:ss.xxx'Z'");
    } catch (Exception e) {
      this.buffer.append(ts);
    }

    return this.buffer.getText();
  }

  public void delete(String path) {
    deleteFile(path);
  }

  public void createFile(String path) {
    try {
      FileAttributes attribs = new FileAttributes();
      readAttributes(path, attribs);

      getEntries().clear();
      getEntries().add(attribs);
    } catch (Throwable e) {
      throw e;
    }

    openPath(path);
  }

  public boolean exists(String file) {
    FileAttributes attribs = new FileAttributes();
    try {
      readAttributes(file, attribs);
    } catch (DataFormatException dfe) {
      return false;
    }

    return true;
  }

  public void makeDirectory(String path) {
    createDirectory(path);
  }

  public void removeDirectory(String readFileSystemPath) {
    deleteDirectory(readFileSystemPath);
  }

  /**
   * @see #delete(String)
   */
  public void remove(String path) {
    this.delete(path);
  }

  public void moveToDirectory(String from, String to) {
    PathList path = new PathList();
    path.append(from);

    // Extracts the file or directory name from the old path.
    path.delete(0, path.lastIndexOf('/') + 1);

    // Assembles the destination path.
    path.prepend(to);
    to = path.getText();

    rename(from, to);
  }

  /**
   * Touches the given file.
   * 
   * @param file The file to touch.
   */
  public void touch(String file) {
    touchFile(file);
  }

  public void copyFile(String source, String target) {
    throw new DataFormatException(601, "CopyFile is not supported for HadoopDFS.");
  }

}
