package common.dimension;

import common.init.BlockMap;
import common.tags.TagObject;
import common.util.ExtMath;
import common.util.Vec3;
import common.world.State;
import common.world.Weather;

public abstract class Dimension extends Section
{
	/** Whether this dimension has dense fog */
	private boolean denseFog = false;
	/** The y-level where clouds are rendered (if enabled) */
	private float cloudHeight = 192.0F;
	/** The sky color of the dimension */
	private int skyColor = 0;
	/** The fog color of the dimension */
	private int fogColor = 0;
	/** The cloud color of the dimension */
	private int cloudColor = 0;
	/** The color to modulate lightmap */
	private int lightColor = -1;
	/** The star brightness of the dimension */
	private float starBrightness = 0.0F;
	/** The deepstar brightness of the dimension */
	private float deepstarBrightness = 0.0F;
	/** The cloud texture of the Dimension */
	private CloudType cloudTexture = CloudType.NORMAL;
	/** The skybox texture. Set to null to disable. */
	private SkyboxType skyboxTexture = null;
	/** The star color function of the dimension */
	private ColorGenerator starColorFunc = null;
	/** The deepstar color function of the dimension */
	private ColorGenerator deepstarColorFunc = null;
	/** A list of names used for base generation */
	private String[] baseNames = new String[0];
	/** The color used for a sun in the sky */
	private int sunColor = -1;
	/** The colors used to render moons */
	private int[] moonColors = new int[0];

	/** The gravitational pull this dimension has on entities */
	private float gravity = 1.0F;
	/** The temperature of the dimension in Kelvins */
	private float temperature = 2.7F;
	/** The orbit offset of the dimension, used for seasons */
	private float orbitOffset = 0.0F;
	/** The orbital period of the dimension in milliseconds */
	private long orbitalPeriod = 1L;
	/** The rotation period of the dimension in milliseconds */
	private long rotationPeriod = 1L;
	/** The amount of solar light the dimension recieves */
	private int brightness = 0;
	/** The size of the dimension */
	private int size = 64 * 1024 * 1024;
	/** The default weather of the dimension */
	private Weather defaultWeather = Weather.CLEAR;

	/** The sea level of the world */
	private int seaLevel = 0;
	/** The base terrain filler blocks */
	private State filler = BlockMap.air.getState();
	/** The sea liquid fluids */
	private State liquid = BlockMap.air.getState();

	/** The seed of the dimension used in terrain generation */
	private long seed = 0L;
	/** Whether the dimension is exterminated */
	private boolean exterminated = false;
	/** The time the dimension has existed */
	private long timeExisted = 0L;
	/** The time this dimension was last ticked */
	private long lastTicked = 0L;
	/** The stored millisecond orbital count */
	private long orbit = 0L;
	/** The stored millisecond rotation count */
	private long rotation = 0L;
	/** The stored epoch time */
	private long epoch = 0L;
	/** The weather of the dimension */
	private Weather weather = defaultWeather;

	protected Dimension(boolean custom)
	{
		super(custom);
	}

	public abstract DimType getType();

	/** Sets the seed of the dimension */
	public final void setSeed(long seed)
	{
		this.seed = seed;
	}

	/** Sets whether this dimension is exterminated */
	public final void setExterminated(boolean value)
	{
		this.exterminated = value;
	}

	/** Sets the time exists in milliseconds */
	public final void setTimeExisted(long time)
	{
		this.timeExisted = time;
	}

	/** Sets the last tick time of the dimension */
	public final void setLastTicked(long time)
	{
		this.lastTicked = time;
	}

	/** Sets the orbital position of the dimension in milliseconds */
	public final void setOrbit(long time)
	{
		this.orbit = time;
	}

	/** Sets the rotation position of the dimension in milliseconds */
	public final void setRotation(long time)
	{
		this.rotation = time;
	}

	/** Sets the weather of the dimension */
	public final void setWeather(Weather weather)
	{
		this.weather = weather;
	}

	/** Sets the epoch time */
	public final void setEpoch(long time)
	{
		this.epoch = time;
	}

	/** Gets the seed of the dimension */
	public final long getSeed()
	{
		return seed;
	}

	/** Gets whether this dimension is exterminated */
	public final boolean isExterminated()
	{
		return exterminated;
	}

	/** Gets the time exists in milliseconds */
	public final long getTimeExisted()
	{
		return timeExisted;
	}

	/** Gets the time the dimension was last ticked */
	public final long getLastTicked()
	{
		return lastTicked;
	}

	/** Gets the orbital position of the dimension in milliseconds */
	public final long getOrbit()
	{
		return orbit;
	}

	/** Gets the rotation position of the dimension in milliseconds */
	public final long getRotation()
	{
		return rotation;
	}

	/** Gets the weather of the dimension */
	public final Weather getWeather()
	{
		return weather;
	}

	/** Gets the epoch time */
	public final long getEpoch()
	{
		return epoch;
	}

	/** Sets the composition of the planet */
	protected final void setComposition(State filler, State liquid, int seaLevel)
	{
		this.filler = filler;
		this.liquid = liquid;
		this.seaLevel = seaLevel;
	}

	/** Sets the mechanical physical properties of the planet */
	protected final void setPhysics(int size, long orbitalPeriod, long rotationPeriod, float offset, float gravity, float temperature,
			int brightness)
	{
		this.size = size;
		this.orbitalPeriod = orbitalPeriod;
		this.rotationPeriod = rotationPeriod;
		this.orbitOffset = offset;
		this.gravity = gravity;
		this.temperature = temperature;
		this.brightness = brightness;
	}

	/** Sets the sky color of the dimension */
	protected final Dimension setSkyColor(int color)
	{
		this.skyColor = color;
		return this;
	}

	/** Sets the fog color of the dimension */
	protected final Dimension setFogColor(int color)
	{
		this.fogColor = color;
		return this;
	}

	/** Sets the cloud render color */
	protected final Dimension setCloudColor(int color)
	{
		this.cloudColor = color;
		return this;
	}

	/** Sets the light color */
	public final Dimension setLightColor(int color)
	{
		this.lightColor = color;
		return this;
	}

	/** Sets the default weather of the dimension */
	public final Dimension setDefaultWeather(Weather weather)
	{
		// This also resets the current weather, so a dimension starts in its default weather.
		this.weather = weather;
		this.defaultWeather = weather;
		return this;
	}

	/** Sets the y-level that clouds are rendered at */
	public final Dimension setCloudHeight(float y)
	{
		this.cloudHeight = y;
		return this;
	}

	/** Sets the ratio of how visible stars are */
	public final Dimension setStarBrightness(float value)
	{
		this.starBrightness = value;
		return this;
	}

	/** Sets the ratio of how visible background stars are */
	public final Dimension setDeepStarBrightness(float value)
	{
		this.deepstarBrightness = value;
		return this;
	}

	/** Sets the star color of the dimension */
	public final Dimension setStarColor(int color)
	{
		this.starColorFunc = new SingleColorGen(color);
		return this;
	}

	/** Sets the star color of the dimension function */
	public final Dimension setStarColorSin(float waveTime, float detect, float dist, int color, int detChn, int distChn)
	{
		this.starColorFunc = new SinusColorGen(waveTime, detect, dist, color, detChn, distChn);
		return this;
	}

	/** Sets the star color of the dimension function */
	public final Dimension setStarColorFunc(ColorGenerator func)
	{
		this.starColorFunc = func;
		return this;
	}

	/** Sets the deepstar color of the dimension */
	public final Dimension setDeepStarColor(int color)
	{
		this.deepstarColorFunc = new SingleColorGen(color);
		return this;
	}

	/** Sets the deepstar color of the dimension function */
	public final Dimension setDeepStarColorSin(float waveTime, float detect, float dist, int color, int detChn,
			int distChn)
	{
		this.deepstarColorFunc = new SinusColorGen(waveTime, detect, dist, color, detChn, distChn);
		return this;
	}

	/** Sets the deepstar color of the dimension function */
	public final Dimension setDeepStarColorFunc(ColorGenerator func)
	{
		this.deepstarColorFunc = func;
		return this;
	}

	/** Sets the dimension's cloud texture */
	public final Dimension setCloudTexture(CloudType texture)
	{
		this.cloudTexture = texture;
		return this;
	}

	/** Sets the dimension's skybox texture */
	public final Dimension setSkyBoxTexture(SkyboxType texture)
	{
		this.skyboxTexture = texture;
		return this;
	}

	/** Enables denser fog for the dimension */
	public final Dimension enableDenseFog()
	{
		this.denseFog = true;
		return this;
	}

	/** Gets the orbital period of a planet in milliseconds */
	public final long getOrbitalPeriod()
	{
		return orbitalPeriod;
	}

	/** Gets the rotational period of a planet in milliseconds */
	public final long getRotationalPeriod()
	{
		return rotationPeriod;
	}

	/** Gets the orbital offset of the planet to generate seasons */
	public final float getOrbitOffset()
	{
		return orbitOffset;
	}

	/** Gets temperature description in Kelvins */
	public final float getTemperature()
	{
		return temperature;
	}

	/** Gets the gravity of the dimension */
	public final float getGravity()
	{
		return gravity;
	}

	/** Gets the real size of the dimension */
	public final int getSize()
	{
		return size;
	}

	/** Gets the default weather of the dimension */
	public final Weather getDefaultWeather()
	{
		return defaultWeather;
	}

	/** Gets the brightness from the parent star */
	public final int getBrightness()
	{
		return brightness;
	}

	/** Gets the sky color of the dimension */
	public final int getSkyColor()
	{
		return skyColor;
	}

	/** Gets the y-level that clouds are rendered at */
	public final float getCloudHeight()
	{
		return cloudHeight;
	}

	/** Gets the ratio of how visible stars are */
	public final float getStarBrightness()
	{
		return starBrightness;
	}

	/** Gets the ratio of brightness for background stars */
	public final float getDeepStarBrightness()
	{
		return deepstarBrightness;
	}

	/** Gets the color of stars (changes per tick) */
	public final int getStarColor(long time)
	{
		// With no generator the result is -1, meaning all bits set.
		return starColorFunc == null ? -1 : starColorFunc.getColor(time);
	}

	/** Gets the color of background stars (changes per tick) */
	public final int getDeepStarColor(long time)
	{
		return deepstarColorFunc == null ? -1 : deepstarColorFunc.getColor(time);
	}

	/** Gets the fog color of the dimension */
	public final int getFogColor()
	{
		return fogColor;
	}

	/** Gets the cloud render color */
	public final int getCloudColor()
	{
		return cloudColor;
	}

	/** Gets the light color */
	public final int getLightColor()
	{
		return lightColor;
	}

	/** Gets this dimension cloud texture */
	public final String getCloudTexture()
	{
		// The cloud texture is never null by default, but fromTags can load a name that
		// CloudType.getByName does not recognise.
		return "world/" + cloudTexture.getTexture();
	}

	/** Gets this dimension skybox texture, or null if not set */
	public final String getSkyBoxTexture()
	{
		return skyboxTexture == null ? null : "world/" + skyboxTexture.getTexture();
	}

	/** Gets whether the dimension has dense fog */
	public final boolean hasDenseFog()
	{
		return denseFog;
	}

	/** Gets the correct type of filler for the planet */
	public final State getFiller()
	{
		return filler;
	}

	/** Gets the correct type of liquid for sea levels */
	public final State getLiquid()
	{
		return liquid;
	}

	/** Gets the correct sea level height */
	public final int getSeaLevel()
	{
		return seaLevel;
	}

	/** Gets whether the dimension's base is destroyed */
	public boolean isBaseDestroyed()
	{
		return false;
	}

	/** Gets whether the dimension has void fog */
	public boolean hasVoidFog()
	{
		return false;
	}

	/** Gets whether the dimension has seasons */
	public boolean hasSeasons()
	{
		return false;
	}

	/** Gets whether the planet has daylight */
	public boolean hasDaylight()
	{
		return false;
	}

	/** Gets whether the planet has sky light */
	public boolean hasSkyLight()
	{
		return false;
	}

	/** Gets whether the dimension has rotation */
	public boolean hasRotation()
	{
		return false;
	}

	/** Gets whether the dimension has an orbit */
	public boolean hasOrbit()
	{
		return false;
	}

	/** Gets whether the dimension has weather changes */
	public boolean hasWeather()
	{
		return false;
	}

	/** Gets whether the dimension has a sky */
	public boolean hasSky()
	{
		return true;
	}

	/** Gets the sun color of the dimension */
	public final int getSunColor()
	{
		return sunColor;
	}

	/** Gets the default moon colors */
	public final int[] getMoonColors()
	{
		return moonColors;
	}

	/** Sets the single color of the sun */
	public final void setSunColor(int color)
	{
		this.sunColor = color;
	}

	/** Sets the colors of the moons in the dimension */
	public final void setMoonColors(int[] colors)
	{
		this.moonColors = colors;
	}

	/** Sets a list of names used for base generation */
	public final void setBaseNames(String[] names)
	{
		this.baseNames = names;
	}

	/** Gets a list of names for base generation */
	public final String[] getBaseNames()
	{
		return baseNames;
	}

	/** Sets the sphere size */
	public final void setSize(int size)
	{
		this.size = size;
	}

	/** Creates a Dimension of the specified type */
	public static Dimension create(DimType type)
	{
		// Null, or a type with no case below, yields null instead of throwing.
		if (type == null)
			return null;
		switch (type)
		{
		case STAR:
			return new Star();
		case PLANET:
			return new Planet();
		case MOON:
			return new Moon();
		case SEMI:
			return new Semi();
		case AREA:
			return new Area();
		default:
			return null;
		}
	}

	/** Creates a custom copy of this dimension */
	public final Dimension makeCustomCopy()
	{
		// Space cannot be copied and yields null.
		if (this == Space.INSTANCE)
			return null;
		// Copying goes through the tag round-trip, so the copy holds exactly the fields that
		// toTags and fromTags handle. The seed, clocks and sun and moon colors are not carried
		// over.
		Dimension dim = create(getType());
		TagObject tag = new TagObject();
		this.toTags(tag);
		dim.fromTags(tag);
		return dim;
	}

	/**
	 * Writes the unique data of the world to output (depending on if it's being sent or saved)
	 */
	public final TagObject writeData(boolean send, long curTime)
	{
		// Shifts curTime to the milliseconds elapsed since the last tick, so the saved orbit,
		// rotation and epoch include the time that passed without a tick. Example: lastTicked 1000
		// and curTime 1500 add 500 to each.
		curTime -= lastTicked;
		TagObject tag = new TagObject();
		tag.setLong("Seed", this.seed);
		tag.setLong("Time", this.timeExisted);
		if (this.hasOrbit())
			tag.setLong("Orbit", (this.orbit + curTime) % this.orbitalPeriod);
		if (this.hasRotation())
			tag.setLong("Rotation", (this.rotation + curTime) % this.rotationPeriod);
		// The epoch is never wrapped, so it keeps growing by the elapsed time on every write.
		tag.setLong("Epoch", this.epoch + curTime);
		// Space stores only seed, time and clock values; it never writes extermination, definition
		// or weather tags.
		if (this == Space.INSTANCE)
			return tag;
		tag.setBool("Exterminated", exterminated);
		// The full definition goes out when the data is sent, or when a custom dimension is saved.
		// A built-in dimension rebuilds it from code.
		if (send || this.isCustom())
			this.toTags(tag);
		// Weather is left out once exterminated, because readData then forces CLEAR regardless of
		// what was stored.
		if (!exterminated && this.hasWeather())
			tag.setString("Weather", this.weather.getName());
		return tag;
	}

	/**
	 * Reads the unique data of the world from a tag object
	 */
	public final void readData(TagObject tag)
	{
		this.seed = tag.getLong("Seed");
		this.timeExisted = tag.getLong("Time");
		// Orbit and rotation are read only for types that write them; otherwise the fields keep
		// their current values.
		if (this.hasOrbit())
			this.orbit = tag.getLong("Orbit");
		if (this.hasRotation())
			this.rotation = tag.getLong("Rotation");
		this.epoch = tag.getLong("Epoch");
		if (this == Space.INSTANCE)
			return;
		exterminated = tag.getBool("Exterminated");
		// Only custom dimensions read their definition back. This mirrors the save side of
		// writeData. Sent data that reaches a non-custom instance keeps its code-built properties.
		if (this.isCustom())
			this.fromTags(tag);
		// The definition has to be read before the weather, because fromTags resets weather to the
		// default and would overwrite the value chosen here.
		if (exterminated)
			this.weather = Weather.CLEAR;
		else if (this.hasWeather())
		{
			this.weather = Weather.getByName(tag.getString("Weather"));
			// An unknown or missing weather name falls back to this dimension's default.
			if (weather == null)
				this.weather = this.defaultWeather;
		}
		else
			this.weather = this.defaultWeather;
	}

	/**
	 * Reads the information of a tag dimension object
	 */
	public final void fromTags(TagObject tag)
	{
		this.seaLevel = tag.getInt("SeaLevel");
		// An unknown block name falls back to air, the same default as the field.
		this.filler = BlockMap.byName(tag.getString("FillerBlock"), BlockMap.air.getState());
		this.liquid = BlockMap.byName(tag.getString("LiquidBlock"), BlockMap.air.getState());
		this.defaultWeather = Weather.getByName(tag.getString("DefaultWeather"));
		// An unknown default weather name falls back to CLEAR.
		if (this.defaultWeather == null)
			this.defaultWeather = Weather.CLEAR;
		// The current weather is reset to match the newly loaded default.
		this.weather = this.defaultWeather;
		this.denseFog = tag.getBool("DenseFog");
		this.brightness = tag.getInt("Brightness");
		this.skyColor = tag.getInt("SkyColor");
		this.fogColor = tag.getInt("FogColor");
		this.cloudColor = tag.getInt("CloudColor");
		this.lightColor = tag.getInt("LightColor");
		this.gravity = tag.getFloat("Gravity");
		this.size = tag.getInt("Size");
		this.temperature = tag.getFloat("Temperature");
		this.orbitOffset = tag.getFloat("OrbitOffset");
		this.cloudHeight = tag.getFloat("CloudHeight");
		// The key is spelled "StarBrighness" to match what toTags writes. Changing one side alone
		// would lose the value on load.
		this.starBrightness = tag.getFloat("StarBrighness");
		this.deepstarBrightness = tag.getFloat("DStarBrightness");
		this.orbitalPeriod = tag.getLong("OrbitalPeriod");
		this.rotationPeriod = tag.getLong("RotationPeriod");
		this.cloudTexture = CloudType.getByName(tag.getString("CloudTexture"));

		// With no skybox key the skybox stays disabled, which mirrors toTags writing the key only
		// when a skybox is set.
		this.skyboxTexture = tag.hasString("SkyBoxTexture") ?
				SkyboxType.getByName(tag.getString("SkyBoxTexture")) : null;
		// A plain color takes precedence over a function; if neither key is present, stars use the
		// -1 default from getStarColor.
		if (tag.hasInt("StarColor"))
			this.setStarColor(tag.getInt("StarColor"));
		else if (tag.hasObject("StarColorFnc"))
		{
			TagObject func = tag.getObject("StarColorFnc");
			this.setStarColorSin(func.getFloat("Period"),
					func.getFloat("Det"),
					func.getFloat("Dist"),
					func.getInt("Color"),
					func.getByte("DetChn"),
					func.getByte("DistChn"));
		}
		else
			this.starColorFunc = null;
		if (tag.hasInt("DStarColor"))
			this.setDeepStarColor(tag.getInt("DStarColor"));
		else if (tag.hasObject("DStarColorFnc"))
		{
			TagObject func = tag.getObject("DStarColorFnc");
			this.setDeepStarColorSin(func.getFloat("Period"),
					func.getFloat("Det"),
					func.getFloat("Dist"),
					func.getInt("Color"),
					func.getByte("DetChn"),
					func.getByte("DistChn"));
		}
		else
			this.deepstarColorFunc = null;
	}

	/**
	 * Writes the information of the dimension to a tag dimension object
	 */
	public final void toTags(TagObject tag)
	{
		tag.setInt("SeaLevel", this.seaLevel);
		tag.setString("FillerBlock", BlockMap.getName(filler));
		tag.setString("LiquidBlock", BlockMap.getName(liquid));
		tag.setString("DefaultWeather", this.defaultWeather.getName());
		tag.setBool("DenseFog", this.denseFog);
		tag.setInt("Brightness", this.brightness);
		tag.setInt("SkyColor", this.skyColor);
		tag.setInt("FogColor", this.fogColor);
		tag.setInt("CloudColor", this.cloudColor);
		tag.setInt("LightColor", this.lightColor);
		tag.setFloat("Gravity", this.gravity);
		tag.setInt("Size", this.size);
		tag.setFloat("Temperature", this.temperature);
		tag.setFloat("OrbitOffset", this.orbitOffset);
		tag.setFloat("CloudHeight", this.cloudHeight);
		tag.setFloat("StarBrighness", this.starBrightness);
		tag.setFloat("DStarBrightness", this.deepstarBrightness);
		tag.setLong("OrbitalPeriod", this.orbitalPeriod);
		tag.setLong("RotationPeriod", this.rotationPeriod);
		// This is written with toString but read back with CloudType.getByName, so the two must
		// produce and accept the same text.
		tag.setString("CloudTexture", this.cloudTexture.toString());
		if (skyboxTexture != null)
			tag.setString("SkyBoxTexture", this.skyboxTexture.toString());

		// Only the two built-in generators are saved. A generator passed through setStarColorFunc
		// of any other type is left out and reads back as null.
		if (starColorFunc instanceof SingleColorGen)
			tag.setInt("StarColor", ((SingleColorGen)starColorFunc).color);
		else if (starColorFunc instanceof SinusColorGen)
		{
			TagObject func = new TagObject();
			func.setFloat("Period", ((SinusColorGen)starColorFunc).period);
			func.setFloat("Det", ((SinusColorGen)starColorFunc).det);
			func.setFloat("Dist", ((SinusColorGen)starColorFunc).dist);
			func.setInt("Color", ((SinusColorGen)starColorFunc).color);
			// The channel masks are stored as a single byte; only the low three bits are tested in
			// getColor.
			func.setByte("DetChn", (byte)((SinusColorGen)starColorFunc).detChn);
			func.setByte("DistChn", (byte)((SinusColorGen)starColorFunc).distChn);
			tag.setObject("StarColorFnc", func);
		}

		if (deepstarColorFunc instanceof SingleColorGen)
			tag.setInt("DStarColor", ((SingleColorGen)deepstarColorFunc).color);
		else if (deepstarColorFunc instanceof SinusColorGen)
		{
			TagObject func = new TagObject();
			func.setFloat("Period", ((SinusColorGen)deepstarColorFunc).period);
			func.setFloat("Det", ((SinusColorGen)deepstarColorFunc).det);
			func.setFloat("Dist", ((SinusColorGen)deepstarColorFunc).dist);
			func.setInt("Color", ((SinusColorGen)deepstarColorFunc).color);
			func.setByte("DetChn", (byte)((SinusColorGen)deepstarColorFunc).detChn);
			func.setByte("DistChn", (byte)((SinusColorGen)deepstarColorFunc).distChn);
			tag.setObject("DStarColorFnc", func);
		}
	}

	public static interface ColorGenerator
	{
		public int getColor(long time);
	}

	/**
	 * A generator that returns the same color at every time.
	 */
	private static class SingleColorGen implements ColorGenerator
	{
		private final int color;

		public SingleColorGen(int color)
		{
			this.color = color;
		}

		@Override
		public int getColor(long time)
		{
			return color;
		}

	}

	/**
	 * A generator that changes a color over time with a sine wave. Channel bit masks (1 = red, 2 =
	 * green, 4 = blue) choose which channels each factor scales.
	 */
	private static class SinusColorGen implements ColorGenerator
	{
		private final float period, det, dist, rn, gn, bn;
		private final int detChn, distChn, color;

		public SinusColorGen(float period, float det, float dist, int color, int detChn, int distChn)
		{
			this.period = period;
			this.det = det;
			this.dist = dist;
			this.detChn = detChn;
			this.distChn = distChn;
			this.color = color;
			Vec3 vec = new Vec3(color);
			rn = (float)vec.x;
			gn = (float)vec.y;
			bn = (float)vec.z;
		}

		@Override
		public int getColor(long time)
		{
			// Maps the sine into [0, 1]. A period of 0 divides to infinity or NaN.
			float f = ExtMath.sin(time / period) * 0.5F + 0.5F;
			// c1 ranges from 1 - det up to 1. Example: det 0.4 gives 0.6 at f = 0 and 1.0 at f =
			// 1.
			float c1 = 1.0F - det + f * det;
			// c2 runs opposite to c1, from dist down to 0.
			float c2 = (1.0F - f) * dist;
			float r = rn * ((detChn & 1) > 0 ? c1 : 1.0F) * ((distChn & 1) > 0 ? c2 : 1.0F);
			float g = gn * ((detChn & 2) > 0 ? c1 : 1.0F) * ((distChn & 2) > 0 ? c2 : 1.0F);
			float b = bn * ((detChn & 4) > 0 ? c1 : 1.0F) * ((distChn & 4) > 0 ? c2 : 1.0F);
			// Each channel is scaled back to 0-255 and packed as RGB with no alpha. A channel
			// above 1.0, for example when dist > 1, spills into the next channel's bits.
			return ((int)(r * 255.0F) << 16) | ((int)(g * 255.0F) << 8) | (int)(b * 255.0F);
		}

	}
}
