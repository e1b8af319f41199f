/*
 * Nine alignments on a grid of temper (1 lawful, 0 neutral, -1 chaotic) and morale (1 good, 0
 * neutral, -1 evil). The constructor turns the two numbers into flags and a colored bracket tag,
 * and getByName resolves short names through a map that the static block fills.
 */
package common.entity.living;

import common.init.Color;
import common.util.BaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum Alignment implements BaseEnum<Alignment>
{
    LAWFUL_GOOD  ("lgood", "Rechtsch. gut",        1,  1, Color.NEON),
    GOOD         ("good",  "Gut",                  0,  1, Color.BLUE),
    CHAOTIC_GOOD ("cgood", "Chaotisch gut",       -1,  1, Color.CYAN),

    LAWFUL       ("lawful",  "Rechtschaffen",     1,  0, Color.WHITE),
    NEUTRAL      ("neutral", "Neutral",           0,  0, Color.LIGHT_GRAY),
    CHAOTIC      ("chaotic", "Chaotisch",        -1,  0, Color.GRAY),

    LAWFUL_EVIL  ("levil", "Rechtsch. böse",       1, -1, Color.ORANGE),
    EVIL         ("evil",  "Böse",                 0, -1, Color.RED),
    CHAOTIC_EVIL ("cevil", "Chaotisch böse",      -1, -1, Color.DARK_RED);

    /**
     * Keyed by each constant's short name, which is already lowercase, so lowercased queries
     * match.
     */
    private static final Map<String, Alignment> LOOKUP = new HashMap<>();

    public final boolean lawful, chaotic;
    public final boolean good, evil;
    public final Color color;
    public final String name;
    public final String prefix;
    public final String display;

    private Alignment(String name, String display, int temper, int morale, Color color)
    {
        this.lawful = temper == 1;
        this.chaotic = temper == -1;
        this.good = morale == 1;
        this.evil = morale == -1;
        this.color = color;
        this.name = name;
        this.display = display;
        // Example: LAWFUL_EVIL gives gray "[", red "!", green "+", gray "]"; only NEUTRAL gets the
        // light gray "~", and GOOD or EVIL carry no temper symbol.
        this.prefix = Color.GRAY + "[" +
                ((temper == 0 && morale == 0) ? Color.LIGHT_GRAY + "~" : "") +
                (this.good ? Color.BLUE + "*" : (this.evil ? Color.RED + "!" : "")) +
                (this.lawful ? Color.GREEN + "+" : (this.chaotic ? Color.DARK_MAGENTA + "-" : "")) +
                Color.GRAY + "]";
    }

    /**
     * An unknown name yields NEUTRAL instead of null, while a null name throws on toLowerCase.
     */
    public static Alignment getByName(String name)
    {
        Alignment type = LOOKUP.get(name.toLowerCase());
        return type == null ? NEUTRAL : type;
    }

    static
    {
        for (Alignment type : values())
        {
            LOOKUP.put(type.name, type);
        }
    }
}
