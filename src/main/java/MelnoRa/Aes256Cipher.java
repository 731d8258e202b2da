/*
 * Turns text into base64 ciphertext and back with a 32-byte key and a CipherEngine. A base64 key
 * string that decodes to at least 32 bytes supplies its first 32 bytes directly and selects the
 * new format name. Any other string is run through CipherBase.deriveKey instead. encrypt encrypts
 * the UTF-8 bytes of the text and base64-encodes the result, and decrypt runs the same steps in
 * reverse.
 */
package MelnoRa;

class Aes256Cipher extends CipherBase
{

    public static Aes256Cipher fromKey(String s)
        throws Exception
    {
        // Only the first 32 of the 48 derived bytes become the key; the remaining 16 are dropped
        // here.
        byte abyte0[] = CipherBase.deriveKey(s, 48);
        byte abyte1[] = new byte[32];
        System.arraycopy(abyte0, 0, abyte1, 0, 32);
        return new Aes256Cipher(abyte1, false);
    }

    public static Aes256Cipher fromEncodedKey(String s)
        throws Exception
    {
        try
        {
            byte abyte0[] = StringUtil.base64Decode(s);
            if(abyte0 != null && abyte0.length >= 32)
            {
                byte abyte1[] = new byte[32];
                System.arraycopy(abyte0, 0, abyte1, 0, 32);
                return new Aes256Cipher(abyte1, true);
            }
        }
        catch(Exception exception) { }
        return fromKey(s);
    }

    @Override
    public String getName()
    {
        // The name shows which factory built the key: the base64 path gives the NEW suffix.
        return useNewFormat ? "AES256PKNEW" : "AES256PK";
    }

    @Override
    public String encrypt(String s)
        throws Exception
    {
        byte abyte0[] = StringUtil.getBytes(s, "utf-8");
        return StringUtil.base64Encode(engine.encrypt(key, abyte0));
    }

    @Override
    public String decrypt(String s)
        throws Exception
    {
        byte abyte0[] = StringUtil.base64Decode(s);
        byte abyte1[] = engine.decrypt(key, abyte0);
        return StringUtil.newString(abyte1, "utf-8");
    }

    @Override
    public void close()
    {
    }

    private Aes256Cipher(byte abyte0[], boolean flag)
        throws Exception
    {
        engine = new CipherEngine();
        key = abyte0;
        useNewFormat = flag;
    }

    private final byte key[];
    private final CipherEngine engine;
    private final boolean useNewFormat;
}
