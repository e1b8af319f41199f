package common.util;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Objekt mit einem Namensfeld und einer Ordinal-Zahl für die Reihenfolge<br>
 * Über {@link #getConstants} um eine öffentliche Liste von Enum / Enumeration zu holen<br>
 * Eine Enumeration ist eine benutzerdefinierte Implementierung dieses Interfaces für eine List von Werten<br>
 * Wird {@link Enum} verwendet, werden die Aufzählungen der Klasse implizit in der Reihenfolge genommen
 */
public interface Enumerable<E extends Enumerable<E>> extends Comparable<E> {
    /** Zwischenspeicher der Wertetabellen je Klasse */
    Map<Class<? extends Enumerable<?>>, Enumerable<?>[]> VALUE_MAP = new HashMap<>();

    /** Liefert alle Werte der Klasse in ihrer Reihenfolge */
    static <T extends Enumerable<T>> T[] getConstants(Class<T> clazz) {
        // Enum-Klasse -> Java hat Funktion... ansonsten benötigt es Feld 'VALUES' in Klasse
        if(clazz.isEnum()) {
            // Enums need no cache because the JVM already supplies their constants in declaration
            // order.
            return clazz.getEnumConstants();
        } else {
            // Bereits gespeicherte Liste holen
            @SuppressWarnings("unchecked")
            T[] array = (T[]) VALUE_MAP.get(clazz);
            // Liste noch nicht gefunden?
            if(array == null) {
                // -> Über 'getField' mit Feld 'VALUES' auslesen
                try {
                    // This requires a public static field named VALUES, because getField only
                    // finds public members.
                    Field field = clazz.getField("VALUES"); //$NON-NLS-1$
                    // Liste in 'VALUE_MAP' laden.
                    @SuppressWarnings("unchecked")
                    T[] list = (T[]) field.get(null);
                    // The cache is a plain HashMap without locking, so the first lookup per class
                    // should not race between threads.
                    VALUE_MAP.put(clazz, list);
                    // Liste zurückgeben
                    return list;
                // Ungültige Zugriffe auf das Feld -> exception
                } catch(IllegalAccessException | NoSuchFieldException ex) {
                    // Reflection failures are wrapped unchecked so callers need no checked
                    // exceptions.
                    throw new RuntimeException(ex);
                }
                
            }
            // Later calls return the same cached array instance, so callers must not modify it.
            return array;
        }
    }

    String getName();
    String getDisplay();
    int ordinal();
    Class<E> getDeclaringClass();
}
