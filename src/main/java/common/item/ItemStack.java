/*
 * Holds one stack of an item: the item, a count, and per-stack data for custom name, dye color,
 * damage and enchantments, which are null, -1, 0 or null when unset. readFromTag and readTags load
 * this state from a TagObject, clamping or dropping values that do not fit, and writeTags saves
 * it, writing only values that differ from those defaults. The static equality helpers accept
 * nulls and pass to the instance methods, which compare item identity, the data fields, or both
 * plus size. copy, copyData and split give the new stack its own enchantment HashMap, so later
 * enchantment changes on one stack do not reach the other.
 */
package common.item;

import common.enchantment.Enchantment;
import common.entity.living.Attribute;
import common.entity.living.Living;
import common.init.Color;
import common.init.Equipment;
import common.init.ItemMap;
import common.tags.TagObject;
import common.util.ExtMath;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ItemStack
{
	/** the item of this item stack */
	private Item item;
	/** stack size */
	private int size;
	/**
	 * Custom display name, or null to use the item's own name; setStackDisplayName and readTags
	 * both cut it to 32 characters.
	 */
	private String name;
	/**
	 * Dye color, where -1 means none; setColor and readTags store -1 for any value with bits in
	 * the top byte, while setRawColor stores the value unchecked.
	 */
	private int color = -1;
	/** item damage */
	private int damage;
	/** this is all the enchantments on this itemstack */
	private Map<Enchantment, Integer> enchantments;

	/**
	 * A missing id gives a null item and a missing size defaults to 1; a null item or a size below
	 * 1 returns null instead of a stack, so a tag with size 0 yields null.
	 */
	public static ItemStack readFromTag(TagObject tag)
	{
		Item item = tag.hasString("id") ? ItemMap.byName(tag.getString("id")) : null;
		int size = tag.hasInt("size") ? tag.getInt("size") : 1;

		if(item != null && size >= 1)
		{
			ItemStack stack = new ItemStack(item, size);
			stack.readTags(tag);
			return stack;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Two nulls count as equal and one null as unequal; otherwise only item identity is compared.
	 */
	public static boolean itemEquals(ItemStack stackA, ItemStack stackB)
	{
		return stackA == null && stackB == null ? true
			: stackA != null && stackB != null ? stackA.itemEquals(stackB)
			: false;
	}

	public static boolean dataEquals(ItemStack stackA, ItemStack stackB)
	{
		return stackA == null && stackB == null ? true
			: stackA != null && stackB != null ? stackA.dataEquals(stackB)
			: false;
	}

	/**
	 * Null-tolerant form of the instance allEquals, which compares size, item and data.
	 */
	public static boolean allEquals(ItemStack stackA, ItemStack stackB)
	{
		return stackA == null && stackB == null ? true
			: stackA != null && stackB != null ? stackA.allEquals(stackB)
			: false;
	}

	public static ItemStack copy(ItemStack stack)
	{
		return stack == null ? null : stack.copy();
	}

	public ItemStack(Item item)
	{
		this(item, 1);
	}

	public ItemStack(Item item, int amount)
	{
		this.item = item;
		this.size = amount;
	}

	/**
	 * The omitted defaults (size 1, color -1, damage 0, null name, level 1) are the same values
	 * the readers fall back to, so a stack round-trips. Both branches return the tag that was
	 * passed in.
	 */
	public TagObject writeTags(TagObject tag)
	{
		if(this.item != null)
		{
			tag.setString("id", ItemMap.getName(this.item));
		}

		if(this.size != 1)
		{
			tag.setInt("size", this.size);
		}

		if(this.color != -1)
		{
			tag.setInt("color", this.color);
		}

		if(this.damage != 0)
		{
			tag.setInt("dmg", this.damage);
		}

		if(this.name != null)
		{
			tag.setString("name", this.name);
		}

		if(this.enchantments != null)
		{
			List<TagObject> list = new ArrayList<>();

			for(Map.Entry<Enchantment, Integer> ench : this.enchantments.entrySet())
			{
				TagObject enc = new TagObject();
				enc.setString("id", ench.getKey().getName());

				if(ench.getValue().intValue() != 1)
				{
					enc.setShort("lvl", ench.getValue().shortValue());
				}

				list.add(enc);
			}

			tag.setList("ench", list);

			return tag;
		}
		else
		{
			return tag;
		}
	}

	/**
	 * Overwrites every data field, not only those present in the tag: absent keys reset color to
	 * -1, damage to 0, and name and enchantments to null. The item must be non-null, since
	 * canBeDyed and canBeDamaged are queried.
	 */
	public void readTags(TagObject tag)
	{
		this.color = tag.hasInt("color") && this.item.canBeDyed() ? tag.getInt("color") : -1;
		// Any color with bits in the top byte becomes -1, so 0x00FF8800 is kept and 0x01000000 is
		// dropped.
		this.color = (this.color & 0xFF_000000) != 0 ? -1 : this.color;
		// Damage is kept only for damageable items and clamped into 0..getMaxDamage(); with a max
		// of 100, a stored 150 becomes 100 and -5 becomes 0.
		this.damage = tag.hasInt("dmg") && this.item.canBeDamaged() ? ExtMath.clampi(tag.getInt("dmg"), 0, this.item.getMaxDamage()) : 0;
		this.name = tag.hasString("name") ? tag.getString("name") : null;
		this.name = this.name != null && this.name.length() > 32 ? this.name.substring(0, 32) : this.name;

		this.enchantments = tag.hasList("ench") ? new HashMap<>() : null;

		if(this.enchantments != null)
		{
			List<TagObject> list = tag.getList("ench");

			// Entries with no id, an unknown enchantment or a level of 0 or below are skipped, and
			// a later entry for the same enchantment replaces an earlier one.
			for(TagObject enc : list)
			{
				if(!enc.hasString("id"))
					continue;

				Enchantment ench = Enchantment.getEnchantment(enc.getString("id"));
				// A missing level means 1, matching writeTags, which omits level 1.
				int level = enc.hasShort("lvl") ? (int)enc.getShort("lvl") : 1;

				if(ench != null && level > 0)
				{
					this.enchantments.put(ench, level);
				}
			}

			// A list whose entries were all skipped leaves the map null, so isItemEnchanted stays
			// false.
			if(this.enchantments.isEmpty())
			{
				this.enchantments = null;
			}
		}
	}

	public boolean itemEquals(ItemStack stack)
	{
		return stack != null && this.item == stack.item;
	}

	/**
	 * Compares raw color and damage, so values hidden by getRawColor or getDamage still count, but
	 * not item or size. With equal map sizes, a matching level for each key of this map means both
	 * hold the same entries.
	 */
	public boolean dataEquals(ItemStack stack)
	{
		return this.color == stack.color
			&& this.damage == stack.damage
			&& (this.name != null) == (stack.name != null)
			&& (this.name == null || this.name.equals(stack.name))
			&& (this.enchantments != null) == (stack.enchantments != null)
			&& (this.enchantments == null || this.enchantments.size() == stack.enchantments.size())
			&& (this.enchantments == null || !this.enchantments.entrySet().stream().anyMatch(it -> !it.getValue().equals(stack.enchantments.get(it.getKey()))));
	}

	public boolean allEquals(ItemStack stack)
	{
		return this.size == stack.size && this.item == stack.item && this.dataEquals(stack);
	}

	/**
	 * Copies every data field except item and size, putting the enchantments into a new map.
	 */
	public void copyData(ItemStack stack)
	{
		this.color = stack.color;
		this.damage = stack.damage;
		this.name = stack.name;
		this.enchantments = stack.enchantments == null ? null : new HashMap<>();

		if(this.enchantments != null)
		{
			this.enchantments.putAll(stack.enchantments);
		}
	}

	public ItemStack copy()
	{
		ItemStack stack = new ItemStack(this.item, this.size);
		stack.copyData(this);
		return stack;
	}

	public ItemStack copy(int size)
	{
		ItemStack stack = new ItemStack(this.item, size);
		stack.copyData(this);
		return stack;
	}

	/**
	 * The new stack gets the full amount, and this stack loses it but stops at 0; splitting 5 from
	 * a stack of 3 returns a stack of 5 and leaves 0.
	 */
	public ItemStack split(int amount)
	{
		ItemStack stack = new ItemStack(this.item, amount);
		stack.copyData(this);
		this.size = Math.max(this.size - amount, 0);
		return stack;
	}

	// G E T T E R

	public Item getItem()
	{
		return this.item;
	}

	public int getSize()
	{
		return this.size;
	}

	public boolean isEmpty()
	{
		return this.size <= 0;
	}

	public String getDisplayName()
	{
		return this.name != null ? this.name : this.item.getDisplay();
	}

	public String getColoredName()
	{
		return this.getColor() + this.getDisplayName();
	}

	/**
	 * Wraps the colored name in dark gray brackets, then appends reset for any text that follows.
	 */
	public String getColoredName(Color reset)
	{
		return Color.DARK_GRAY + "[" + this.getColor() + this.getDisplayName() + Color.DARK_GRAY + "]" + reset;
	}

	public boolean hasDisplayName()
	{
		return this.name != null;
	}

	public Color getColor()
	{
		return this.item.getColor(this);
	}

	/**
	 * Returns a view backed by the stack's own map, or null when there are no enchantments instead
	 * of an empty set.
	 */
	public Set<Map.Entry<Enchantment, Integer>> getEnchantments()
	{
		return this.enchantments == null ? null : this.enchantments.entrySet();
	}

	public Integer getEnchantment(Enchantment ench)
	{
		return this.enchantments == null ? null : this.enchantments.get(ench);
	}

	/**
	 * Returns 0 both when there are no enchantments and when this one is absent.
	 */
	public int getEnchantmentLevel(Enchantment ench)
	{
		return this.enchantments == null ? 0 : this.enchantments.getOrDefault(ench, 0);
	}

	/**
	 * Depends on the map being set to null instead of left empty whenever the last entry goes.
	 */
	public boolean isItemEnchanted()
	{
		return this.enchantments != null;
	}

	public Map<Attribute, Float> getAttributeModifiers()
	{
		return this.item.getModifiers();
	}

	/**
	 * For armor, each resistance is the material's raw value times the slot type's factor, added
	 * only when above 0; a raw radiation value of 0.5 with a factor of 2 gives 1.0. A null slot
	 * skips the canUseInSlot check, and non-armor items or unusable slots give an empty map.
	 */
	public Map<Attribute, Float> getArmorModifiers(Living entity, Equipment slot)
	{
		Map<Attribute, Float> map = new EnumMap<>(Attribute.class);
		ItemTag tag;

		if((tag = this.item.getTag()) instanceof ItemTags.ArmorInfo)
		{
			ItemTags.ArmorInfo armor = (ItemTags.ArmorInfo)tag;

			if(slot == null || armor.type().canUseInSlot(entity, slot))
			{
				if(armor.material().getRadiationReduction(armor.type()) > 0F)
				{
					map.put(Attribute.RADIATION_RESISTANCE, armor.material().getRadiationReduction(armor.type()));
				}

				if(armor.material().getMagicReduction(armor.type()) > 0F)
				{
					map.put(Attribute.MAGIC_RESISTANCE, armor.material().getMagicReduction(armor.type()));
				}
			}
		}

		return map;
	}

	public boolean hasColor()
	{
		return this.item.canBeDyed() && this.color != -1;
	}

	/**
	 * Gives -1 for items that cannot be dyed; getRawRawColor returns the stored value either way.
	 */
	public int getRawColor()
	{
		if(!this.item.canBeDyed())
			return -1;

		return this.color;
	}

	public int getRawRawColor()
	{
		return this.color;
	}

	/**
	 * Falls back to the item's default color when no dye color is stored.
	 */
	public int getDyeColor()
	{
		if(!this.item.canBeDyed())
			return -1;

		return this.color != -1 ? this.color : this.item.getDefaultColor();
	}

	// S E T T E R

	public void setStackDisplayName(String displayName)
	{
		// Null or empty input clears the name, and a longer name keeps only its first 32
		// characters.
		this.name = displayName == null || displayName.isEmpty() ? null : displayName;
		this.name = this.name != null && this.name.length() > 32 ? this.name.substring(0, 32) : this.name;
	}

	public void clearCustomName()
	{
		this.name = null;
	}

	/**
	 * Creates the map on first use and replaces any existing level; unlike readTags, the level is
	 * not checked.
	 */
	public void addEnchantment(Enchantment ench, int level)
	{
		if(this.enchantments == null)
		{
			this.enchantments = new HashMap<>();
		}

		this.enchantments.put(ench, level);
	}

	/**
	 * Returns false if the enchantment was absent, and drops the map once its last entry is
	 * removed.
	 */
	public boolean removeEnchantment(Enchantment ench)
	{
		if(this.enchantments == null || this.enchantments.remove(ench) == null)
			return false;

		if(this.enchantments.isEmpty())
		{
			this.enchantments = null;
		}

		return true;
	}

	public boolean clearEnchantments()
	{
		if(this.enchantments == null)
			return false;

		this.enchantments = null;
		return true;
	}

	/**
	 * Copies entries into this stack's own map, so later changes to enchMap are not seen here;
	 * null or empty input clears the enchantments.
	 */
	public void setEnchantments(Map<Enchantment, Integer> enchMap)
	{
		if(enchMap == null || enchMap.isEmpty())
		{
			this.enchantments = null;
		}
		else
		{
			if(this.enchantments == null)
			{
				this.enchantments = new HashMap<>();
			}
			else
			{
				this.enchantments.clear();
			}

			this.enchantments.putAll(enchMap);
		}
	}

	public void setItem(Item newItem)
	{
		this.item = newItem;
	}

	public void removeColor()
	{
		if(!this.item.canBeDyed())
			throw new UnsupportedOperationException("Kann diesen Gegenstand nicht entf\u00e4rben!");

		this.color = -1;
	}

	public void setColor(int color)
	{
		if(!this.item.canBeDyed())
			throw new UnsupportedOperationException("Kann diesen Gegenstand nicht einf\u00e4rben!");

		// Same top-byte rule as readTags.
		this.color = (color & 0xFF_000000) != 0 ? -1 : color;
	}

	public void setRawColor(int color)
	{
		this.color = color;
	}

	/**
	 * Negative sizes are stored as 0.
	 */
	public void setSize(int size)
	{
		this.size = Math.max(size, 0);
	}

	/**
	 * Returns true once the stack is empty, so a stack of 1 becomes 0 and returns true.
	 */
	public boolean decrSize()
	{
		return (this.size = Math.max(this.size - 1, 0)) <= 0;
	}

	public boolean decrSize(int amount)
	{
		return (this.size = Math.max(this.size - amount, 0)) <= 0;
	}

	public void incrSize()
	{
		this.size++;
	}

	public void incrSize(int amount)
	{
		this.size += amount;
	}

	/**
	 * Non-damageable items always report 0, whatever is stored.
	 */
	public int getDamage()
	{
		return this.item.canBeDamaged() ? this.damage : 0;
	}

	public int getRawDamage()
	{
		return this.damage;
	}

	public boolean isDamaged()
	{
		return this.item.canBeDamaged() && this.damage != 0;
	}

	public boolean isBroken()
	{
		return this.item.canBeDamaged() && this.damage >= this.item.getMaxDamage();
	}

	public void setDamage(int damage)
	{
		if(!this.item.canBeDamaged())
			throw new UnsupportedOperationException("Kann den Schaden dieses Gegenstands nicht setzen!");

		// With a max of 100, setDamage(120) stores 100.
		this.damage = ExtMath.clampi(damage, 0, this.item.getMaxDamage());
	}

	public void setRawDamage(int damage)
	{
		this.damage = damage;
	}

	/**
	 * Damage is capped at the maximum, and the result is true when it reaches it; with a max of
	 * 100, damage 95 plus 10 stores 100 and returns true.
	 */
	public boolean damage(int amount)
	{
		if(!this.item.canBeDamaged())
			throw new UnsupportedOperationException("Kann diesen Gegenstand nicht besch\u00e4digen!");

		return (this.damage = Math.min(this.damage + amount, this.item.getMaxDamage())) >= this.item.getMaxDamage();
	}

	public boolean repair(int amount)
	{
		if(!this.item.canBeDamaged())
			throw new UnsupportedOperationException("Kann diesen Gegenstand nicht reparieren!");

		// Damage stops at 0, and the result is true when the stack is fully repaired.
		return (this.damage = Math.max(this.damage - amount, 0)) <= 0;
	}
}
