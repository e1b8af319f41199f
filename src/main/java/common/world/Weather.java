/*
 * Lists the weather kinds with their darkness, downfall, temperature and fog, and registers each
 * one into four weighted lists by temperature band for random selection. The trailing chance
 * values are weights for the lists in order: above 12.5 up to 25°C, above 25°C, above 0 up to
 * 12.5°C, and at most 0°C, matching the index chosen by pick. getByName finds a constant by its
 * lowercase name through a lookup map.
 */
package common.world;

import common.rng.Random;
import common.rng.RngItem;
import common.rng.WeightedList;
import common.util.BaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum Weather implements BaseEnum<Weather> {
	CLEAR("clear", "Sch\u00f6n", 0.0F, 0.0F, 12, 30, 9, 7), FOG("fog", "Nebel", -0.2F, 0.8F, 15, 12, 20, 14), COLD("cold", "Kalt", -0.4F, 0.1F, 20, 18, 25, 10), HOT("hot", "Hei\u00df", 0.1F, 0.0F, 0, 1, 0, 0), FROST("frost", "Frost", -0.75F, 0.8F, 5, 4, 8, 4), RAIN("rain", "Regen", false, -0.05F, 0.4F, 30, 45, 40, 25), THUNDER("thunder", "Gewitter", true, -0.3F, 0.3F, 15, 25, 60, 8), SNOW("snow", "Schnee", false, -0.85F, 0.3F, 10, 4, 14, 30), HAIL("hail", "Hagel", false, -0.35F, 0.4F, 5, 8, 12, 3), STORM("storm", "Sturm", false, true, -0.3F, 0.3F, 5, 10, 20, 15), HAILSTORM("hailstorm", "Hagelsturm", true, -0.35F, 0.3F, 2, 1, 4, 2), ICE("ice", "Eis", -0.85F, 0.15F, 10, 4, 16, 4), SNOWSTORM("snowstorm", "Schneesturm", true, -0.85F, 0.25F, 2, 0, 2, 5), CHILLED("chilled", "Permafrost", -8.0F, 0.0F), ICEAGE("iceage", "Eiszeit", false, -8.0F, 0.45F), FIRE("fire", "Feuer", 8.0F, 0.0F), INFERNO("inferno", "Inferno", true, 8.0F, 0.0F);

	private static final Map<String, Weather> LOOKUP = new HashMap<>();

	private final boolean downfall;
	private final boolean dark;
	private final float temperature;
	private final float fog;
	private final String name;
	private final String display;

	static {
		for (final Weather type : values())
			Weather.LOOKUP.put(type.name, type);
	}

	/**
	 * Neither downfall nor darkness.
	 */
	Weather(String name, String display, float temp, float fog, int... chances) {
		this(name, display, false, false, temp, fog, chances);
	}

	/**
	 * Always has downfall; the flag sets only darkness.
	 */
	Weather(String name, String display, boolean dark, float temp, float fog, int... chances) {
		this(name, display, true, dark, temp, fog, chances);
	}

	Weather(String name, String display, boolean down, boolean dark, float temp, float fog, int... chances) {
		this.name = name;
		this.display = display;
		this.downfall = down;
		this.dark = dark;
		// The given value is scaled by 40, so FIRE's 8.0 becomes 320 and CHILLED's -8.0 becomes
		// -320.
		this.temperature = temp * 40.0F;
		this.fog = fog;

		// Skipped when no chances are given, so CHILLED, ICEAGE, FIRE and INFERNO are never picked
		// at random.
		for (int z = 0; chances.length > 0 && z < RngWeather.LISTS.length; ++z) {
			// A single chance value would fill all four lists with the same weight.
			final int chance = z >= chances.length ? chances[0] : chances[z];
			// Zero weights are left out, so HOT appears only in the list for above 25°C.
			if (chance > 0)
				RngWeather.LISTS[z].add(new RngWeather(this, chance));
		}
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public String getDisplay() {
		return this.display;
	}

	public boolean hasDownfall() {
		return this.downfall;
	}

	/**
	 * Reported from the dark flag, the same value isDark returns.
	 */
	public boolean hasThunder() {
		return this.dark;
	}

	/**
	 * True below 100 after scaling, so of the listed kinds only FIRE and INFERNO, at 320, report
	 * false.
	 */
	public boolean canRain() {
		if (this.temperature < 100.0F)
			return true;

		return false;
	}

	public boolean isDark() {
		return this.dark;
	}

	public float getTemperature() {
		return this.temperature;
	}

	public float getFogIntensity() {
		return this.fog;
	}

	/**
	 * Input is lowercased before lookup; an unknown name gives null.
	 */
	public static Weather getByName(String name) {
		return Weather.LOOKUP.get(name.toLowerCase());
	}

	public static Weather pick(float temp, Random rand) {
		// The temperature arrives in Kelvin and is turned into Celsius; 300 becomes 26.85 and
		// selects list 1.
		temp += -273.15F;

		return RngWeather.LISTS[temp <= 0.0F ? 3 : temp <= 12.5F ? 2 : temp <= 25.0F ? 0 : 1].pick(rand).weather;
	}

	private static class RngWeather extends RngItem {
		/**
		 * Held in the nested class so it is initialized when the first enum constructor touches
		 * it, before any constant registers itself.
		 */
		private static final WeightedList<RngWeather>[] LISTS = new WeightedList[4];

		static {
			for (int z = 0; z < RngWeather.LISTS.length; ++z)
				RngWeather.LISTS[z] = new WeightedList<>();
		}

		private final Weather weather;

		private RngWeather(Weather weather, int weight) {
			super(weight);

			this.weather = weather;
		}
	}
}
