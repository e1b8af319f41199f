/*
 * Defines a property whose states are a given list of Enumerable values, each named by its own
 * getName. The constructor rejects duplicate names, then keeps the values both as an
 * insertion-ordered set for getStates and as the raw array for getValues. Equality and hash extend
 * Property's with the state set.
 */
package common.properties;

import common.util.Enumerable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class PropertyEnum<T extends Enumerable<T>> extends Property<T>
{
    private final T[] values;
    private final Set<T> states;

    public static <T extends Enumerable<T>> PropertyEnum<T> create(String name, Class<T> clazz, T... values)
    {
        return new PropertyEnum<>(name, clazz, values);
    }

    private PropertyEnum(String name, Class<T> type, T[] states)
    {
        super(name, type);
        // Duplicates are detected by name, not identity, so two distinct values sharing a name are
        // rejected with an exception.
        Set<String> check = new HashSet<>();

        for (T state : states)
        {
            String id = state.getName();

            if (check.contains(id))
            {
                throw new IllegalArgumentException("Mehrere Werte haben den Namen \'" + id + "\'");
            }

            check.add(id);
        }

        check.clear();
        // Keeps the order the values were passed in.
        this.states = new LinkedHashSet<>(states.length);
        Collections.addAll(this.states, states);
        // Stores the caller's array itself, so getValues returns that same array object.
        this.values = states;
    }

    public Collection<T> getStates()
    {
        return this.states;
    }

    public String getName(T value)
    {
        return value.getName();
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
                PropertyEnum other = (PropertyEnum)obj;
                // Set equality ignores order, so two properties listing the same values in
                // different order compare equal if the superclass agrees.
                return this.states.equals(other.states);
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
        // Combines the superclass hash with the state set's hash, matching what equals compares.
        i = 31 * i + this.states.hashCode();
        return i;
    }

    public T[] getValues()
    {
        return this.values;
    }
}
