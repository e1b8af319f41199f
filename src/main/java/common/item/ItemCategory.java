package common.item;

import common.util.BaseEnum;

/**
 * Category of an item for the selection keys; the constant order is the wire format and the order
 * of the SELECT_* keys.
 */
public enum ItemCategory implements BaseEnum<ItemCategory>
{
    USEABLE("Verwendbares"),
    TOOL("Werkzeug"),
    WEAPON("Waffe"),
    THROWABLE("Werfbares"),
    CONSUMABLE("Einnehmbares"),
    PLACEABLE("Platzierbares");

    private final String display;

    private ItemCategory(String display)
    {
        this.display = display;
    }

    public String getDisplay()
    {
        return this.display;
    }

    /**
     * toString gives the display name, not the constant name, so its result cannot be looked up
     * with valueOf.
     */
    public String toString()
    {
        return this.display;
    }
}
