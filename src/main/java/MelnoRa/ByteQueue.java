/*
 * Queues written bytes as copied chunks and hands them back in FIFO order: write appends a chunk
 * and grows size, while read drains chunks from the front, drops each one it empties and leaves a
 * partly read chunk at the head with its offset advanced.
 */
package MelnoRa;

class ByteQueue
{
  private ChunkList chunks = new ChunkList();
  
  private int size = 0;
  private GrowableBuffer output;
  
  class Chunk
  {
    public byte[] data;
    
    /**
     * Number of bytes of this chunk already handed out by read.
     */
    public int offset;
    
    Chunk() {}
  }
  
  public ByteQueue()
  {
    output = new GrowableBuffer();
  }
  
  public int getSize()
  {
    return size;
  }
  
  public byte[] read(int amount)
  {
    int remaining = amount;
    output.reset();
    ChunkList.ChunkNode node = chunks.first();
    while ((remaining > 0) && (node != null))
    {
      Chunk chunk = (Chunk)node.value;
      
      // Takes what is left in this chunk, capped by the request; e.g. with chunks of 4 and 6
      // bytes, read(5) takes 4, removes the first chunk, then takes 1 from the second and stops
      // with its offset at 1.
      int len = Math.min(chunk.data.length - chunk.offset, remaining);
      
      output.append(chunk.data, chunk.offset, chunk.offset + len);
      

      chunk.offset += len;
      remaining -= len;
      // a partly consumed chunk stays queued for the next read
      if (chunk.offset != chunk.data.length) {
        break;
      }
      ChunkList.ChunkNode aux = node;
      node = node.next;
      chunks.remove(aux);
    }
    size -= output.length();
    if (output.getBuffer().length == amount) {
      return output.getBuffer();
    }
    return output.toByteArray();
  }
  
  public void write(byte[] buffer, int offset, int len)
  {
    Chunk node = new Chunk();
    
    node.data = new byte[len];
    System.arraycopy(buffer, offset, node.data, 0, len);
    

    chunks.add(node);
    size += len;
  }
}
