/*
 * Gives the player's own inventory as a container with no outside inventory, so only the player
 * slots are added. On shift-transfer, equipment slots empty into the main range ARMOR_SLOTS to
 * ARMOR_SLOTS + INVENTORY_SLOTS. A single armor piece goes to a free slot that fits it. Other
 * main-inventory stacks stay put, and stacks in any other slot move into the main range. Equipment
 * indices are used directly as container indices, so equipment slots must come first.
 */
package common.inventory;

import common.entity.living.Living;
import common.init.Equipment;
import common.item.ItemStack;
import common.item.ItemTag;
import common.item.ItemTags;

public class ContainerPlayer extends Container
{
    public ContainerPlayer(Living player)
    {
        this.addPlayerSlots(player);
    }

    public boolean canInteractWith(Living playerIn)
    {
        return true;
    }

    /**
     * Walks the slots this equipment type may occupy for this player and returns the container
     * index of the first empty one, or -1 when all are filled.
     */
    private int getFreeSlotFor(Living player, Equipment type)
    {
        for (Equipment slot : type.getPossibleSlots(player))
        {
            if (!this.inventorySlots.get(slot.getIndex()).getHasStack())
            {
                return slot.getIndex();
            }
        }

        return -1;
    }

    public ItemStack transferStackInSlot(Living playerIn, int index)
    {
        ItemStack itemstack = null;
        Slot slot = this.inventorySlots.get(index);

        if (slot != null && slot.getHasStack())
        {
            ItemStack itemstack1 = slot.getStack();
            itemstack = itemstack1.copy();

            // Indices below ARMOR_SLOTS are equipment slots, and their stacks go back to the main
            // inventory.
            if (index >= 0 && index < Equipment.ARMOR_SLOTS)
            {
                if (!this.mergeItemStack(itemstack1, Equipment.ARMOR_SLOTS, Equipment.ARMOR_SLOTS + Equipment.INVENTORY_SLOTS)) return null;
            }
            else
            {
                int idx;
                ItemTag tag = itemstack.getItem().getTag();

                // idx is assigned inside the condition, so it is set only when the tag is armor
                // and the stack holds exactly one item.
                if (tag instanceof ItemTags.ArmorInfo && itemstack.getSize() == 1 && (idx = this.getFreeSlotFor(playerIn, ((ItemTags.ArmorInfo)tag).type())) >= 0)
                {
                    if (!this.mergeItemStack(itemstack1, idx, idx + 1)) return null;
                }
                else if (index >= Equipment.ARMOR_SLOTS && index < Equipment.ARMOR_SLOTS + Equipment.INVENTORY_SLOTS)
                {
                    // A main-inventory stack that cannot be equipped has nowhere else to go, so
                    // nothing moves.
                    return null;
                }
                else if (!this.mergeItemStack(itemstack1, Equipment.ARMOR_SLOTS, Equipment.ARMOR_SLOTS + Equipment.INVENTORY_SLOTS)) return null;
            }

            if (itemstack1.isEmpty())
            {
                slot.putStack(null);
            }
            else
            {
                slot.onSlotChanged();
            }

            // An unchanged size means the merge moved nothing, so null is returned; otherwise the
            // slot is told of the pickup with what is left.
            if (itemstack1.getSize() == itemstack.getSize()) return null;
            else slot.onPickupFromSlot(playerIn, itemstack1);
        }

        return itemstack;
    }
}
