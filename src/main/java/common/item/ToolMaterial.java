/*
 * Describes one material's stats for tools, weapons and armor, fixed in the constructor, plus
 * options added later by chained builder calls. The remove methods fill a blacklist of equipment
 * kinds that canRegister then refuses. setDyeable, setMagnetic and addRepairItem add a default
 * color, magnetism and repair items. Armor values scale per equipment type: each resistance
 * multiplies the raw value by the type's factor, and damage reduction indexes a four-entry array.
 */
package common.item;

import common.enchantment.EnchantmentHelper;
import common.init.Equipment;
import common.init.ItemType;

import java.util.HashSet;
import java.util.Set;

public class ToolMaterial
{
	private final int harvestLevel;
	private final int damage;
	private final float radiationResistance;
	private final float magicResistance;
	private final int enchantability;
	private final int[] damageReduction;
	private final int armorEnchantability;
	private final int durability;
	private final int armorDurability;
	private final Set<Item> repair = new HashSet<>();
	private final Set<Equipment> blacklist = new HashSet<>();
	private boolean magnetic;
	private int defColor = -1;

	/**
	 * Parameters are not in field order: uses and auses are tool and armor durability, ench and
	 * aench their enchantability, and r1 to r4 the damage reduction for armor indexes 0 to 3.
	 */
	public ToolMaterial(int level, float rad, float mag, int uses, int d, int damage, int ench, int auses, int aench, int r1, int r2, int r3, int r4)
	{
		this.harvestLevel = level;
		this.damage = damage;
		this.enchantability = ench;
		this.damageReduction = new int[] {r1, r2, r3, r4};
		this.armorEnchantability = aench;
		this.radiationResistance = rad;
		this.magicResistance = mag;
		this.durability = uses;
		this.armorDurability = auses;
	}

	protected ToolMaterial remove(Equipment... tools)
	{
		for(Equipment tool : tools)
		{
			this.blacklist.add(tool);
		}

		return this;
	}

	/**
	 * Blacklists each equipment kind whose type matches any given type; the break moves on to the
	 * next kind once one is added.
	 */
	protected ToolMaterial remove(ItemType... types)
	{
		for(Equipment tool : Equipment.VALUES)
		{
			for(ItemType type : types)
			{
				if(tool.getType() == type)
				{
					this.blacklist.add(tool);
					break;
				}
			}
		}

		return this;
	}

	public ToolMaterial removeArmor()
	{
		for(Equipment tool : Equipment.VALUES)
		{
			if(tool.isArmor())
			{
				this.blacklist.add(tool);
			}
		}

		return this;
	}

	/**
	 * Anything that is neither armor nor a weapon counts as a tool here.
	 */
	public ToolMaterial removeTools()
	{
		for(Equipment tool : Equipment.VALUES)
		{
			if(!tool.isArmor() && !tool.isWeapon())
			{
				this.blacklist.add(tool);
			}
		}

		return this;
	}

	public ToolMaterial removeWeapons()
	{
		for(Equipment tool : Equipment.VALUES)
		{
			if(!tool.isArmor() && tool.isWeapon())
			{
				this.blacklist.add(tool);
			}
		}

		return this;
	}

	/**
	 * Any value other than -1 makes the material dyeable, since canBeDyed only tests for -1.
	 */
	public ToolMaterial setDyeable(int defColor)
	{
		this.defColor = defColor;
		return this;
	}

	public ToolMaterial setMagnetic()
	{
		this.magnetic = true;
		return this;
	}

	public void addRepairItem(Item item)
	{
		this.repair.add(item);
	}

	public int getDamage()
	{
		return this.damage;
	}

	public int getHarvestLevel()
	{
		return this.harvestLevel;
	}

	public int getEnchantability()
	{
		return this.enchantability;
	}

	public int getDurability()
	{
		return this.durability;
	}

	public int getArmorDurability()
	{
		return this.armorDurability;
	}

	public boolean isRepairItem(Item item)
	{
		return this.repair.contains(item);
	}

	public float getRadiationReduction(Equipment armorType)
	{
		return armorType.getPhysicalResistance() * this.radiationResistance;
	}

	public float getRawRadiationReduction()
	{
		return this.radiationResistance;
	}

	public float getMagicReduction(Equipment armorType)
	{
		return armorType.getMagicalResistance() * this.magicResistance;
	}

	public float getRawMagicReduction()
	{
		return this.magicResistance;
	}

	/**
	 * Animal armor uses the chestplate entry, and an index past the end of the array gives 0; with
	 * reductions {3, 8, 6, 3}, a type at index 1 gets 8.
	 */
	public int getDamageReduction(Equipment armorType)
	{
		if(armorType.isAnimalArmor())
		{
			armorType = Equipment.CHESTPLATE;
		}

		return armorType.getIndex() >= this.damageReduction.length ? 0 : this.damageReduction[armorType.getIndex()];
	}

	/**
	 * A negative type damage gives no bonus; otherwise material damage 2, type damage 3 and an
	 * enchantment modifier of 1 give 6.
	 */
	public int getAttackDamageBonus(Equipment type, ItemStack stack)
	{
		return type.getDamage() >= 0 ? this.damage + type.getDamage() + EnchantmentHelper.getDamageModifier(stack) : 0;
	}

	/**
	 * Returns the stored array itself, so writing to it changes this material.
	 */
	public int[] getRawDamageReduction()
	{
		return this.damageReduction;
	}

	public int getArmorEnchantability()
	{
		return this.armorEnchantability;
	}

	public boolean canBeDyed()
	{
		return this.defColor != -1;
	}

	public int getDefaultColor()
	{
		return this.defColor;
	}

	public boolean isMagnetic()
	{
		return this.magnetic;
	}

	public boolean canRegister(Equipment tool)
	{
		return !this.blacklist.contains(tool);
	}
}
