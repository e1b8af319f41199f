package common.util;

/** Default-Methoden von {@link Enumerable} für {@link Enum} */
public interface BaseEnum<E extends Enumerable<E>> extends Enumerable<E> {
    /** Siehe {@link Enum#name} */
    String name();
    
    /**
     * For an enum this yields the lower-case constant name, for example RUNNING gives "running".
     */
    @Override
    default String getName() { return this.name().toLowerCase(); }

    /**
     * This is the same as getName unless the enum overrides it.
     */
    @Override
    default String getDisplay() { return this.name().toLowerCase(); }
}
