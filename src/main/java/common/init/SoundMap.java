package common.init;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sound registry with two layers: the fixed internal names collected at class load, and the
 * runtime id mapping rebuilt through map and clear.
 */
public abstract class SoundMap
{
	private static final List<String> INTERNAL = new ArrayList<>();
	private static final List<String> SOUNDS = new ArrayList<>();
	private static final Map<String, Integer> MAPPING = new HashMap<>();

	//Shared sounds
	public static final String STONE = add("stone");
	public static final String GLASS = add("glass");
	public static final String SLIME = add("slime");
	public static final String CART = add("minecart_base");
	public static final String CART_INSIDE = add("minecart_inside");
	public static final String MOLTEN = add("molten");
	public static final String MOLTEN_POP = add("magmapop");
	public static final String LAVA = add("lava");
	public static final String LAVA_POP = add("lavapop");
	public static final String WATER = add("water");
	public static final String FIRE = add("fire");
	public static final String RAIN = add("rain");
	public static final String THUNDER = add("thunder");
	public static final String FIZZ = add("fizz");
	public static final String FUSE = add("fuse");
	public static final String LEVELUP = add("levelup");
	public static final String ORB = add("orb");
	public static final String POP = add("pop");
	
	//Entity Sounds
	public static final String SPLASH = add("splash");
	public static final String FALL_BIG = add("fallbig");
	public static final String FALL_SMALL = add("fallsmall");
	public static final String HIT = add("hit");
	public static final String EXPLODE = add("explode");
	public static final String BOWHIT = add("bowhit");
	public static final String BREAK = add("break");
	public static final String METALHIT = add("metalhit");
	public static final String TELEPORT = add("teleport");
	public static final String TELEPORT_REV = add("teleport_back");
	
	/**
	 * Add a base sound to the internal list
	 */
	private static String add(String sound)
	{
		INTERNAL.add(sound);
		return sound;
	}
	
	/**
	 * Map a sound to the next free id
	 */
	public static String map(String sound)
	{
		//Map sound
		MAPPING.put(sound, SOUNDS.size());
		SOUNDS.add(sound);
		return sound;
	}
	
	/**
	 * Reset this registry
	 */
	public static void clear()
	{
		// Only the id mapping is reset; the internal list filled at class load stays intact.
		SOUNDS.clear();
		MAPPING.clear();
	}
	
	/**
	 * Get a sound by it's unique int id
	 */
	public static String byId(int id)
	{
		// Out-of-range ids yield null rather than throwing.
		return id < 0 || id >= SOUNDS.size() ? null : SOUNDS.get(id);
	}
	
	/**
	 * Returns the unique int id for a sound name, or -1 if it is not mapped
	 */
	public static int getId(String sound)
	{
		return MAPPING.getOrDefault(sound, -1);
	}
	
	/**
	 * Get all mapped sounds
	 */
	public static List<String> sounds()
	{
		return SOUNDS;
	}
	
	/**
	 * Get all base internal sounds
	 */
	public static List<String> internal()
	{
		return INTERNAL;
	}
}
