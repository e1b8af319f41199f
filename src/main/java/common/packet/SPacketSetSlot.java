/*
 * Carries one slot update for one window: the window id as a signed byte, the slot index as a
 * short and the item stack. processPacket passes it to the client handler's handleSetSlot.
 */
package common.packet;

import common.item.ItemStack;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Sets one slot of a window. Window -1 is the stack on the mouse cursor, window 0 the player's
 * own inventory.
 */
public class SPacketSetSlot implements Packet<IClientPlayer>
{
    private int windowId;
    private int slot;
    private ItemStack item;

    public SPacketSetSlot()
    {
    }

    public SPacketSetSlot(int windowIdIn, int slotIn, ItemStack itemIn)
    {
        this.windowId = windowIdIn;
        this.slot = slotIn;
        // The stack is copied so that later changes to the caller's stack do not alter what gets
        // written; a null stack stays null.
        this.item = itemIn == null ? null : itemIn.copy();
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleSetSlot(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Signed, so that -1 for the cursor survives.
        this.windowId = buf.readByte();
        // Read as a signed short, so a slot index must lie within -32768..32767 to come back
        // unchanged.
        this.slot = buf.readShort();
        this.item = buf.readItemStack();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.windowId);
        buf.writeShort(this.slot);
        buf.writeItemStack(this.item);
    }

    public int getWindowId()
    {
        return this.windowId;
    }

    public int getSlot()
    {
        return this.slot;
    }

    public ItemStack getStack()
    {
        return this.item;
    }
}
