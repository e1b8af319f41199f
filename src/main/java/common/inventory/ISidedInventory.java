/*
 * Adds lookup of a slot by face and checks for inserting or extracting per slot.
 */
package common.inventory;

import common.item.ItemStack;
import common.world.Side;

public interface ISidedInventory extends IInventory
{
    int getSlotForFace(Side facing);

    boolean canInsertItem(int index, ItemStack stack);

    boolean canExtractItem(int index);
}
