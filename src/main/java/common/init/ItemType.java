/*
 * Categories Equipment uses to separate tools, weapons, armor and accessories.
 */
package common.init;

import common.util.BaseEnum;

public enum ItemType implements BaseEnum<ItemType> {
	HARVEST_BASIC, HARVEST_LEVELLED, HARVEST_OPTIONAL,
	MELEE_WEAPON,
	MAIN_ARMOR, ACCESSORY, RENDERED_ACCESSORY, ANIMAL_ARMOR
}
