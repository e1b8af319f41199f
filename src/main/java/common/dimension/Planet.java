/*
 * Defines the PLANET kind of dimension, which has daylight, sky light, rotation, orbit, weather
 * and void fog, plus seasons when its orbit offset is nonzero. Every public constructor chains
 * down to the longest one, filling in defaults for offset (0), brightness (0) and, in some, the
 * sky, fog and cloud colors. The longest constructor turns the radius into a block size through
 * radiusToSize, then sets physics, star brightness, colors and composition. The package-private
 * constructor builds an empty custom planet for Dimension.create.
 */
package common.dimension;

import common.world.State;

public final class Planet extends Dimension
{
	public static int radiusToSize(int radius)
	{
		// sqrt(4πr²)/2 works out to r·√π, computed in double so r² cannot overflow int; e.g.
		// r=1000 gives sqrt(12,566,370.6)/2 ≈ 1772.45, truncated to 1772.
		int size = (int)(Math.sqrt(4.0 * radius * radius * Math.PI) / 2.0);
		// Rounds down to a multiple of 16, so 1772 becomes 1760.
		return size - (size % 16);
	}

	Planet()
	{
		super(true);
	}

	/** Planet constructor (weather is defaulted to clear) */
	public Planet(int sky, int fog, int cloud, int radius, long orbit, long rotation, float gravity, float temperature,
			int brightness, State filler, State liquid, int seaLevel)
	{
		this(sky, fog, cloud, radius, orbit, rotation, 0.0F, gravity, temperature, brightness, filler, liquid, seaLevel);
	}

	/** Planet constructor (weather is defaulted to clear) */
	public Planet(int sky, int fog, int cloud, int radius, long orbit, long rotation, float offset, float gravity, float temperature,
			State filler, State liquid, int seaLevel)
	{
		this(sky, fog, cloud, radius, orbit, rotation, offset, gravity, temperature, 0, filler, liquid, seaLevel);
	}

	/** Planet constructor (weather is defaulted to clear) */
	public Planet(int radius, long orbit, long rotation, float offset, float gravity, float temperature,
			State filler, State liquid, int seaLevel)
	{
		// Uses fixed default sky, fog and white cloud colors, with a brightness of 0.
		this(0x7AA7FF, 0xC0D8FF, 0xFFFFFF, radius, orbit, rotation, offset, gravity, temperature, 0, filler, liquid, seaLevel);
	}

	/** Planet constructor (weather is defaulted to clear) */
	public Planet(int sky, int fog, int cloud, int radius, long orbit, long rotation, float gravity, float temperature,
			State filler, State liquid, int seaLevel)
	{
		this(sky, fog, cloud, radius, orbit, rotation, 0.0F, gravity, temperature, 0, filler, liquid, seaLevel);
	}

	/** Planet constructor (weather is defaulted to clear) */
	public Planet(int radius, long orbit, long rotation, float gravity, float temperature,
			State filler, State liquid, int seaLevel)
	{
		this(radius, orbit, rotation, 0.0F, gravity, temperature, filler, liquid, seaLevel);
	}

	/** Planet constructor (weather is defaulted to clear) */
	public Planet(int sky, int fog, int cloud, int radius, long orbit, long rotation, float offset, float gravity, float temperature,
			int brightness, State filler, State liquid, int seaLevel)
	{
		super(false);
		// The radius is capped at 36,750,000 before conversion, a larger cap than Moon uses.
		this.setPhysics(Planet.radiusToSize(Math.min(radius, 36750000)), orbit, rotation, offset, gravity, temperature, brightness);
		// Planets show foreground stars at half brightness and no background stars.
		this.setStarBrightness(0.5F).setDeepStarBrightness(0.0F);
		this.setSkyColor(sky).setFogColor(fog).setCloudColor(cloud);
		this.setComposition(filler, liquid, seaLevel);
	}

	@Override
	public final DimType getType()
	{
		return DimType.PLANET;
	}

	@Override
	public boolean isBaseDestroyed()
	{
		return (this.getSunColor() & 0xFF000000) != 0;
	}

	@Override
	public boolean hasVoidFog()
	{
		return true;
	}

	@Override
	public boolean hasSeasons()
	{
		// This is true only for the constructors that take an offset and are given a nonzero one,
		// or for data loaded through fromTags.
		return this.getOrbitOffset() != 0.0F;
	}

	@Override
	public boolean hasDaylight()
	{
		return true;
	}

	@Override
	public boolean hasSkyLight()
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

	@Override
	public boolean hasWeather()
	{
		return true;
	}
}
