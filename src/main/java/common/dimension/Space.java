/*
 * Provides one shared dimension instance whose physics, star brightness and air-only composition
 * are fixed in the private constructor, so no second instance can be created.
 */
package common.dimension;

import common.init.BlockMap;

public final class Space extends Dimension {

	public static final Space INSTANCE = new Space();

	private Space() {
		super(false);

		this.setPhysics(1024 << 16, 1, 1, 0F, 0F, 2.7F, 15);
		this.setStarBrightness(1F).setDeepStarBrightness(1F);
		this.setComposition(BlockMap.air.getState(), BlockMap.air.getState(), 0);
	}

	@Override
	public final DimType getType() {
		return null;
	}

}
