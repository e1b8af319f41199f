/*
 * Defines the MOON kind of dimension: it reports rotation, orbit and void fog, and inherits no
 * weather, seasons, daylight or sky light from Dimension. The package-private constructor marks it
 * custom and leaves every field at its default, for Dimension.create and fromTags to fill in. The
 * public constructors build a non-custom moon with fixed physics and looks.
 */
package common.dimension;

import common.block.Block;

public final class Moon extends Dimension
{
	Moon()
	{
		super(true);
	}

	/** Moon constructor (weather is defaulted to clear) */
	public Moon(int sky, int fog, int radius, long orbit, long rotation, float gravity, float temperature,
			int brightness, Block filler, Block liquid)
	{
		super(false);
		// The radius is capped at 26,000,000 before it becomes a size, and the orbit offset is
		// fixed at 0.
		this.setPhysics(Planet.radiusToSize(Math.min(radius, 26000000)), orbit, rotation, 0.0F, gravity, temperature, brightness);
		this.setStarBrightness(0.75F).setDeepStarBrightness(0.75F);
		this.setSkyColor(sky).setFogColor(fog);
		this.setComposition(filler.getState(), liquid.getState(), 63);
	}

	/** Moon constructor (weather is defaulted to clear) */
	public Moon(int sky, int radius, long orbit, long rotation, float gravity, float temperature,
			Block filler, Block liquid)
	{
		// The sky color is reused as the fog color, and the brightness is fixed at 8.
		this(sky, sky, radius, orbit, rotation, gravity, temperature, 8, filler, liquid);
	}

	@Override
	public final DimType getType()
	{
		return DimType.MOON;
	}

	@Override
	public boolean isBaseDestroyed()
	{
		// Any sun color with a nonzero top byte counts, and that includes the default of -1.
		return (this.getSunColor() & 0xFF000000) != 0;
	}

	@Override
	public boolean hasVoidFog()
	{
		return true;
	}

	@Override
	public boolean hasRotation()
	{
		return true;
	}

	@Override
	public boolean hasOrbit()
	{
		return true;
	}
}
