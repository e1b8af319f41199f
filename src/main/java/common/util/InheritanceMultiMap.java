package common.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Set of objects of a base class that also keeps a list per queried subclass, so that all members
 * of a subclass can be found without filtering the whole set. The list for a class is built on its
 * first query and kept up to date from then on.
 */
public class InheritanceMultiMap<T> extends AbstractSet<T> {
    private final Map<Class<?>, List<T>> map = new HashMap<>();
    private final List<T> values = new ArrayList<>();

    public InheritanceMultiMap(Class<T> baseClass) {
        this.map.put(baseClass, this.values);
    }

    @Override
    public boolean add(T value) {
        // Duplicates are refused by equals on the base list, a linear search.
        if (this.values.contains(value))
            return false;
        // Only classes queried so far have lists; a class queried later builds its list from
        // values, so every list holds the same members either way.
        for (Map.Entry<Class<?>, List<T>> entry : this.map.entrySet()) {
            if (entry.getKey().isInstance(value))
                entry.getValue().add(value);
        }
        return true;
    }

    @Override
    public boolean remove(Object value) {
        boolean removed = false;
        for (List<T> list : this.map.values()) {
            // Removes from every class list, the base list included; true if any list held the
            // value.
            removed |= list.remove(value);
        }
        return removed;
    }

    @Override
    public boolean contains(Object value) {
        return this.values.contains(value);
    }

    @SuppressWarnings("unchecked")
    public <S> Iterable<S> getByClass(Class<S> clazz) {
        // Lookup is by exact class: a list built for a subclass does not serve its superclass, so
        // each distinct class gets its own list.
        List<T> list = this.map.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            for (T value : this.values) {
                if (clazz.isInstance(value))
                    list.add(value);
            }
            this.map.put(clazz, list);
        }
        // The cast holds because only instances of clazz enter this list. The view is live and
        // reflects later adds and removes.
        return (Iterable<S>)Collections.unmodifiableList(list);
    }

    /** The iterator cannot remove; removal goes through {@link #remove} to keep the class lists in step. */
    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(this.values).iterator();
    }

    @Override
    public int size() {
        return this.values.size();
    }
}
