/*
 * Holds ten byte buffers and copies the first eight into RsaParameters. First and second become
 * modulus and exponent, eighth the private exponent, third and fourth p and q, and fifth, sixth
 * and seventh dp, dq and inverseQ. writeTo then calls Crypto.prepare on the result.
 */
package MelnoRa;

public class ValueBuffers extends JoseObjectBase {
    private PathList firstBuffer = new PathList();
    private PathList secondBuffer = new PathList();
    private PathList thirdBuffer = new PathList();
    private PathList fourthBuffer = new PathList();
    private PathList fifthBuffer = new PathList();
    private PathList sixthBuffer = new PathList();
    private PathList seventhBuffer = new PathList();
    private PathList eighthBuffer = new PathList();
    private PathList ninthBuffer = new PathList();
    private PathList tenthBuffer = new PathList();

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int position;

    public ValueBuffers() {
        clearBuffers();
        position = 0;
    }

    public byte[] getFirstBytes() {
        return readBytes(firstBuffer);
    }

    public byte[] getSecondBytes() {
        return readBytes(secondBuffer);
    }

    public byte[] getFourthBytes() {
        return readBytes(fourthBuffer);
    }

    public byte[] getThirdBytes() {
        return readBytes(thirdBuffer);
    }

    public byte[] getFifthBytes() {
        return readBytes(fifthBuffer);
    }

    public byte[] getSixthBytes() {
        return readBytes(sixthBuffer);
    }

    public byte[] getSeventhBytes() {
        return readBytes(seventhBuffer);
    }

    public byte[] getEighthBytes() {
        return readBytes(eighthBuffer);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {
        position = pos;
    }

    public void writeTo(RsaParameters rsa) {
        // Copies every component, private ones included.
        writeTo(rsa, true);
    }

    /**
     * With includeCommon false only modulus and exponent are copied. An empty buffer leaves the
     * matching rsa field as it was, so values already in rsa survive.
     */
    public void writeTo(RsaParameters rsa, boolean includeCommon) {
        if (firstBuffer.length() > 0) {
            rsa.modulus = getFirstBytes();
        }
        if (secondBuffer.length() > 0) {
            rsa.exponent = getSecondBytes();
        }
        if (includeCommon) {
            if (eighthBuffer.length() > 0) {
                rsa.privateExponent = getEighthBytes();
            }
            if (thirdBuffer.length() > 0) {
                rsa.p = getThirdBytes();
            }
            if (fourthBuffer.length() > 0) {
                rsa.q = getFourthBytes();
            }
            if (fifthBuffer.length() > 0) {
                rsa.dp = getFifthBytes();
            }
            if (sixthBuffer.length() > 0) {
                rsa.dq = getSixthBytes();
            }
            if (seventhBuffer.length() > 0) {
                rsa.inverseQ = getSeventhBytes();
            }
        }
        // Runs even when no buffer was copied.
        Crypto.prepare(rsa);
    }

    public void clearBuffers() {
        firstBuffer.clear();
        secondBuffer.clear();
        thirdBuffer.clear();
        fourthBuffer.clear();
        fifthBuffer.clear();
        sixthBuffer.clear();
        seventhBuffer.clear();
        eighthBuffer.clear();
        ninthBuffer.clear();
        tenthBuffer.clear();
    }

    public boolean isEmpty() {
        // True only when buffers one to eight are all empty; the ninth and tenth are not checked.
        return secondBuffer.length() <= 0 && firstBuffer.length() <= 0 && thirdBuffer.length() <= 0 && fourthBuffer.length() <= 0 && fifthBuffer.length() <= 0
               && sixthBuffer.length() <= 0 && seventhBuffer.length() <= 0 && eighthBuffer.length() <= 0;
    }

    private byte[] readBytes(PathList buffer) {
        return buffer.toBytes();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
