package common.block;

import common.properties.PropertyEnum;
import common.world.Side;

/**
 * FACING allows only the four horizontal sides, so up and down are never valid values.
 */
public interface Rotatable {
	/** Property that specifies the rotation of the block */
	PropertyEnum<Side> FACING = PropertyEnum.create("facing", Side.class, new Side[] {Side.NORTH, Side.SOUTH, Side.WEST, Side.EAST});
}
