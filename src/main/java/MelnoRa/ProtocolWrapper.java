/*
 * Wraps a script processor so that strings can be evaluated through it and its status events reach
 * an optional listener. The constructor configures the processor once, with the wrapper as its
 * output listener. execute then hands each string to the processor and turns its checked exception
 * into an unchecked one.
 */
package MelnoRa;

public class ProtocolWrapper
  implements OutputListener
{
  private ScriptProcessor processor = null;
  private StatusListener eventListener = null;
  
  public ProtocolWrapper() {
    this(null);
  }
  
  public ProtocolWrapper(StatusListener eventListener) {
    this(eventListener, null);
  }
  
  public ProtocolWrapper(StatusListener eventListener, Object parent) {
    this.eventListener = eventListener;
    try {
      // When no parent is given, the wrapper itself is passed as the parent as well as the output
      // listener.
      this.processor = new ScriptProcessor(this, (parent == null) ? this : parent);
      this.processor.initializing = true;
      this.processor.setLoggingEnabled(false);
      this.processor.setEmbedded(true);
      this.processor.setMode(4);
      this.processor.setInput(new byte[0]);
      this.processor.setTimeout(0);
    } catch (ProcessorException ex) {}
    this.processor.initializing = false;
  }
  
  public String execute(String s) {
    try {
      return this.processor.evaluate(s);
    } catch (ProcessorException ex) {
      throw new ProcessorRuntimeException(ex);
    } 
  }
  
  @Override
  public void onStatus(int statusCode, String statusPhrase) {
    if (this.eventListener != null)
      this.eventListener.onStatus(statusCode, statusPhrase); 
  }
}
