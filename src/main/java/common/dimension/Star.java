/*
 * Builds star dimensions sized from a capped radius, with sky and fog tinted by one color and a
 * liquid filler beneath air; hasRotation always reports true.
 */
package common.dimension;

import common.block.BlockLiquidBase;
import common.block.IBlockStaticLiquid;
import common.init.BlockMap;

public final class Star extends Dimension {

	Star() {
		super(true);
	}

	public Star(int color, int radius, float gravity, float temp, IBlockStaticLiquid filler) {
		super(false);

		// The cap 756 * 1250000 is 945000000, which still fits in an int, so radiusToSize receives
		// at most 37800000.
		this
				.setPhysics(Planet.radiusToSize(Math.min(radius, 756 *
						1250000) / 25), 1, 96000L, 0F, gravity, temp, 15);
		this.setStarBrightness(0.75F).setDeepStarBrightness(0.75F);
		// The filler is cast to BlockLiquidBase, so an IBlockStaticLiquid of any other class
		// throws ClassCastException here.
		this
				.setSkyColor(color)
				.setFogColor(color)
				.setComposition(
						((BlockLiquidBase)filler).getState(),
						BlockMap.air.getState(),
						128);
	}

	@Override
	public final DimType getType() {
		return DimType.STAR;
	}

	@Override
	public boolean hasRotation() {
		return true;
	}

}
