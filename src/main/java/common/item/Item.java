/*
 * Holds every property of one kind of item in a final class, set up by chained setters that each
 * return this. Behaviour comes from handler fields, not subclasses. By default interaction returns
 * -1, destroy and damage do nothing, and dispense is null. Getters hand back the stored map, list
 * and arrays themselves, so callers share and can change them. canBeDyed, canBeDamaged and
 * hasContainerItem compare fields with the markers -1, 0 and null.
 */
package common.item;

import common.block.Block;
import common.entity.living.Attribute;
import common.init.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class Item
{
    /**
     * EnumMap keyed by Attribute; adding a modifier for an attribute already present replaces its
     * value.
     */
    private final Map<Attribute, Float> attributes = new EnumMap<>(Attribute.class);
    private final List<String> tooltips = new ArrayList<>();
    private Block block = null;
    /**
     * Defaults to the weight of ItemWeight.M.
     */
    private int weight = ItemWeight.M.getWeight();
    private Item containerItem = null;
    private String display = null;
    private String[] description = null;
    private CheatTab tab = null;
    private Color color = null;
    private float radiation = 0.0F;
    /**
     * -1 means no default colour; canBeDyed tests for it.
     */
    private int defColor = -1;
    /**
     * 0 means the item cannot be damaged; canBeDamaged tests for it.
     */
    private int maxDamage = 0;
    private int fuelAmount = 0;
    private int explosive = 0;
    private int enchantability = 0;
    private boolean magnetic = false;
    private boolean fragile = false;
    private boolean admin = false;
    private ItemAction position = ItemAction.NONE;
    private WieldType type = null;
    private ItemCategory category = null;
    /**
     * The default is an empty anonymous tag, so type checks such as instanceof ItemTags.ArmorInfo
     * fail for plain items.
     */
    private ItemTag tag = new ItemTag() {};
    private Special special = null;
    private String origin = null;
    /**
     * The default interaction handler returns -1 for every call.
     */
    private InteractionHandler handler = (stack, player, world, control, pos, side, hitX, hitY, hitZ, target, remote) -> -1;
    private DestroyedHandler destroyed = (stack, world, state, pos, player) -> {};
    private DamagedHandler damaged = (stack, target, attacker) -> {};
    /**
     * null until set, so callers of getDispenseHandler must handle a missing handler.
     */
    private DispenseHandler dispense = null;
    private String dispenseSound = null;
    /**
     * One colour pass by default, white.
     */
    private int[] colors = new int[] {0xffffff};
    private String[] textures = null;
    private boolean builtinModel = false;
    
    public final Item setWeight(int size)
    {
        this.weight = size;
        return this;
    }
    
    public final Item setWeight(ItemWeight size)
    {
        return this.setWeight(size.getWeight());
    }
    
    public final Item setDisplay(String name)
    {
        this.display = name;
        return this;
    }
    
    /**
     * The varargs array is stored as given; the one-argument overload leaves any earlier
     * description in place.
     */
    public final Item setDisplay(String name, String... desc)
    {
        this.display = name;
        this.description = desc;
        return this;
    }
    
    public final Item setContainerItem(Item container)
    {
        this.containerItem = container;
        return this;
    }

    public final Item setTab(CheatTab tab)
    {
        this.tab = tab;
        return this;
    }
    
    public final Item setColor(Color color)
    {
        this.color = color;
        return this;
    }

    public final Item setMagnetic()
    {
        this.magnetic = true;
        return this;
    }
    
    public final Item setFragile()
    {
        this.fragile = true;
        return this;
    }
    
    public final Item setFuelAmount(int amount)
    {
        this.fuelAmount = amount;
        return this;
    }
    
    /**
     * Also sets fuel to 1200 per unit, so amount 2 gives fuel 2400 and explosive 2. This
     * overwrites an earlier setFuelAmount, and a later one overwrites it; setExplosiveRaw leaves
     * fuel alone.
     */
    public final Item setExplosive(int amount)
    {
        this.fuelAmount = 1200 * amount;
        this.explosive = amount;
        return this;
    }
    
    public final Item setExplosiveRaw(int amount)
    {
        this.explosive = amount;
        return this;
    }
    
    public final Block getBlock()
    {
        return this.block;
    }
    
    public final Item setBlock(Block block) {
        this.block = block;
        return this;
    }

    public final int getWeight()
    {
        return this.weight;
    }
    
    public final int getFuelAmount()
    {
        return this.fuelAmount;
    }
    
    public final int getExplosive()
    {
        return this.explosive;
    }
    
    public final String getDisplay()
    {
        return this.display;
    }
    
    public final String[] getDescription()
    {
        return this.description;
    }
    
    public final Item getContainerItem()
    {
        return this.containerItem;
    }
    
    public final boolean hasContainerItem()
    {
        return this.containerItem != null;
    }
    
    public final Color getColor(ItemStack stack)
    {
        // An explicit colour wins, then NEON for an enchanted stack, else WHITE; the no-argument
        // getter returns the raw field, which may be null.
        return this.color != null ? this.color : stack.isItemEnchanted() ? Color.NEON : Color.WHITE;
    }
    
    public final Color getColor()
    {
        return this.color;
    }

    public final CheatTab getTab()
    {
        return this.tab;
    }

    public final boolean isMagnetic()
    {
        return this.magnetic;
    }
    
    public final boolean isFragile()
    {
        return this.fragile;
    }

    public final WieldType getWieldType()
    {
        return this.type;
    }
    
    public final Item setWieldType(WieldType type)
    {
        this.type = type;
        return this;
    }
    
    public final boolean isAdminItem()
    {
        return this.admin;
    }
    
    public final Item setAdminItem()
    {
        this.admin = true;
        return this;
    }

    public final boolean canBeDyed()
    {
        return this.defColor != -1;
    }
    
    public final boolean canBeDamaged()
    {
        return this.maxDamage != 0;
    }
    
    public final int getDefaultColor()
    {
        return this.defColor;
    }
    
    public final int getMaxDamage()
    {
        return this.maxDamage;
    }

    public final Item setDefaultColor(int color)
    {
        this.defColor = color;
        return this;
    }
    
    public final Item setMaxDamage(int damage)
    {
        this.maxDamage = damage;
        return this;
    }
    
    public final ItemAction getItemPosition()
    {
        return this.position;
    }

    public final Item setItemPosition(ItemAction action)
    {
        this.position = action;
        return this;
    }
    
    public final int getItemEnchantability()
    {
        return this.enchantability;
    }

    public final Item setEnchantability(int ench)
    {
        this.enchantability = ench;
        return this;
    }

    public final ItemCategory getCategory()
    {
        return this.category;
    }

    public final Item setCategory(ItemCategory category)
    {
        this.category = category;
        return this;
    }
    
    public final float getRadiation(ItemStack stack)
    {
        // Scales linearly with stack size: 0.5 per item in a stack of 4 gives 2.0.
        return this.radiation * (float)stack.getSize();
    }
    
    public final float getRadiation()
    {
        return this.radiation;
    }

    public final Item setRadiation(float rad)
    {
        this.radiation = rad;
        return this;
    }
    
    public final Map<Attribute, Float> getModifiers()
    {
        return this.attributes;
    }
    
    public final Item addModifier(Attribute attribute, float modifier)
    {
        this.attributes.put(attribute, modifier);
        return this;
    }
    
    public final List<String> getTooltips()
    {
        return this.tooltips;
    }
    
    public final Item addTooltip(String... tooltip)
    {
        // Appends in the order given and keeps duplicates.
        Collections.addAll(this.tooltips, tooltip);
        return this;
    }
    
    public final ItemTag getTag()
    {
        return this.tag;
    }

    public final Item setTag(ItemTag tag)
    {
        this.tag = tag;
        return this;
    }
    
    public final Special getSpecial()
    {
        return this.special;
    }
    
    public final Item setSpecial(Special special)
    {
        this.special = special;
        return this;
    }

    public final String getOrigin()
    {
        return origin;
    }

    public final Item setOrigin(String origin)
    {
        this.origin = origin;
        return this;
    }

    public final InteractionHandler getHandler()
    {
        return this.handler;
    }

    public final Item setHandler(InteractionHandler handler)
    {
        this.handler = handler;
        return this;
    }
    
    public final DestroyedHandler getDestroyedHandler()
    {
        return this.destroyed;
    }

    public final Item setDestroyedHandler(DestroyedHandler destroyed)
    {
        this.destroyed = destroyed;
        return this;
    }

    public final DamagedHandler getDamagedHandler()
    {
        return this.damaged;
    }

    public final Item setDamagedHandler(DamagedHandler damaged)
    {
        this.damaged = damaged;
        return this;
    }

    public final DispenseHandler getDispenseHandler()
    {
        return this.dispense;
    }
    
    public final Item setDispenseHandler(DispenseHandler handler)
    {
        this.dispense = handler;
        return this;
    }
    
    public final String getDispenseSound()
    {
        return this.dispenseSound;
    }
    
    public final Item setDispenseSound(String sound)
    {
        this.dispenseSound = sound;
        return this;
    }

    public final int getTextureColor(int pass)
    {
        // pass must be below the length of the colours array. With the default single colour, only
        // pass 0 is in range, and any other pass throws ArrayIndexOutOfBoundsException.
        return this.colors[pass];
    }

    public final int[] getTextureColors()
    {
        return this.colors;
    }
    
    public final Item setTextureColors(int... colors)
    {
        // The array is stored directly; calling with no arguments leaves it empty, so no pass is
        // in range.
        this.colors = colors;
        return this;
    }
    
    public final boolean hasBuiltinModel()
    {
        return this.builtinModel;
    }
    
    public final Item setBuiltinModel()
    {
        this.builtinModel = true;
        return this;
    }
    
    public final String[] getTextures()
    {
        return this.textures;
    }
    
    public final Item setTextures(String... textures)
    {
        // textures stays null until this is called.
        this.textures = textures;
        return this;
    }
}
