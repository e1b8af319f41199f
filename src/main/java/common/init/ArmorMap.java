/*
 * Keeps one global list of armor info entries in registration order; armor() returns the live list
 * and clear() empties it.
 */
package common.init;

import common.item.ItemTags;

import java.util.ArrayList;
import java.util.List;

public abstract class ArmorMap
{
	private static final List<ItemTags.ArmorInfo> ARMOR = new ArrayList<>();
	
	public static void map(ItemTags.ArmorInfo armor)
	{
		ARMOR.add(armor);
	}
	
	public static void clear()
	{
		ARMOR.clear();
	}
	
	public static List<ItemTags.ArmorInfo> armor()
	{
		return ARMOR;
	}
}
