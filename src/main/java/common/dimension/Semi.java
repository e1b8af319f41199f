/*
 * Defines the SEMI kind of dimension, which has weather and void fog but no orbit or rotation, so
 * writeData and readData skip those fields for it. Its public constructors size it by width
 * through Area.widthToSize and fix its physics.
 */
package common.dimension;

import common.world.State;

public final class Semi extends Dimension
{
	Semi()
	{
		super(true);
	}

	/** Semi constructor (weather is defaulted to clear) */
	public Semi(int sky, int fog, int cloud, int width, float temperature,
			int brightness, State filler, State liquid, int seaLevel)
	{
		super(false);
		// Orbital and rotation periods are both 1 ms and gravity is fixed at 10. Only the
		// temperature and brightness come from the caller.
		this.setPhysics(Area.widthToSize(width), 1L, 1L, 0.0F, 10.0F, temperature, brightness);
		this.setStarBrightness(0.5F).setDeepStarBrightness(0.5F);
		this.setSkyColor(sky).setFogColor(fog).setCloudColor(cloud);
		this.setComposition(filler, liquid, seaLevel);
	}

	/** Semi constructor (weather is defaulted to clear) */
	public Semi(int sky, int cloud, int width, float temperature,
			int brightness, State filler, State liquid, int seaLevel)
	{
		// The sky color is reused as the fog color.
		this(sky, sky, cloud, width, temperature, brightness, filler, liquid, seaLevel);
	}

	@Override
	public final DimType getType()
	{
		return DimType.SEMI;
	}

	@Override
	public boolean hasVoidFog()
	{
		return true;
	}

	@Override
	public boolean hasWeather()
	{
		return true;
	}
}
