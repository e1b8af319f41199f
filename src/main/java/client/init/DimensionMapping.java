/*
 * Keeps the inherited name, id and dimension tables in step: put writes all five together, and
 * remove and clear undo all five.
 */
package client.init;

import common.dimension.Dimension;
import common.init.DimensionMap;

public abstract class DimensionMapping extends DimensionMap {
    public static void put(final String name, final int id, final Dimension dim) {
        NAME_MAP.put(name, dim);
        NAMES.put(dim, name);
        ID_MAP.put(id, dim);
        IDS.put(dim, id);
        DIMENSIONS.add(dim);
    }

    public static void remove(final int id) {
        final Dimension dim = ID_MAP.remove(id);
        if (dim != null) {
            IDS.remove(dim);
            // NAMES.remove yields the dimension's name, which then keys the NAME_MAP removal.
            NAME_MAP.remove(NAMES.remove(dim));
            DIMENSIONS.remove(dim);
        }
    }

    public static void clear() {
        NAME_MAP.clear();
        NAMES.clear();
        ID_MAP.clear();
        IDS.clear();
        DIMENSIONS.clear();
    }
}
