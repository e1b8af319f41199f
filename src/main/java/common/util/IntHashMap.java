package common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map with int keys; negative keys are allowed.
 */
public class IntHashMap<V> {
    /**
     * Keys are boxed. lookup gives null both for a missing key and for a key stored with null.
     */
    private final Map<Integer, V> map = new HashMap<>();

    /** Liefert den Wert zum Schlüssel oder null */
    public V lookup(int key) {
        return this.map.get(key);
    }

    /** Setzt oder ersetzt den Wert zum Schlüssel */
    public void addKey(int key, V value) {
        this.map.put(key, value);
    }
}
