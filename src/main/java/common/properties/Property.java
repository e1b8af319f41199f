package common.properties;

import java.util.Collection;

/**
 * Named property of a block state with a fixed set of values.
 */
public abstract class Property<T extends Comparable<T>>
{
    private final Class<T> type;
    private final String name;

    protected Property(String name, Class<T> type)
    {
        this.type = type;
        this.name = name;
    }

    public String getName()
    {
        return this.name;
    }

    public Class<T> getType()
    {
        return this.type;
    }

    /**
     * All allowed values, in their fixed order.
     */
    public abstract Collection<T> getStates();

    /**
     * Text of a value, as used in state ids.
     */
    public abstract String getName(T value);

    public String toString()
    {
        return this.name;
    }

    /**
     * Equal when class, name and value type match; subclasses add their values.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj != null && this.getClass() == obj.getClass())
        {
            Property<?> other = (Property<?>)obj;
            return this.type.equals(other.type) && this.name.equals(other.name);
        }
        else
        {
            return false;
        }
    }

    public int hashCode()
    {
        // Built from the same name and type that equals compares, so equal properties always hash
        // alike, even when a subclass adds values to equals.
        return 31 * this.name.hashCode() + this.type.hashCode();
    }
}
