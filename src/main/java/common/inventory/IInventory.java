/*
 * Sets the contract for a fixed-size inventory of item stacks addressed by index. The defaults let
 * any player use it, make markDirty do nothing and accept any stack in any slot.
 */
package common.inventory;

import common.entity.living.Living;
import common.item.ItemStack;

public interface IInventory
{
    int getSizeInventory();

    ItemStack getStackInSlot(int index);

    ItemStack decrStackSize(int index, int count);

    ItemStack removeStackFromSlot(int index);

    void setInventorySlotContents(int index, ItemStack stack);

    void clear();

    default boolean isUseableByPlayer(Living player)
    {
        return true;
    }

    default void markDirty()
    {
    }

    default boolean isItemValidForSlot(int index, ItemStack stack)
    {
        return true;
    }
}
