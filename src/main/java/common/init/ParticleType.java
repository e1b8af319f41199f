package common.init;

import common.util.Enumeration;

/**
 * Lists the particle kinds, each with a name that doubles as its display text and an unlimited
 * flag. Only the three explosion kinds set that flag; every other kind uses the one-argument
 * constructor, which passes false.
 */
public class ParticleType extends Enumeration<ParticleType> {

	public static final ParticleType EXPLOSION_NORMAL = new ParticleType("explode", true);
	public static final ParticleType EXPLOSION_LARGE = new ParticleType("explode_large", true);
	public static final ParticleType EXPLOSION_HUGE = new ParticleType("explode_huge", true);
	public static final ParticleType SPLASH = new ParticleType("splash");
	public static final ParticleType DEPTH = new ParticleType("depth");
	public static final ParticleType CRIT = new ParticleType("crit");
	public static final ParticleType SMOKE = new ParticleType("smoke");
	public static final ParticleType POTION = new ParticleType("potion");
	public static final ParticleType GROW = new ParticleType("grow");
	public static final ParticleType SPORE = new ParticleType("spore");
	public static final ParticleType TELEPORT = new ParticleType("teleport");
	public static final ParticleType FLAME = new ParticleType("flame");
	public static final ParticleType LAVA = new ParticleType("lava");
	public static final ParticleType DUST = new ParticleType("dust");
	public static final ParticleType HEART = new ParticleType("heart");
	public static final ParticleType ITEM_CRACK = new ParticleType("item_crack");
	public static final ParticleType BLOCK_CRACK = new ParticleType("block_crack");
	public static final ParticleType WATER_DROP = new ParticleType("rain");
	public static final ParticleType HAIL_CORN = new ParticleType("hail");
	/**
	 * Declared after the constants, so under Java's textual static order they are all built before
	 * values collects them.
	 */
	public static final ParticleType[] VALUES = values(ParticleType.class);
	private final boolean unlimited;

	private ParticleType(String name, boolean unlimited) {
		super(name, name);
		this.unlimited = unlimited;
	}

	private ParticleType(String name) {
		this(name, false);
	}

	public boolean isUnlimited() {
		return this.unlimited;
	}
}
