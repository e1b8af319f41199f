/*
 * Holds the item registry as four tables filled together by map: a list in which position gives
 * the id, name to item, item to name, and item to id. map also links each item's Special back to
 * it, and clear undoes all of this.
 */
package common.init;

import common.item.Item;
import common.item.Special;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ItemMap {

	private static final Map<String, Item> ITEM_MAP = new HashMap<String, Item>();
	private static final List<Item> ITEMS = new ArrayList<Item>();
	private static final Map<Item, String> ITEM_NAMES = new IdentityHashMap<Item, String>();
	private static final IdentityHashMap<Item, Integer> ITEM_IDS = new IdentityHashMap<Item, Integer>(512);

	public static void map(String name, Item item) {
		ITEMS.add(item);
		ITEM_MAP.put(name, item);
		ITEM_NAMES.put(item, name);
		// The id is the list size after adding, so ids start at 1, which is why byId subtracts
		// one.
		ITEM_IDS.put(item, ITEMS.size());
		if(item.getSpecial() != null)
			item.getSpecial().setItem(item);
	}

	public static void clear() {
		ITEMS.clear();
		ITEM_MAP.clear();
		ITEM_NAMES.clear();
		ITEM_IDS.clear();
		for(Special spec : Special.values())
			spec.setItem(null);
	}

	public static Set<String> getKeys() {
		return Collections.unmodifiableSet(ITEM_MAP.keySet());
	}

	public static Item byName(String name) {
		return ITEM_MAP.get(name);
	}

	public static String getName(Item item) {
		return ITEM_NAMES.get(item);
	}

	public static Item byId(int id) {
		return id > 0 && id <= ITEMS.size() ? ITEMS.get(id - 1) : null;
	}

	/**
	 * 0 means no item, and -1 means an item that was never mapped.
	 */
	public static int getId(Item item) {
		if(item == null)
			return 0;
		Integer id = ITEM_IDS.get(item);
		return id == null ? -1 : id.intValue();
	}

	public static List<Item> items() {
		return ITEMS;
	}
}
