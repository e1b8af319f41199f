/*
 * Looks up fixed items by name in the ItemMap when the class is first initialized, so each
 * constant is resolved only once. An unknown name throws, which makes initialization of the class
 * fail.
 */
package common.temp;

import common.init.ItemMap;
import common.item.Item;

public abstract class Items {
    public static final Item arrow       = get("arrow");
    public static final Item boat        = get("boat");
    public static final Item lead        = get("lead");
    public static final Item minecart    = get("minecart");

    /** Liefert einen Gegenstand aus der {@link ItemMap} anhand seiner Identifikations-Zeichenkette */
    private static Item get(String id) {
        Item item = ItemMap.byName(id);
        if(item == null) throw new RuntimeException("Gegenstand "+id+" existiert nicht");
        return item;
    }
    
    public static void replaceMe() {}
}
