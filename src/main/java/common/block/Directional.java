package common.block;

import common.properties.PropertyEnum;
import common.world.Side;

/**
 * Unlike Rotatable, FACING allows all six sides, up and down included.
 */
public interface Directional {
	/** Property that specifies the direction of the block */
	PropertyEnum<Side> FACING = PropertyEnum.create("facing", Side.class, Side.values());
}
