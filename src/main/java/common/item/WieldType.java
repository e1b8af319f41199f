/*
 * Lists the three ways an item can be wielded.
 */
package common.item;

import common.util.BaseEnum;

public enum WieldType implements BaseEnum<WieldType>
{
	TOOL,
	TOOL_FLIP,
	RANGED;
}
