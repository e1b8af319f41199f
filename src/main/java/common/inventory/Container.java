package common.inventory;

import common.entity.living.Living;
import common.init.Equipment;
import common.item.ItemStack;
import common.item.ItemTags;

import java.util.ArrayList;
import java.util.List;

/**
 * Slots of an open window. The container's own slots come first, then addPlayerSlots adds the
 * Equipment.ARMOR_SLOTS armor slots and the 256 storage slots of the player.
 * Stacks have no size limit, so two stacks of equal item and data always merge completely.
 * Click modes of slotClick: 0 takes or places (button 0 the whole stack, button 1 half of it or
 * one item; slot -1 drops the held stack or one item of it), 1 moves the stack to the other part of
 * the window, 4 drops one item (button 1: the whole stack) and 6 gathers equal stacks onto the
 * held stack.
 */
public abstract class Container
{
    public final List<Slot> inventorySlots = new ArrayList<>();
    public int windowId;
    private short transactionID;
    private int playerOffset;

    public static boolean canAddItemToSlot(Slot slot, ItemStack stack)
    {
        // A null or empty slot accepts any stack, even a null one. A filled slot needs an equal
        // stack. isItemValid is not checked here.
        return slot == null || !slot.getHasStack() || stack != null && canMerge(slot.getStack(), stack);
    }

    private static boolean canMerge(ItemStack stack, ItemStack other)
    {
        return stack.itemEquals(other) && stack.dataEquals(other);
    }

    protected Slot addSlotToContainer(Slot slot)
    {
        slot.slotNumber = this.inventorySlots.size();
        this.inventorySlots.add(slot);
        return slot;
    }

    /**
     * The armor slots are inventory indices 256 and up of the player and accept only armor that
     * fits the slot; slots the player's species lacks are not drawn.
     */
    protected void addPlayerSlots(final Living player)
    {
        // This offset is the index of the first storage slot. With 3 own slots, the armor slots
        // start at 3 and storage at 3 + ARMOR_SLOTS.
        this.playerOffset = this.inventorySlots.size() + Equipment.ARMOR_SLOTS;

        for (final Equipment type : Equipment.ARMOR)
        {
            // Armor maps to player inventory index INVENTORY_SLOTS + the type's index, after the
            // storage slots.
            this.addSlotToContainer(new Slot(player, Equipment.INVENTORY_SLOTS + type.getIndex(), false)
            {
                public boolean isItemValid(ItemStack stack)
                {
                    return stack.getItem().getTag() instanceof ItemTags.ArmorInfo armor && armor.type().canUseInSlot(player, type);
                }

                public String getTexture()
                {
                    return type.isRing() ? "ring" : type.getName();
                }

                public boolean canDraw()
                {
                    return player.hasArmorSlot(type);
                }
            });
        }

        for (int i = 0; i < Equipment.INVENTORY_SLOTS; ++i)
        {
            this.addSlotToContainer(new Slot(player, i, false));
        }
    }

    public int getPlayerInventoryOffset()
    {
        return this.playerOffset;
    }

    public short getNextTransactionID()
    {
        // A short, so after 32767 the counter wraps to -32768.
        return ++this.transactionID;
    }

    public abstract boolean canInteractWith(Living player);

    /**
     * Shift-click; returns a copy of the stack as it was before the move, or null if nothing moved.
     */
    public ItemStack transferStackInSlot(Living player, int index)
    {
        return null;
    }

    /**
     * Moves the stack into the slots from start to end (exclusive) that accept it: onto an equal
     * stack if there is one, else into the first empty slot.
     *
     * @return True if the stack was moved; it is then empty
     */
    protected boolean mergeItemStack(ItemStack stack, int start, int end)
    {
        Slot empty = null;

        // An equal stack anywhere in the range wins over an earlier empty slot. Since stacks have
        // no limit, the merge always takes the whole stack.
        for (int i = start; i < end; ++i)
        {
            Slot slot = this.inventorySlots.get(i);

            if (!slot.isItemValid(stack))
            {
                continue;
            }

            ItemStack held = slot.getStack();

            if (held == null)
            {
                if (empty == null)
                {
                    empty = slot;
                }
            }
            else if (canMerge(held, stack))
            {
                held.incrSize(stack.getSize());
                // The caller's stack is zeroed, not nulled. The caller must clear its own
                // reference to it.
                stack.setSize(0);
                slot.onSlotChanged();
                return true;
            }
        }

        if (empty == null)
        {
            return false;
        }

        // A copy is placed so that the slot does not share the object the caller just zeroed.
        empty.putStack(stack.copy());
        stack.setSize(0);
        return true;
    }

    /**
     * Carries out a click and returns a copy of the clicked slot's stack from before the click, the
     * stack the server compares with its own result.
     */
    public ItemStack slotClick(int slotId, int button, int mode, Living player)
    {
        ItemStack mouse = player.getMouseItem();

        if (slotId == -1)
        {
            // Outside of the window: the held stack or one item of it is dropped.
            if (mode == 0 && mouse != null)
            {
                player.dropItem(button == 0 ? mouse : mouse.split(1), true);

                if (button == 0 || mouse.isEmpty())
                {
                    player.setMouseItem(null);
                }
            }

            return null;
        }

        // Any other negative or out-of-range slot id is ignored.
        if (slotId < 0 || slotId >= this.inventorySlots.size())
        {
            return null;
        }

        Slot slot = this.inventorySlots.get(slotId);
        ItemStack stack = slot.getStack();
        ItemStack result = ItemStack.copy(stack);

        if (mode == 1)
        {
            // Shift-click returns transferStackInSlot's result, not the copy taken before the
            // click.
            return slot.canTakeStack(player) ? this.transferStackInSlot(player, slotId) : null;
        }
        else if (mode == 0)
        {
            if (stack == null)
            {
                if (mouse != null && slot.isItemValid(mouse))
                {
                    // Button 1 places a single item and keeps the rest on the mouse.
                    slot.putStack(button == 0 ? mouse : mouse.split(1));

                    if (button == 0 || mouse.isEmpty())
                    {
                        player.setMouseItem(null);
                    }
                }
            }
            else if (mouse == null)
            {
                if (slot.canTakeStack(player))
                {
                    // Button 1 takes the larger half, so a single item is taken whole.
                    ItemStack taken = button == 0 ? stack : stack.split((stack.getSize() + 1) / 2);
                    // With 5 items, button 1 takes 3 and leaves 2. With 1 item, it takes 1 and
                    // leaves 0, and takeFrom then empties the slot.
                    player.setMouseItem(taken);
                    this.takeFrom(slot, stack, player, taken);
                }
            }
            else if (slot.isItemValid(mouse))
            {
                if (canMerge(stack, mouse))
                {
                    // Button 0 adds the whole held stack; button 1 adds one item.
                    int amount = button == 0 ? mouse.getSize() : 1;
                    stack.incrSize(amount);
                    mouse.decrSize(amount);

                    if (mouse.isEmpty())
                    {
                        player.setMouseItem(null);
                    }

                    slot.onSlotChanged();
                }
                else if (slot.canTakeStack(player))
                {
                    // Different stacks swap, but only if the slot allows taking.
                    slot.putStack(mouse);
                    player.setMouseItem(stack);
                }
            }
        }
        else if (mode == 4)
        {
            // Dropping works only with an empty mouse.
            if (mouse == null && stack != null && slot.canTakeStack(player))
            {
                ItemStack taken = button == 0 ? stack.split(1) : stack;
                player.dropItem(taken, true);
                this.takeFrom(slot, stack, player, taken);
            }
        }
        else if (mode == 6)
        {
            if (mouse != null)
            {
                for (Slot other : this.inventorySlots)
                {
                    ItemStack held = other.getStack();

                    // Every slot of the window is searched, the player's own included, and each
                    // matching stack is taken whole.
                    if (held != null && canMerge(held, mouse) && other.canTakeStack(player) && this.canMergeSlot(mouse, other))
                    {
                        mouse.incrSize(held.getSize());
                        // The slot is cleared before onPickupFromSlot is told what was taken.
                        other.putStack(null);
                        other.onPickupFromSlot(player, held);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Finishes taking 'taken' out of the slot whose live stack is 'stack'.
     */
    private void takeFrom(Slot slot, ItemStack stack, Living player, ItemStack taken)
    {
        // The slot is emptied when the whole stack was taken or a split left nothing. Otherwise
        // the rest stays and the change is reported.
        if (taken == stack || stack.isEmpty())
        {
            slot.putStack(null);
        }
        else
        {
            slot.onSlotChanged();
        }

        slot.onPickupFromSlot(player, taken);
    }

    /**
     * Whether a double click may gather items from the slot.
     */
    public boolean canMergeSlot(ItemStack stack, Slot slot)
    {
        return true;
    }

    /**
     * Returns the stack held by the mouse to the world.
     */
    public void onContainerClosed(Living player)
    {
        if (player.getMouseItem() != null)
        {
            player.dropItem(player.getMouseItem(), false);
            player.setMouseItem(null);
        }
    }

    public void putStackInSlot(int slotId, ItemStack stack)
    {
        this.inventorySlots.get(slotId).putStack(stack);
    }

    public void putStacksInSlots(ItemStack[] stacks)
    {
        for (int i = 0; i < stacks.length; ++i)
        {
            // An array shorter than the slot list leaves the remaining slots untouched. A longer
            // one fails on List.get.
            this.inventorySlots.get(i).putStack(stacks[i]);
        }
    }

    public void updateProgressBar(int id, int data)
    {
    }

    public void updateProgressBar(int id, String data)
    {
    }
}
