package MelnoRa;

import java.util.HashMap;
import java.util.Map;

/** A pipeline stage with inputs and outputs bound by index; {@code flags} describe the stage. */
abstract class TransformBase {
    protected final long flags;
    private final Map<Integer, InputPort> sources = new HashMap<>();
    private final Map<Integer, OutputPort> sinks = new HashMap<>();

    protected TransformBase(long flags) {
        this.flags = flags;
    }

    public abstract void execute() throws DataFormatException;

    public abstract void setPrefix(byte[] data);

    public void bindInputStream(int index, InputPort stream) throws DataFormatException {
        sources.put(index, stream);
    }

    public void bindOutputStream(int index, OutputPort stream) throws DataFormatException {
        sinks.put(index, stream);
    }

    public InputPort getSource(int index) {
        return sources.get(index);
    }

    public OutputPort getSink(int index) {
        return sinks.get(index);
    }
}
