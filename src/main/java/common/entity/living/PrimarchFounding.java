/*
 * Defines a fixed set of twenty named legion entries, each carrying an internal name, display text
 * and a number. The number runs from 1 to 20 in declaration order. VALUES collects them through
 * the Enumeration base. toString is overridden to return the display text, so printing an entry
 * shows its human-readable label.
 */
package common.entity.living;

import common.util.Enumeration;

public class PrimarchFounding extends Enumeration<PrimarchFounding>
{
	// checkformat: off
	public static final PrimarchFounding	DARK_ANGELS				= new PrimarchFounding("darkangel", "Dark Angels", 1);
	/**
	 * UNKNOWN_A and UNKNOWN_B hold the positions 2 and 11 with bracketed placeholder labels, so
	 * the numerals run from 1 to 20 without gaps.
	 */
	public static final PrimarchFounding	UNKNOWN_A				= new PrimarchFounding("unkna", "[Legion 2]", 2);
    public static final PrimarchFounding    EMPERORS_CHILDREN		= new PrimarchFounding("emperorchild", "Emperors Children", 3);
    public static final PrimarchFounding    IRON_WARRIORS			= new PrimarchFounding("ironwarrior", "Iron Warriors", 4);
    public static final PrimarchFounding    WHITE_SCARS				= new PrimarchFounding("whitescar", "White Scars", 5);
    public static final PrimarchFounding    SPACE_WOLVES			= new PrimarchFounding("spacewolf", "Space Wolves", 6);
    public static final PrimarchFounding    IMPERIAL_FISTS			= new PrimarchFounding("imperialfist", "Imperial Fists", 7);
    public static final PrimarchFounding    NIGHT_LORDS				= new PrimarchFounding("nightlord", "Night Lords", 8);
    public static final PrimarchFounding    BLOOD_ANGELS			= new PrimarchFounding("bloodangel", "Blood Angels", 9);
    public static final PrimarchFounding    IRON_HANDS				= new PrimarchFounding("ironhand", "Iron Hands", 10);
    public static final PrimarchFounding    UNKNOWN_B				= new PrimarchFounding("unknb", "[Legion 11]", 11);
    public static final PrimarchFounding    WORLD_EATERS			= new PrimarchFounding("worldeater", "World Eaters", 12);
    public static final PrimarchFounding    ULTRAMARINES			= new PrimarchFounding("ultramarine", "Ultramarines", 13);
    public static final PrimarchFounding    DEATH_GUARD				= new PrimarchFounding("deathguard", "Death Guard", 14);
    public static final PrimarchFounding    THOUSAND_SONS			= new PrimarchFounding("thousandson", "Thousand Sons", 15);
    public static final PrimarchFounding    LUNA_WOLVES				= new PrimarchFounding("lunawolf", "Luna Wolves", 16);
    public static final PrimarchFounding    WORD_BEARERS			= new PrimarchFounding("wordbearer", "Word Bearers", 17);
    public static final PrimarchFounding    SALAMANDERS				= new PrimarchFounding("salamander", "Salamanders", 18);
    public static final PrimarchFounding    RAVEN_GUARD				= new PrimarchFounding("ravenguard", "Raven Guard", 19);
    public static final PrimarchFounding    ALPHA_LEGION			= new PrimarchFounding("alphalegion", "Alpha Legion", 20);
	// checkformat: on

	@SuppressWarnings("unchecked")
	public static final PrimarchFounding[]	VALUES					= values(PrimarchFounding.class);

	/**
	 * Equal to declaration position plus one for every constant. No code checks this, so keep it
	 * in step by hand when adding or reordering entries.
	 */
	public final int						numeral;

	private PrimarchFounding(String name, String display, int num)
	{
		super(name, display);
		this.numeral = num;
	}

	/**
	 * Returns the display text, for example "Blood Angels" rather than "bloodangel".
	 */
	@Override
	public String toString()
	{
		return this.display;
	}
}
