package common.dimension;

import common.world.State;

public final class Area extends Dimension {
	/** Gets the size from its width */
	public static int widthToSize(int width) {
		int s = width / 2;
		return s - s % 16;
	}

	/**
	 * Passes true where the public constructors pass false, and sets no physics or colours.
	 */
	Area() {
		super(true);
	}

	/** Creates an area */
	public Area(int sky, int fog, int width, float temperature, int brightness, State surface, State liquid, int seaLevel) {
		super(false);
		// The size comes from widthToSize, so the width passed in is not stored as given.
		this.setPhysics(widthToSize(width), 1L, 1L, 0.0F, 10.0F, temperature, brightness);
		this.setSkyColor(sky).setFogColor(fog);
		this.setComposition(surface, liquid, seaLevel);
	}

	/** Creates an area with the same sky and fog color */
	public Area(int color, int width, float temperature, int brightness, State surface, State liquid, int seaLevel) {
		this(color, color, width, temperature, brightness, surface, liquid, seaLevel);
	}

	@Override
	public final DimType getType() {
		return DimType.AREA;
	}

	@Override
	public boolean hasVoidFog() {
		return true;
	}

	@Override
	public boolean hasSky() {
		return false;
	}
}
