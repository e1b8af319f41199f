/*
 * Base for inputs a bind can hold; subclasses implement read, and getDeclaringClass returns the
 * runtime class as the enumeration type.
 */
package client.input;

import common.util.Enumeration;

public abstract class Input<E extends Enumeration<E>> extends Enumeration<E> {
    protected Input(final String name, final String display) {
        super(name, display);
    }

    public abstract boolean read();

    @Override
    @SuppressWarnings("unchecked")
    public final Class<E> getDeclaringClass() {
        return (Class<E>) this.getClass();
    }
}
