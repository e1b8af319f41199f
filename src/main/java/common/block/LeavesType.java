package common.block;

import common.util.BaseEnum;

/**
 * Kind of leaves generated at a position, after the season of the climate there.
 */
public enum LeavesType implements BaseEnum<LeavesType> {
	SPRING,
	SUMMER,
	AUTUMN,
	WINTER,
	SNOWY;
}
