package common.item;

import common.util.BaseEnum;

/**
 * Marks items with built-in behaviour. ItemMap binds each constant to the item that declares it
 * and unbinds it again when the items are cleared.
 */
public enum Special implements BaseEnum<Special>
{
    BOTTLE,
    CHARGED_ORB,
    EGG,
    FISHING_ROD,
    NAVIGATOR,
    SLIME_BLOB,
    SNOWBALL;

    /**
     * Starts unbound (null); each constant holds a single field, so every user of that constant
     * sees the same binding.
     */
    private Item item;

    /**
     * Returns the bound item, or null if none is mapped.
     */
    public Item getItem()
    {
        return this.item;
    }

    public void setItem(Item item)
    {
        this.item = item;
    }
}
