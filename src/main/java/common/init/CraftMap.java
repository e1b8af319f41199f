/*
 * Keeps a numbered list of crafting recipes and moves items between inventories to carry them out.
 * matches() checks the tier, whether the input holds enough of each required item and whether the
 * output has a slot for each product. swapItems() then removes inputs and places outputs, scanning
 * slots in the same order. For a Living, only the first Equipment.INVENTORY_SLOTS slots are
 * scanned, and products that do not fit are dropped instead of blocking the craft.
 */
package common.init;

import common.entity.living.Living;
import common.inventory.IInventory;
import common.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public abstract class CraftMap
{
	/**
	 * The getters return the arrays held by the recipe itself, so changing a returned array
	 * changes the recipe.
	 */
	public static class IRecipe
	{
		private final int id;
		private final int tier;
		private final ItemStack[] recipeItems;
		private final ItemStack[] recipeOutputs;
		
		public IRecipe(int id, int tier, ItemStack[] inputs, ItemStack[] outputs)
		{
			this.id = id;
			this.tier = tier;
			recipeItems = inputs;
			recipeOutputs = outputs;
		}
		
		public int getId()
		{
			return id;
		}
		
		public int getTier()
		{
			return tier;
		}
		
		public ItemStack[] getRequiredItems()
		{
			return recipeItems;
		}
		
		public ItemStack[] getCraftedItems()
		{
			return recipeOutputs;
		}
	}
	
	private static final List<IRecipe> RECIPES = new ArrayList<>();
	
	public static void clear()
	{
		RECIPES.clear();
	}
	
	public static void map(int tier, ItemStack[] inputs, ItemStack[] outputs)
	{
		// The id equals the list index at the time of adding, which doCrafting(Living, ...) relies
		// on to find the recipe; after clear() ids start again at 0.
		RECIPES.add(new IRecipe(RECIPES.size(), tier, inputs, outputs));
	}
	
	public static List<IRecipe> recipes()
	{
		return RECIPES;
	}
	
	private static boolean matches(IInventory input, IInventory output, IRecipe recipe, int tier, boolean allowDrop)
	{
		if(tier < recipe.getTier()) return false;
		
		if(input != null) for(ItemStack stack : recipe.getRequiredItems())
		{
			int amount = stack.getSize();
			
			// Each required entry is counted against the whole inventory on its own; no slots are
			// reserved between entries.
			int size = input instanceof Living ? Equipment.INVENTORY_SLOTS : input.getSizeInventory();
			
			for(int z = 0; z < size && amount > 0; ++z)
			{
				ItemStack current = input.getStackInSlot(z);
				
				if(current != null && stack.itemEquals(current) && stack.dataEquals(current))
				{
					// If 5 are needed and matching slots hold 3 and 4, amount goes 5 → 2 → 0 and
					// the loop stops.
					amount -= Math.min(amount, current.getSize());
					
					if(amount <= 0) break;
				}
			}
			
			if(amount > 0)
			{
				return false;
			}
		}
		
		// Living outputs can drop overflow, so no free space is required
		if(output == null || allowDrop && output instanceof Living) return true;
		
		// A product passes if, scanning in order, a slot is either empty or holds an equal item;
		// the stack size limit is not checked.
		for(ItemStack stack : recipe.getCraftedItems())
		{
			int amount = stack.getSize();
			
			int size = output instanceof Living ? Equipment.INVENTORY_SLOTS : output.getSizeInventory();
			
			for(int z = 0; z < size && amount > 0; ++z)
			{
				ItemStack current = output.getStackInSlot(z);
				
				if(current == null)
				{
					amount = 0;
					break;
				}
				
				if(current != null && stack.itemEquals(current) && stack.dataEquals(current))
				{
					amount = 0;
					break;
				}
			}
			
			if(amount > 0)
			{
				return false;
			}
		}
		
		return true;
	}
	
	public static void doCrafting(IInventory input, IInventory output, int tier, IRecipe recipe)
	{
		// allowDrop is false here, so even a Living output must have room for each product.
		if(matches(input, output, recipe, tier, false))
		{
			swapItems(input, output, recipe);
		}
	}
	
	public static void doCrafting(Living entity, int tier, int id)
	{
		// Ids outside the list are ignored and nothing happens.
		if(id >= 0 && id < RECIPES.size())
		{
			IRecipe recipe = RECIPES.get(id);
			
			if(matches(entity, entity, recipe, tier, true))
			{
				swapItems(entity, entity, recipe);
			}
		}
	}
	
	public static List<IRecipe> getMatching(Living entity, int tier)
	{
		List<IRecipe> list = new ArrayList<>();
		
		for(IRecipe recipe : RECIPES)
		{
			if(matches(entity, entity, recipe, tier, true))
			{
				list.add(recipe);
			}
		}
		
		return list;
	}
	
	public static boolean isMatching(Living entity, int tier, IRecipe recipe)
	{
		return matches(entity, entity, recipe, tier, true);
	}

	/**
	 * Callers run this only after matches() succeeded, so removal assumes enough items exist. Each
	 * product goes whole into the first empty or matching slot.
	 */
	private static void swapItems(IInventory input, IInventory output, IRecipe recipe)
	{
		for(ItemStack stack : recipe.getRequiredItems())
		{
			int amount = stack.getSize();
			
			int size = input instanceof Living ? Equipment.INVENTORY_SLOTS : input.getSizeInventory();
			
			for(int z = 0; z < size && amount > 0; ++z)
			{
				ItemStack current = input.getStackInSlot(z);
				
				if(current != null && stack.itemEquals(current) && stack.dataEquals(current))
				{
					int decr = Math.min(amount, current.getSize());

					input.decrStackSize(z, decr);
					
					amount -= decr;
					
					if(amount <= 0) break;
				}
			}
		}
		
		for(ItemStack stack : recipe.getCraftedItems())
		{
			int amount = stack.getSize();
			
			int size = output instanceof Living ? Equipment.INVENTORY_SLOTS : output.getSizeInventory();
			
			for(int z = 0; z < size && amount > 0; ++z)
			{
				ItemStack current = output.getStackInSlot(z);
				
				if(current == null)
				{
					output.setInventorySlotContents(z, stack.copy(amount));
					amount = 0;
					break;
				}
				
				if(current != null && stack.itemEquals(current) && stack.dataEquals(current))
				{
					current.incrSize(amount);
					
					// The grown stack is written back through setInventorySlotContents rather than
					// only changed in place.
					output.setInventorySlotContents(z, current);
					
					amount = 0;
					
					break;
				}
			}
			
			// Leftover is left only when no slot was found; a non-Living output then gets nothing
			// for that product.
			if(amount > 0 && output instanceof Living entity)
			{
				entity.dropItem(stack.copy(amount), false);
			}
		}
	}
	
	/**
	 * Filters by tier alone and does not look at any inventory.
	 */
	public static List<IRecipe> getRecipeList(int tier)
	{
		List<IRecipe> list = new ArrayList<>();
		
		for(IRecipe irecipe : RECIPES)
		{
			if(irecipe.getTier() <= tier)
			{
				list.add(irecipe);
			}
		}
		
		return list;
	}
}
