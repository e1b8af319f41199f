/*
 * String helpers: case-insensitive prefix matching of enum names, integer parsing with sign, hex
 * prefix and unsigned modes, boolean words, fixed-width line breaking and joining. The parse
 * methods return null for input they reject.
 */
package client.util;

import common.util.Enumerable;

import java.util.function.Function;

public class StringUtil
{
    /**
     * Scores str2 as a case-insensitive prefix of str1: 0 if it is not one, its length if it is
     * shorter, MAX_VALUE on full match; ("Render","ren") gives 3, ("Tick","TICK") gives MAX_VALUE.
     */
    public static int compareLower(String str1, String str2)
    {
        if(str2.length() > str1.length())
            return 0;

        for(int z = 0; z < str2.length(); ++z)
            if(Character.toLowerCase(str1.charAt(z)) != Character.toLowerCase(str2.charAt(z)))
                return 0;

        return str2.length() == str1.length() ? Integer.MAX_VALUE : str2.length();
    }

    /**
     * Base 0 means 10; a negative base parses its absolute value as unsigned, rejects '-', and
     * accepts 0..0xFFFFFFFF. A leading "0x" switches to base 16.
     */
    public static Integer parseInt(String str, int base)
    {
        boolean tbase = false;
        int digits = 0;
        long v = 0, nbase = (base != 0 ? (base < 0 ? -base : base) : 10), nsign = 1;

        for(int pos = 0; pos < str.length(); ++pos)
        {
            char c = Character.toLowerCase(str.charAt(pos));

            if(pos == 0 && (c == '+' || (c == '-' && base >= 0)))
                nsign = c == '+' ? 1 : -1;
            else if(pos == 0 && c == '0')
            {
                // A leading 0 counts as a digit so "0" parses; a following 'x' takes that count
                // back, so "0x" alone gives null.
                tbase = true;
                ++digits;
            }
            else if(tbase && pos == 1 && c == 'x')
            {
                nbase = 16;
                --digits;
            }
            else if(nbase == 16 && (c >= 'a' && c <= 'f') || (c >= '0' && c <= '9' && c - '0' < nbase))
            {
                v *= nbase;
                v += c >= '0' && c <= '9' ? c - '0' : 10 + (c - 'a');
                ++digits;
            }
            else
                return null;
        }

        // Empty input, a lone sign, or "0x" has no digits.
        if(digits == 0)
            return null;

        v *= nsign;

        if((base < 0 && (v < 0 || v > 0xFFFFFFFFL)) || (base >= 0 && (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE)))
            return null;
        else
            return (int)(base < 0 ? v & ~0 : ((v >> 32) & ~Integer.MAX_VALUE) | (v & Integer.MAX_VALUE));
    }

    /**
     * Picks the value whose name has the longest prefix match, an exact match winning; the first
     * value wins a tie, and null comes back if none match.
     */
    public static <T extends Enumerable<T>> T parseEnum(String str, T... values)
    {
        int max = 0, comp;
        T best = null;

        for(int z = 0; z < values.length; ++z)
            if((comp = compareLower(values[z].getName(), str)) > max)
            {
                max = comp;
                best = values[z];
            }

        return best;
    }

    /**
     * Same search across several arrays; the result is cast unchecked, so the caller must ask for
     * a matching T.
     */
    public static <T extends Enumerable<T>> T parseEnum(String str, Enumerable<?>[]... enums)
    {
        int max = 0, comp;
        T best = null;

        for(Enumerable<?>[] values : enums)
            for(int z = 0; z < values.length; ++z)
                if((comp = compareLower(values[z].getName(), str)) > max)
                {
                    max = comp;
                    best = (T)values[z];
                }

        return best;
    }

    /**
     * Compares by identity, not equals.
     */
    public static <T> int indexOf(T[] array, T elem)
    {
        for(int z = 0; z < array.length; ++z)
            if(array[z] == elem)
                return z;

        return -1;
    }

    public static <T> int indexOfChecked(T[] array, T elem)
    {
        for(int z = 0; z < array.length; ++z)
            if(array[z] == elem)
                return z;

        throw new IllegalArgumentException("Objekt ist nicht in Array");
    }

    /**
     * Word matches ignore case; any other string, including null, gives null.
     */
    public static Boolean parseBoolean(String str)
    {
        if("1".equals(str) || "true".equalsIgnoreCase(str) || "on".equalsIgnoreCase(str) || "yes".equalsIgnoreCase(str) || "y".equalsIgnoreCase(str))
            return true;
        if("0".equals(str) || "false".equalsIgnoreCase(str) || "off".equalsIgnoreCase(str) || "no".equalsIgnoreCase(str) || "n".equalsIgnoreCase(str))
            return false;

        return null;
    }

    /**
     * Width must be positive: "abcdefg" with width 3 gives "abc\ndef\ng", and "abcdef" ends with a
     * trailing newline.
     */
    public static String breakString(String str, int width)
    {
        StringBuilder sb = new StringBuilder();

        for(int z = 0; z < str.length() / width; ++z)
            sb.append(str.substring(z * width, (z + 1) * width)).append('\n');

        return sb.append(str.substring(str.length() - str.length() % width, str.length())).toString();
    }

    public static <T> String join(char separator, Function<T, String> func, T... elems)
    {
        StringBuilder sb = new StringBuilder();

        for(T elem : elems)
        {
            // The separator is added only once the builder has text, so leading empty results get
            // none.
            if(sb.length() > 0)
                sb.append(separator);

            sb.append(func.apply(elem));
        }

        return sb.toString();
    }
}
