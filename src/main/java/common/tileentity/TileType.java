/*
 * Block state kinds, named through BaseEnum by their lowercased constant names.
 */
package common.tileentity;

import common.util.BaseEnum;

/** Zustands-Definitionen für Blöcke */
public enum TileType implements BaseEnum<TileType> {
	NORMAL, LIQUID_STATIC, LIQUID_DYNAMIC, FIRE, STAIRS, SLAB, SNOW, RAIL,
	SIGN, ITEM_PIPE, DISPLAY;
}
