/*
 * Character stats, each with a lowercase key, a display label and an integer default. Defaults
 * differ widely in scale, from 0 for damage resistance to 1200 for inventory capacity, so each
 * stat's value has to come from getDefault rather than an assumed shared range.
 */
package common.entity.living;

import common.util.BaseEnum;

public enum CharacterStat implements BaseEnum<CharacterStat>
{
    DAMAGE_RESISTANCE("damage_resistance", "Widerstandsfähigkeit", 0),
    MAXIMUM_HEALTH("maximum_health", "Maximale Gesundheit", 1),
    MELEE_ATTACK_DAMAGE("melee_attack_damage", "Nahkampfschaden", 2),
    MOVE_SPEED("move_speed", "Geschwindigkeit", 30),
    MANA_CAPACITY("mana_capacity", "Maximale Manapunkte", 20),
    INVENTORY_CAPACITY("inventory_capacity", "Inventarkapazität", 1200);

    private final String name;
    private final String display;
    private final int defValue;

    private CharacterStat(String name, String display, int def)
    {
        this.name = name;
        this.display = display;
        this.defValue = def;
    }

    public int getDefault()
    {
        return this.defValue;
    }

    public String getName()
    {
        return this.name;
    }

    public String getDisplay()
    {
        return this.display;
    }
}
