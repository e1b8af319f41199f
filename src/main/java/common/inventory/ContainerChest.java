/*
 * Builds a container that puts a chest inventory in front of the player's own slots and moves
 * stacks between the two groups on shift-transfer. The constructor adds one slot per chest index
 * before the player slots, so container indices 0 to chestSize-1 are the chest and every later
 * index belongs to the player. transferStackInSlot and the merge-range hooks all depend on that
 * split.
 */
package common.inventory;

import common.entity.living.Living;
import common.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class ContainerChest extends Container
{
    private final IInventory chest;
    private final int chestSize;

    public ContainerChest(Living player, IInventory inventory)
    {
        this.chest = inventory;
        this.chestSize = inventory.getSizeInventory();
        // One list is shared by all chest slots, so each SlotCommon can see the first slot created
        // for this chest.
        List<SlotCommon> list = new ArrayList<>();
        
        for (int j = 0; j < this.chestSize; ++j)
        {
            this.addSlotToContainer(new SlotCommon(list, inventory, j, false));
        }

        this.addPlayerSlots(player);
    }

    protected boolean canMergeStacks()
    {
        return true;
    }

    protected int getMergeOffset()
    {
        return 0;
    }

    protected int getMergeSize()
    {
        // The merge range starts at offset 0 and covers exactly the chest slots.
        return chestSize;
    }

    public boolean canInteractWith(Living player)
    {
        return this.chest.isUseableByPlayer(player);
    }

    public ItemStack transferStackInSlot(Living player, int index)
    {
        ItemStack itemstack = null;
        Slot slot = this.inventorySlots.get(index);

        if (slot != null && slot.getHasStack())
        {
            ItemStack itemstack1 = slot.getStack();
            itemstack = itemstack1.copy();

            // Example: with 27 chest slots, index 5 merges into 27 up to the end of the list,
            // while index 30 merges into 0 to 27.
            if (index < this.chestSize)
            {
                if (!this.mergeItemStack(itemstack1, this.chestSize, this.inventorySlots.size())) return null;
            }
            else if (!this.mergeItemStack(itemstack1, 0, this.chestSize)) return null;

            // itemstack1 is the live stack in the slot and the merge shrinks it in place; once it
            // is empty everything moved, so the slot is cleared.
            if (itemstack1.isEmpty())
            {
                slot.putStack(null);
            }
            else
            {
                slot.onSlotChanged();
            }
        }

        // Holds the copy taken before the move, or null if the slot was empty or the merge failed.
        return itemstack;
    }

    public IInventory getChestInventory()
    {
        return this.chest;
    }
}
