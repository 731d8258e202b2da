package MelnoRa;

/** Receives encoded fields, values and records. */
interface CodedSink {
    void openField(int type, String name);

    void closeField(int type, String name);

    void writeString(int type, String name);

    void writeNamedString(int type, String name, String value);

    void writeLong(long value);

    void writeTag(long value);

    void writeBytes(long tag, byte[] binary, int offset, int length);

    void writeVarInt(long value);

    void writeName(String name);

    void writeRecord(byte[] rid, String version, String tag, String number, boolean deleted);
}
