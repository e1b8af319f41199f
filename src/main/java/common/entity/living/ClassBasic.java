/*
 * Fixed set of basic character classes built on Enumeration, each with a key and a display label
 * that toString returns. NONE has an empty display, so it prints as an empty string.
 */
package common.entity.living;

import common.util.Enumeration;

public class ClassBasic extends Enumeration<ClassBasic>
{
    public static final ClassBasic NONE = new ClassBasic("none", "");
    public static final ClassBasic KNIGHT = new ClassBasic("knight", "Krieger");
    public static final ClassBasic PEASANT = new ClassBasic("peasant", "Bauer");
    public static final ClassBasic MAGE = new ClassBasic("mage", "Magier");
    public static final ClassBasic SORCERER = new ClassBasic("sorcerer", "Hexer");
    public static final ClassBasic HEALER = new ClassBasic("healer", "Heiler");
    public static final ClassBasic BARD = new ClassBasic("bard", "Barde");
    public static final ClassBasic LEADER = new ClassBasic("leader", "Anführer");
    public static final ClassBasic CAPTAIN = new ClassBasic("captain", "Kapitän");
    public static final ClassBasic HUNTER = new ClassBasic("hunter", "Jäger");
    /**
     * Static fields initialize in order, so a constant declared below this line would not yet
     * exist when this array is built.
     */
    public static final ClassBasic[] VALUES = values(ClassBasic.class);

    private ClassBasic(String name, String display)
    {
        super(name, display);
    }

    public String toString()
    {
        return this.display;
    }
}
