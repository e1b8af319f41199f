/*
 * Keeps the registry of body parts and part categories. One map overload registers a part under a
 * texture name and slot and gives it a 1-based id from its list position. A second overload links
 * a part to a category, and a third creates and registers a category for a slot. Each relation is
 * kept in both directions, and clear empties every table.
 */
package common.init;

import common.entity.living.Part;
import common.entity.living.PartCategory;
import common.entity.living.PartSlot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class PartMap {

	private static final Map<String, Part> PART_MAP = new HashMap<>();
	private static final List<Part> PARTS = new ArrayList<>();
	private static final Map<Part, String> PART_NAMES = new IdentityHashMap<>();
	private static final IdentityHashMap<Part, Integer> PART_IDS = new IdentityHashMap<>(512);
	private static final Map<Part, PartSlot> PART_SLOT = new IdentityHashMap<>();
	private static final Map<PartSlot, List<Part>> SLOTS = new IdentityHashMap<>();
	private static final Map<String, PartCategory> CATEGORY_MAP = new HashMap<>();
	private static final Map<PartCategory, String> CATEGORY_NAMES = new IdentityHashMap<>();
	private static final Map<PartCategory, PartSlot> CATEGORY_SLOT = new IdentityHashMap<>();
	private static final Map<PartSlot, List<PartCategory>> CATEGORIES = new IdentityHashMap<>();
	private static final Map<Part, PartCategory> PART_CATEGORY = new IdentityHashMap<>();
	private static final Map<PartCategory, List<Part>> CATEGORY_PARTS = new IdentityHashMap<>();

	public static Part map(PartSlot slot, String texture, Part part) {
		PARTS.add(part);
		PART_MAP.put(texture, part);
		PART_NAMES.put(part, texture);
		// The list size after adding is the id, so the first part gets 1 and byId subtracts one.
		PART_IDS.put(part, PARTS.size());
		PART_SLOT.put(part, slot);
		List<Part> list = SLOTS.get(slot);
		if(list == null)
			SLOTS.put(slot, list = new ArrayList<>());
		list.add(part);
		return part;
	}
	/**
	 * Only the category tables are touched here, so the part gets no id or slot unless it is also
	 * mapped with the texture overload.
	 */
	public static void map(PartCategory category, Part part){
		PART_CATEGORY.put(part, category);
		List<Part> list = CATEGORY_PARTS.get(category);
		if(list == null)
			CATEGORY_PARTS.put(category, list = new ArrayList<>());
		list.add(part);
	}

	/**
	 * A new category object is created on every call; reusing an id replaces the name lookup but
	 * adds a second entry to the slot's list.
	 */
	public static PartCategory map (PartSlot slot, String id, String name){
		PartCategory cat = new PartCategory(id, name);
		CATEGORY_MAP.put(id, cat);
		CATEGORY_NAMES.put(cat, id);
		CATEGORY_SLOT.put(cat, slot);
		List<PartCategory> list = CATEGORIES.get(slot);
		if(list == null)
			CATEGORIES.put(slot, list = new ArrayList<>());
		list.add(cat);
		return cat;
	}

	public static Set<String> getKeys() {
		return Collections.unmodifiableSet(PART_MAP.keySet());
	}

	public static Part byName(String name) {
		return PART_MAP.get(name);
	}

	public static String getName(Part part) {
		return PART_NAMES.get(part);
	}

	public static Part byId(int id) {
		return id > 0 && id <= PARTS.size() ? PARTS.get(id - 1) : null;
	}

	public static int getId(Part part) {
		if(part == null)
			return 0;
		Integer id = PART_IDS.get(part);
		return id == null ? -1 : id.intValue();
	}

	public static List<Part> parts() {
		return PARTS;
	}

	public static PartSlot getSlot(Part part) {
		return PART_SLOT.get(part);
	}

	public static List<Part> getParts(PartSlot slot){
		// Returns the stored list itself when the slot is known, else a new empty list that is not
		// stored, so adding to that list changes nothing.
		return SLOTS.containsKey(slot) ? SLOTS.get(slot) : new ArrayList<Part>();
	}

	public static PartCategory categoryByName(String name){
		return CATEGORY_MAP.get(name);
	}

	public static String getName(PartCategory cat){
		return CATEGORY_NAMES.get(cat);
	}

	public static PartSlot getSlot(PartCategory cat){
		return CATEGORY_SLOT.get(cat);
	}

	public static List<PartCategory> getCategories(PartSlot slot){
		return CATEGORIES.containsKey(slot) ? CATEGORIES.get(slot) : new ArrayList<PartCategory>();
	}

	public static PartCategory getCategory(Part part){
		return PART_CATEGORY.get(part);
	}

	public static List<Part> getParts(PartCategory cat){
		return CATEGORY_PARTS.containsKey(cat) ? CATEGORY_PARTS.get(cat) : new ArrayList<Part>();
	}

	public static void clear(){
		PART_MAP.clear();
		PARTS.clear();
		PART_NAMES.clear();
		PART_IDS.clear();
		PART_SLOT.clear();
		SLOTS.clear();
		CATEGORY_MAP.clear();
		CATEGORY_NAMES.clear();
		CATEGORY_SLOT.clear();
		CATEGORIES.clear();
		PART_CATEGORY.clear();
		CATEGORY_PARTS.clear();
	}
}
