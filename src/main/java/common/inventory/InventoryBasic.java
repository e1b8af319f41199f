/*
 * Keeps an inventory's stacks in an array whose length is fixed at construction. Each method reads
 * or writes one index directly, so an index outside 0 to slotCount - 1 throws. Stacks are held and
 * returned by reference.
 */
package common.inventory;

import common.item.ItemStack;

import java.util.Arrays;

/**
 * Inventory held in a plain array of a fixed size.
 */
public class InventoryBasic implements IInventory
{
    private final ItemStack[] stacks;

    public InventoryBasic(int slotCount)
    {
        this.stacks = new ItemStack[slotCount];
    }

    public int getSizeInventory()
    {
        return this.stacks.length;
    }

    public ItemStack getStackInSlot(int index)
    {
        return this.stacks[index];
    }

    /**
     * Takes up to count items; the slot is emptied when nothing is left.
     */
    public ItemStack decrStackSize(int index, int count)
    {
        ItemStack stack = this.stacks[index];

        if (stack == null)
        {
            return null;
        }
        else if (stack.getSize() <= count)
        {
            // A count at or above the size hands over the stored stack itself: with size 3 and
            // count 5, all 3 items are returned.
            this.stacks[index] = null;
            return stack;
        }

        // Otherwise the stack stays in the slot. With size 5 and count 2, two items are split off.
        return stack.split(count);
    }

    public ItemStack removeStackFromSlot(int index)
    {
        ItemStack stack = this.stacks[index];
        this.stacks[index] = null;
        return stack;
    }

    public void setInventorySlotContents(int index, ItemStack stack)
    {
        this.stacks[index] = stack;
    }

    public void clear()
    {
        Arrays.fill(this.stacks, null);
    }
}
