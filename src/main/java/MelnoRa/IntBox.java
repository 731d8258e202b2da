package MelnoRa;

/**
 *
 * The IntBox class wraps up a value of the primitive type int in each
 * object. An object of type IntBox contains a single field whose type is int.
 * The class additionally provides a method for converting from a String
 * representation.
 */

public class IntBox
{
    //the primitive value
    int value;

    /**
     * Constructs a newly allocated IntBox object that represents
     * the primitive int argument.
     *
     * @param value the value to be represented by the IntBox object
     */
    public IntBox(int value)
    {
        this.value = value;
    }

    /**
     * Returns the int value represented by this IntBox object.
     *
     * @return the int value represented by this object
     */
    public int getValue() { return value; }

    public static int parseNumber(String s) throws NumberFormatException
    {
        int intValue = 0;

        intValue = Integer.parseInt(s);

        return intValue;
    }

}
