/*
 * Base for tile containers whose first `inputs` slots take items and whose later slots are
 * output-only, followed by the player's slots. Each tile slot is an anonymous Slot that captures
 * its own index. The boolean passed to Slot is true exactly for output slots. Shift-transfer moves
 * stacks between the tile range and the player range, with the tile slots first.
 */
package common.inventory;

import common.entity.living.Living;
import common.item.ItemStack;

public abstract class ContainerTile extends Container
{
    public static final int RESOURCE_SLOTS = 8;

    protected final IInventory tileInv;

    public ContainerTile(Living player, IInventory inventory, int inputs)
    {
        this.tileInv = inventory;

        for (int idx = 0; idx < inventory.getSizeInventory(); ++idx)
        {
            // The loop variable changes, so a final copy is needed for the anonymous slot to
            // capture.
            final int index = idx;
            this.addSlotToContainer(new Slot(inventory, idx, index >= inputs)
            {
                public boolean isItemValid(ItemStack stack)
                {
                    // Example: with inputs 2, slots 0 and 1 accept items and can be cheat-filled,
                    // and slot 2 onward refuses both.
                    if (index < inputs) return true;
                    else return false;
                }

                public boolean canCheatItem()
                {
                    if (index < inputs) return true;
                    else return false;
                }
            });
        }

        this.addPlayerSlots(player);
    }

    /**
     * Defaults to the slot's own validity check; subclasses may override it.
     */
    protected boolean canTransfer(Slot slot, ItemStack stack)
    {
        return slot.isItemValid(stack);
    }

    public ItemStack transferStackInSlot(Living playerIn, int index)
    {
        ItemStack itemstack = null;
        Slot slot = this.inventorySlots.get(index);

        if (slot != null && slot.getHasStack())
        {
            ItemStack itemstack1 = slot.getStack();
            itemstack = itemstack1.copy();

            // The size is read from the inventory on each call, so it must match the count of
            // slots added in the constructor.
            if (index < this.tileInv.getSizeInventory())
            {
                if (!this.mergeItemStack(itemstack1, this.tileInv.getSizeInventory(), this.inventorySlots.size())) return null;
            }
            else if (!this.mergeItemStack(itemstack1, 0, this.tileInv.getSizeInventory())) return null;

            if (itemstack1.isEmpty())
            {
                slot.putStack(null);
            }
            else
            {
                slot.onSlotChanged();
            }
        }

        return itemstack;
    }
}
