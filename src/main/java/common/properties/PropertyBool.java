/*
 * Defines a boolean property whose state set is always exactly true then false, with each state
 * named by Boolean.toString, giving "true" and "false".
 */
package common.properties;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class PropertyBool extends Property<Boolean>
{
    /**
     * An insertion-ordered set, so getStates iterates true before false.
     */
    private final Set<Boolean> bools = new LinkedHashSet<>(2);

    public static PropertyBool create(String name)
    {
        return new PropertyBool(name);
    }

    private PropertyBool(String name)
    {
        super(name, Boolean.class);
        this.bools.add(true);
        this.bools.add(false);
    }

    public Collection<Boolean> getStates()
    {
        return this.bools;
    }

    public String getName(Boolean value)
    {
        return value.toString();
    }
}
