package common.block;

import common.util.BaseEnum;

/**
 * Display mode of a block, set together with a colour; the constant order is the
 * wire format.
 */
public enum DisplayType implements BaseEnum<DisplayType> {
	/**
	 * Reordering or inserting constants changes the values the other side reads; new ones go at
	 * the end.
	 */
	SOLID,
	TRANSLUCENT,
	LIQUID,
	PLANT;
}
