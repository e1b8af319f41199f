/*
 * Lists the tabs of the item browser, each with a display name, a tooltip and block and item
 * flags. filter appends one new ItemStack per matching item from ItemMap. Most tabs collect the
 * items whose getTab is that tab. ALL, ALL_BLOCKS and ALL_ITEMS override filter to take every
 * item, only items with a block, or only items without one. Three constructors feed one that
 * builds the tooltip.
 */
package common.item;

import common.init.Color;
import common.init.ItemMap;
import common.util.BaseEnum;

import java.util.List;

public enum CheatTab implements BaseEnum<CheatTab>
{
    ALL               ("Alles"                      , "Alle Gegenstände und Blöcke") {public void filter(List<ItemStack> list) {for (Item item : ItemMap.items()) list.add(new ItemStack(item));}},
    /**
     * The boolean marks a block tab, and the two-argument constructor sets the item flag to its
     * inverse, so each such tab is exactly one of block tab or item tab.
     */
    BLOCKS            ("Baumaterial"                , true),
    ROCK              ("Gestein"                    , true),
    NATURE            ("Natur"                      , true),
    WOOD              ("Holz"                       , true),
    PLANTS            ("Pflanzen"                   , true),
    DECORATION        ("Dekoration"                 , true),
    TECHNOLOGY        ("Technik"                    , true),
    GEMS              ("Erze & Teuer"               , true),
    LIQUIDS           ("Flüssigkeit"                , false),
    VEHICLES          ("Fahrzeuge"                  , false),
    SPAWNERS          ("Spezies-DNA"                , false),
    NPCS              ("Spezial-DNA"                , false),
    TOOLS             ("Werkzeug"                   , false),
    WEAPONS           ("Waffen"                     , false),
    ARMOR             ("Rüstung"                    , false),
    POTIONS           ("Tränke"                     , false),
    ENCHANTMENTS      ("Verzauberung"               , false),
    MAGIC             ("Magie"                      , false),
    EXPLOSIVES        ("Sprengstoff"                , false),
    MATERIALS         ("Werkstoffe"                 , false),
    METALS            ("Metal & Glanz"              , false),
    CONSUMABLE        ("Einnehmbar"                 , false),
    MISC              ("Verschieden"                , false),
    /**
     * These two split ItemMap by getBlock, so together they list each item once.
     */
    ALL_BLOCKS        ("Blöcke"                     , "Alle Blöcke") {public void filter(List<ItemStack> list) {for (Item item : ItemMap.items()) if (item.getBlock() != null) list.add(new ItemStack(item));}},
    ALL_ITEMS         ("Gegenstände"                , "Alle Gegenstände") {public void filter(List<ItemStack> list) {for (Item item : ItemMap.items()) if (item.getBlock() == null) list.add(new ItemStack(item));}};
    
    private final String name;
    private final String tooltip;
    private final boolean blocks;
    private final boolean items;

    /**
     * Each tooltip line is prefixed with Color.LIGHT_GRAY's string form and joined by newlines.
     * For example {"a","b"} gives LIGHT_GRAY+"a", a newline, then LIGHT_GRAY+"b". An empty array
     * gives an empty tooltip.
     */
    private CheatTab(String name, boolean blocks, boolean items, String[] tooltip)
    {
        this.name = name; this.blocks = blocks; this.items = items;
        StringBuilder builder = new StringBuilder();
        
        for (int i = 0; i < tooltip.length; ++i)
        {
            if (i > 0) builder.append('\n');
            builder.append(Color.LIGHT_GRAY + tooltip[i]);
        }
        this.tooltip = builder.toString();
    }

    private CheatTab(String name, boolean blocks, String... tooltip)
    {
        // Tabs declared with only a boolean pass no tooltip lines and so get an empty tooltip.
        this(name, blocks, !blocks, tooltip);
    }

    private CheatTab(String name, String... tooltip)
    {
        // Used by the three tabs that override filter, which are marked as neither block tab nor
        // item tab.
        this(name, false, false, tooltip);
    }

    public int getIndex()
    {
        // The index is the position in declaration order, so reordering the constants changes
        // every index.
        return this.ordinal();
    }
    
    public String getName()
    {
        return this.name;
    }

    public String getTooltip()
    {
        return this.tooltip;
    }

    public boolean isBlockTab()
    {
        return this.blocks;
    }

    public boolean isItemTab()
    {
        return this.items;
    }

    /**
     * Appends in ItemMap order without clearing the list; items with a null tab match no tab here.
     */
    public void filter(List<ItemStack> list)
    {
        for (Item item : ItemMap.items()) if (item.getTab() == this) list.add(new ItemStack(item));
    }
}
