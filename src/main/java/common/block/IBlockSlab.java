package common.block;

import common.properties.PropertyEnum;
import common.world.Side;

/**
 * Slab blocks; FACING is the side of the block the slab lies against, so down is a lower slab and
 * up an upper one.
 */
public interface IBlockSlab {
	/** Property that specifies the orientation of the slab */
	PropertyEnum<Side> FACING = PropertyEnum.create("facing", Side.class, Side.values());
}
