package common.block;

import common.world.IBlockArea;
import common.world.LocalPos;
import common.world.World;

/**
 * Blocks that fall down when nothing is below them.
 */
public interface IBlockFalling {
	/**
	 * Air, fire and liquids make way for a falling block.
	 */
	static boolean canFallInto(IBlockArea world, LocalPos pos) {
		Material material = world.getState(pos).getBlock().getMaterial();
		// Every other material stops the fall, even for blocks that are not full cubes.
		return material == Material.NONE || material == Material.FIRE || material.isLiquid();
	}

	/**
	 * Called after the falling block was placed at pos.
	 */
	default void onEndFalling(World world, LocalPos pos) {
	}
}
