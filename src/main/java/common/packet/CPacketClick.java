package common.packet;

import common.item.ItemStack;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * A click in a window, with the stack the client predicts as the result and the transaction number
 * the server confirms or rejects. Mode 4 drops the item.
 */
public class CPacketClick implements Packet<IPlayer> {

    private int windowId;
    private int slotId;
    private int usedButton;
    /**
     * The server echoes this number when it confirms or rejects, so the client can match the
     * answer to this click.
     */
    private short actionNumber;
    private int mode;
    private ItemStack clickedItem;

    public CPacketClick() {}

    public CPacketClick(int windowId, int slotId, int usedButton, int mode, ItemStack clickedItem, short actionNumber) {
        this.windowId = windowId;
        this.slotId = slotId;
        this.usedButton = usedButton;
        this.mode = mode;
        // Copied because the packet is encoded later, after the container may have changed it.
        this.clickedItem = clickedItem != null ? clickedItem.copy() : null;
        this.actionNumber = actionNumber;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        // Read order must match writePacketData: window, slot, button, action number, mode, stack.
        this.windowId = buf.readUnsignedByte();
        // The slot is a signed short, so negative slot numbers such as -1 survive the round trip.
        this.slotId = buf.readShort();
        // Button and mode are read as signed bytes; mode 4 is the drop action.
        this.usedButton = buf.readByte();
        this.actionNumber = buf.readShort();
        this.mode = buf.readByte();
        this.clickedItem = buf.readItemStack();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeByte(this.windowId);
        buf.writeShort(this.slotId);
        buf.writeByte(this.usedButton);
        buf.writeShort(this.actionNumber);
        buf.writeByte(this.mode);
        buf.writeItemStack(this.clickedItem);
    }

    public void processPacket(IPlayer handler) {
        handler.processClick(this);
    }

    public int getWindowId() {
        return this.windowId;
    }

    public int getSlotId() {
        return this.slotId;
    }

    public int getUsedButton() {
        return this.usedButton;
    }

    public short getActionNumber() {
        return this.actionNumber;
    }

    public int getMode() {
        return this.mode;
    }

    public ItemStack getClickedItem() {
        return this.clickedItem;
    }
}
