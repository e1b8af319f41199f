/*
 * Carries the full contents of one window as an array of item stacks. The constructor copies the
 * list into the array. The write method sends the window id, the array length as a short and then
 * each stack, and the read method rebuilds an array of that length before handleWindowItems reads
 * it through the getters.
 */
package common.packet;

import common.item.ItemStack;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.List;

/**
 * All slots of a window at once; window 0 is the player's own inventory.
 */
public class SPacketWindowItems implements Packet<IClientPlayer>
{
    private int windowId;
    private ItemStack[] itemStacks;

    public SPacketWindowItems()
    {
    }

    public SPacketWindowItems(int windowIdIn, List<ItemStack> stacks)
    {
        this.windowId = windowIdIn;
        this.itemStacks = new ItemStack[stacks.size()];

        for (int i = 0; i < this.itemStacks.length; ++i)
        {
            ItemStack stack = stacks.get(i);
            // Each stack is copied so later changes to the caller's stacks do not reach the
            // packet; null entries stay null.
            this.itemStacks[i] = stack == null ? null : stack.copy();
        }
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Read unsigned, so ids come back in 0..255; a window id of -1 written by writeByte would
        // read as 255.
        this.windowId = buf.readUnsignedByte();
        // The count is a signed short; a negative count fails when the array is allocated.
        this.itemStacks = new ItemStack[buf.readShort()];

        for (int i = 0; i < this.itemStacks.length; ++i)
        {
            this.itemStacks[i] = buf.readItemStack();
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.windowId);
        buf.writeShort(this.itemStacks.length);

        for (ItemStack stack : this.itemStacks)
        {
            buf.writeItemStack(stack);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleWindowItems(this);
    }

    /**
     * The window id.
     */
    public int getWindowId()
    {
        return this.windowId;
    }

    public ItemStack[] getItemStacks()
    {
        // Returns the internal array itself, so changes to it change the packet.
        return this.itemStacks;
    }
}
