package MelnoRa;

/**
* Block made of three parts followed by the block type.
 */
class CompositeBlock extends BaseBlock
{
    BlockPart firstPart = new BlockPart();
    BlockPart secondPart = new BlockPart();
    BlockPart thirdPart = new BlockPart();

    public CompositeBlock()
    {
        type = 0x30;
    }

    @Override
    public void writeTo(BlockWriter writer) throws DataFormatException
    {
        BlockWriter body = new BlockWriter();
        firstPart.writeTo(body);
        secondPart.writeTo(body);
        thirdPart.writeTo(body);
        body.writeInt(type);
        writer.writeBytes(body.toByteArray());
    }

    @Override
    protected int readFrom(byte[] bytes, int offset)
    {
        // stop at the first part that could not be read completely
        offset = firstPart.readPart(bytes, offset);
        if(!firstPart.complete)
            return offset;

        offset = secondPart.readPart(bytes, offset);
        if(!secondPart.complete)
            return offset;

        offset = thirdPart.readPart(bytes, offset);
        if(!thirdPart.complete)
            return offset;

        return readBody(bytes, offset);
    }
}
