/*
 * Runs an interactive shell over an SSH session channel and watches its output for a prompt.
 * Properties set through handleProperty choose the shell prompt, an optional prompt pattern, and
 * extra user and password prompts with their replies. openSession opens the channel, optionally
 * requests a pty, and starts the shell. When a prompt is configured, it keeps processing incoming
 * data until onData sees that prompt. Events are forwarded to the parser when it implements
 * ShellListener.
 */
package MelnoRa;

public class ShellSession extends SessionBase {
  private byte[] shellPrompt = emptyBytes;
  private byte[] extraUserPrompt = emptyBytes;
  private byte[] extraUser = emptyBytes;
  private byte[] extraPasswordPrompt = emptyBytes;
  private byte[] extraPassword = emptyBytes;
  private String shellPromptExpression = "";
  private ByteAccumulator outputBuffer = new ByteAccumulator();
  private ShellListener listener = null;
  
  public ShellSession(Object parser, Object endpoint) {
    super(parser, endpoint);
    if (parser instanceof ShellListener)
      this.listener = (ShellListener)parser; 
    resetState();
  }
  
  /**
   * Restores the defaults used after construction and on reset: a pty requested with terminal type
   * vt100, no prompts, and an empty output buffer.
   */
  private void resetState() {
    this.shellPrompt = emptyBytes;
    this.ptyEnabled = true;
    this.terminalType = "vt100";
    this.extraUserPrompt = emptyBytes;
    this.extraUser = emptyBytes;
    this.extraPasswordPrompt = emptyBytes;
    this.extraPassword = emptyBytes;
    this.shellPromptExpression = "";
    this.outputBuffer = new ByteAccumulator();
  }
  
  @Override
  public void setParser(Object parser) {
    if (parser instanceof ShellListener)
      this.listener = (ShellListener)parser; 
    super.setParser(parser);
  }
  
  @Override
  public void reset() {
    super.reset();
    resetState();
  }
  
  /**
   * A get returns the current value as text and a set stores the new one, with byte-valued
   * settings converted to and from strings. Any name not handled here goes to the superclass, and
   * handled sets return the empty string. UpdateTerminalSize acts only on a get, and resends the
   * window size only when a pty is enabled.
   */
  @Override
  protected String handleProperty(ConfigRequest property) {
    if (property.isNamed("ShellPrompt")) {
      if (property.isGet())
        return ByteConverter.bytesToString(this.shellPrompt); 
      this.shellPrompt = ByteConverter.stringToBytes(property.getValue());
    } else if (property.isNamed("ShellPromptExpression")) {
      if (property.isGet())
        return this.shellPromptExpression; 
      this.shellPromptExpression = property.getValue();
    } else if (property.isNamed("ExtraUserPrompt")) {
      if (property.isGet())
        return ByteConverter.bytesToString(this.extraUserPrompt); 
      this.extraUserPrompt = ByteConverter.stringToBytes(property.getValue());
    } else if (property.isNamed("ExtraUser")) {
      if (property.isGet())
        return ByteConverter.bytesToString(this.extraUser); 
      this.extraUser = ByteConverter.stringToBytes(property.getValue());
    } else if (property.isNamed("ExtraPasswordPrompt")) {
      if (property.isGet())
        return ByteConverter.bytesToString(this.extraPasswordPrompt); 
      this.extraPasswordPrompt = ByteConverter.stringToBytes(property.getValue());
    } else if (property.isNamed("ExtraPassword")) {
      if (property.isGet())
        return ByteConverter.bytesToString(this.extraPassword); 
      this.extraPassword = ByteConverter.stringToBytes(property.getValue());
    } else if (property.isNamed("UpdateTerminalSize") && property.isGet()) {
      if (this.ptyEnabled)
        changeWindowSize(this.channel, this.terminalWidth, this.terminalHeight, this.terminalPixels); 
    } else if (property.isNamed("StripANSI")) {
      if (property.isGet())
        return isStripAnsi() ? "True" : "False"; 
      setStripAnsi(property.getBooleanValue());
    } else {
      return super.handleProperty(property);
    } 
    return "";
  }
  
  @Override
  protected void openSession() {
    synchronized (this.sessionLock) {
      try {
        super.openSession();
        this.channel = openChannel("session");
        if (this.ptyEnabled)
          requestPty(this.channel, getTerminalType(), this.terminalWidth, this.terminalHeight, this.terminalPixels, ByteConverter.bytesToString(this.terminalModes)); 
        sendChannelRequest(this.channel, "shell", (String)null);
        // When a prompt is configured, keep reading until it has been seen
        if (this.shellPrompt.length > 0 || (this.shellPromptExpression != null && this.shellPromptExpression.length() > 0))
          while (!this.promptSeen)
            processIncoming();  
      } finally {
        // Runs even when opening the session fails or the prompt wait throws, so connect
        // completion is always signalled while the session lock is still held.
        completeConnect();
      } 
    } 
  }
  
  @Override
  public void onStatus(int statusCode, String statusPhrase) {
    if (this.listener != null)
      this.listener.onStatus(statusCode, statusPhrase); 
  }
  
  @Override
  public void onMessage(int code, String text) {
    if (this.listener != null)
      this.listener.onMessage(code, text); 
  }
  
  @Override
  public void onError(int faultCode, String faultString) {
    if (this.listener != null)
      this.listener.onError(faultCode, faultString); 
  }
  
  @Override
  public void onExtendedData(byte[] buffer) {
    if (this.listener != null)
      this.listener.onExtendedData(buffer); 
  }
  
  @Override
  public void onData(byte[] buffer) {
    if (this.listener != null)
      this.listener.onData(buffer); 
    // Prompt checks run only when a literal prompt or a prompt expression is configured; otherwise
    // incoming data is only forwarded.
    if (this.shellPrompt.length > 0 || (this.shellPromptExpression != null && this.shellPromptExpression.length() > 0)) {
      this.outputBuffer.append(buffer);
      // Answer extra user/password prompts, otherwise check for the shell prompt
      if (matchesPrompt(this.outputBuffer.toByteArray(), this.extraUserPrompt)) {
        sendData(toPromptBytes(this.extraUser));
      } else if (matchesPrompt(this.outputBuffer.toByteArray(), this.extraPasswordPrompt)) {
        sendData(toPromptBytes(this.extraPassword));
      } else {
        this.promptSeen = (matchesPrompt(this.outputBuffer.toByteArray(), this.shellPrompt) || matchesPattern(this.outputBuffer.toByteArray(), this.shellPromptExpression));
      } 
      this.outputBuffer.resetTo(buffer);
    } 
  }
  
  /**
   * Appends the end-of-line sequence unless the reply already ends with it. A reply configured as
   * secret is sent as secret followed by the line ending, and one that already ends with it is not
   * doubled.
   */
  private byte[] toPromptBytes(byte[] value) {
    String text = ByteConverter.bytesToString(value);
    if (!text.endsWith(getEndOfLine()))
      text = text + getEndOfLine(); 
    return ByteConverter.stringToBytes(text);
  }
  
  /**
   * An empty prompt never matches, which keeps unset extra prompts from firing. Example: output
   * ending in login: followed by two spaces fails the direct check, is cut back past the spaces,
   * and then matches the prompt login:. The retry happens only when at least one space was removed
   * and some output is left.
   */
  private boolean matchesPrompt(byte[] output, byte[] prompt) {
    if (prompt.length <= 0)
      return false; 
    boolean matches = ByteAccumulator.endsWith(output, prompt);
    if (!matches) {
      // Retry with trailing spaces removed
      int end = output.length;
      while (end > 0 && output[end - 1] == 32)
        end--; 
      if (end > 0 && end < output.length) {
        byte[] trimmed = new byte[end];
        System.arraycopy(output, 0, trimmed, 0, end);
        matches = ByteAccumulator.endsWith(trimmed, prompt);
      } 
    } 
    return matches;
  }
  
  /**
   * Compiles the expression on each call and tests it against the whole accumulated output as
   * text; an empty or missing expression never matches.
   */
  private boolean matchesPattern(byte[] output, String expression) {
    if (expression == null || expression.length() <= 0)
      return false; 
    return new RegexMatcher(expression, 2).matches(ByteConverter.bytesToString(output));
  }
}
