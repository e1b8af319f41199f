/*
 * Defines an integer property whose states are every int from min to max inclusive, built once in
 * the constructor into an insertion-ordered set. The bounds are checked first: min must be 0 or
 * higher and max strictly greater, so there are always at least two states. Equality and hash
 * extend Property's with that value set.
 */
package common.properties;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PropertyInteger extends Property<Integer>
{
    private final int min;
    private final int max;
    private final Set<Integer> values;

    public static PropertyInteger create(String name, int min, int max)
    {
        return new PropertyInteger(name, min, max);
    }

    private PropertyInteger(String name, int min, int max)
    {
        super(name, Integer.class);

        // min -1 fails here; min 3 with max 3 fails the next check, as equal bounds are refused.
        if (min < 0)
        {
            throw new IllegalArgumentException("Mindestwert von " + name + " muss 0 oder höher sein");
        }
        else if (max <= min)
        {
            throw new IllegalArgumentException("Maximalwert von " + name + " muss größer als der Mindestwert sein (" + min + ")");
        }
        else
        {
            // Capacity 1 + max - min is the exact state count, for example 4 for 0 to 3.
            Set<Integer> set = new LinkedHashSet<>(1 + max - min);

            // For min 0 and max 3 this adds 0, 1, 2, 3 in ascending order, which is the order
            // getStates returns.
            for (int z = min; z <= max; ++z)
            {
                set.add(z);
            }

            this.values = set;
            this.min = min;
            this.max = max;
        }
    }

    public Collection<Integer> getStates()
    {
        return this.values;
    }

    public String getName(Integer value)
    {
        return value.toString();
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj != null && this.getClass() == obj.getClass())
        {
            if (!super.equals(obj))
            {
                return false;
            }
            else
            {
                PropertyInteger other = (PropertyInteger)obj;
                // Since the set is fully fixed by min and max, this compares the ranges in effect.
                return this.values.equals(other.values);
            }
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        int i = super.hashCode();
        // Combines the superclass hash with the value set's hash, matching equals.
        i = 31 * i + this.values.hashCode();
        return i;
    }

    public int getMin()
    {
        return this.min;
    }

    public int getMax()
    {
        return this.max;
    }
}
