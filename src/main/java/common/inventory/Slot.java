package common.inventory;

import common.entity.living.Living;
import common.item.ItemStack;

/**
 * One slot of a container, showing one index of an inventory.
 */
public class Slot
{
    /**
     * Index within the inventory; this may differ from slotNumber, the position in the container.
     */
    private final int index;
    public final IInventory inventory;
    /** Drawn in the right-hand panel of the window */
    public final boolean slotRight;
    /** Position in the container, set by Container.addSlotToContainer */
    public int slotNumber;

    public Slot(IInventory inventory, int index, boolean right)
    {
        this.inventory = inventory;
        this.index = index;
        this.slotRight = right;
    }

    /**
     * Called after a player took 'stack' out of this slot.
     */
    public void onPickupFromSlot(Living player, ItemStack stack)
    {
    }

    public boolean isItemValid(ItemStack stack)
    {
        // Validity is decided by the inventory. Armor slots made by addPlayerSlots override this
        // method.
        return this.inventory.isItemValidForSlot(this.index, stack);
    }

    /**
     * Returns the live stack of the inventory, or null.
     */
    public ItemStack getStack()
    {
        return this.inventory.getStackInSlot(this.index);
    }

    public boolean getHasStack()
    {
        return this.getStack() != null;
    }

    public void putStack(ItemStack stack)
    {
        // Always reports the change. Callers that change the live stack in place call
        // onSlotChanged themselves.
        this.inventory.setInventorySlotContents(this.index, stack);
        this.onSlotChanged();
    }

    public void onSlotChanged()
    {
        this.inventory.markDirty();
    }

    /**
     * Icon name after "icons/icon_"; an empty name draws the background only, null draws no
     * background.
     */
    public String getTexture()
    {
        return "";
    }

    public boolean canTakeStack(Living player)
    {
        return true;
    }

    public boolean canDraw()
    {
        return true;
    }

    public boolean canHover()
    {
        return true;
    }

    public boolean canCheatItem()
    {
        return true;
    }

    public boolean canEditItem()
    {
        return true;
    }
}
