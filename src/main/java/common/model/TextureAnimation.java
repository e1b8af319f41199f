package common.model;

import common.util.BaseEnum;

/**
 * Procedurally animated textures, created by the client (Renders.registerAnimations); the constant
 * order is the wire format.
 */
public enum TextureAnimation implements BaseEnum<TextureAnimation> {
	/**
	 * New constants go at the end, since the ordinal is what gets sent.
	 */
	FLAME_BASE,
	FLAME_OFFSET,
	BLACK_FLAME_BASE,
	BLACK_FLAME_OFFSET,
	BLUE_FLAME_BASE,
	BLUE_FLAME_OFFSET,
	MAGMA_FLOW,
	MAGMA_STILL,
	WATER_FLOW,
	WATER_STILL,
	SWAMP_WATER_FLOW,
	SWAMP_WATER_STILL;
}
