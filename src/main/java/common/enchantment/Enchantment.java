/*
 * Defines the enchantment kinds as shared constants and gathers them into VALUES. A static block
 * indexes them by name in LOOKUP once when the class loads, so getEnchantment can turn a stored
 * name back into its constant.
 */
package common.enchantment;

import common.util.Enumeration;

import java.util.HashMap;
import java.util.Map;

/**
 * Enchantment kinds; items store them by name, the network by ordinal, so new kinds are appended.
 * Their effects are computed in {@link EnchantmentHelper}.
 */
public class Enchantment extends Enumeration<Enchantment> {
    public static final Enchantment PROTECTION = new Enchantment("protection", "Schutz");
    public static final Enchantment THORNS = new Enchantment("thorns", "Dornen");
    public static final Enchantment SHARPNESS = new Enchantment("sharpness", "Schärfe");
    public static final Enchantment KNOCKBACK = new Enchantment("knockback", "Rückstoß");
    public static final Enchantment FIRE_ASPECT = new Enchantment("fire_aspect", "Verbrennung");
    public static final Enchantment SLOWING = new Enchantment("slowing", "Lähmung");
    public static final Enchantment FORTUNE = new Enchantment("fortune", "Glück");
    public static final Enchantment SILK_TOUCH = new Enchantment("silk_touch", "Behutsamkeit");
    public static final Enchantment DURABILITY = new Enchantment("durability", "Haltbarkeit");
    public static final Enchantment VANITY = new Enchantment("vanity", "Unsichtbarkeit");

    public static final Enchantment[] VALUES = values(Enchantment.class);

    private static final Map<String, Enchantment> LOOKUP = new HashMap<>();
    /**
     * Level n reads LEVELS[n - 1], so the ten entries cover levels 1 to 10.
     */
    private static final String[] LEVELS = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X" };

    static {
        // Keyed by name; if two kinds shared a name, the later one in VALUES would replace the
        // earlier.
        for (Enchantment ench : VALUES)
            LOOKUP.put(ench.name, ench);
    }

    private Enchantment(String name, String display) {
        super(name, display);
    }

    /**
     * Null for any name not in LOOKUP.
     */
    public static Enchantment getEnchantment(String name) {
        return LOOKUP.get(name);
    }

    /**
     * Levels 1 to 10 are written as Roman numerals, others as digits, so 3 gives "Schärfe III".
     */
    public String getFormattedName(int level) {
        // Level 12 lies past LEVELS.length and falls back to digits, giving "Dornen 12"; a level
        // of 0 or below also prints as digits.
        return this.display + " " + (level >= 1 && level <= LEVELS.length ? LEVELS[level - 1] : "" + level);
    }
}
