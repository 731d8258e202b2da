/*
 * Encodes and decodes a DER sequence made of an object identifier followed by a tagged value whose
 * inner type is chosen by that identifier.
 */
package MelnoRa;

class ContentTypeDecoder
  extends TypeDecoderBase
{
  ObjectIdentifier contentType = new ObjectIdentifier();
  
  TaggedValue extensionList = new TaggedValue(160);
  
  public ContentTypeDecoder() {
    defaultTag = 48;
  }
  

  @Override
  public void encode(DerWriter writer)
    throws DataFormatException
  {
    DerWriter writer2 = new DerWriter();
    contentType.encode(writer2);
    extensionList.encode(writer2);
    // The content is written to a scratch writer first, so its full length is known when the
    // sequence tag is wrapped around it.
    writer2.wrapWithTag(defaultTag);
    writer.write(writer2.toByteArray());
  }
  
  @Override
  protected int decodeValue(byte[] buffer, int position)
  {
    position = contentType.decode(buffer, position);
    // An invalid identifier returns at once, an unrecognized one throws, and a failed inner value
    // stops before decodeRemaining.
    if (contentType.valid)
    {
      if (contentType.value.equals("1.3.6.1.4.1.311.20.2.3"))
      {
        position = extensionList.decodeAs(buffer, position, new ContentInfoType());
        if (!extensionList.valid) {
          return position;
        }
      }
      else if (contentType.value.equals("1.3.6.1.4.1.311.25.1"))
      {
        position = extensionList.decodeAs(buffer, position, new LinkType());
        if (!extensionList.valid) {
          return position;
        }
      }
      else
      {
        throw new DataFormatException(224, "Unrecognized Content-Type object identifier " + contentType.value);
      }
      return decodeRemaining(buffer, position);
    }
    return position;
  }
}
