/*
 * Packet naming an item, a slot number and a stacked flag, passed to IPlayer.processCheat. The
 * item travels as its ItemMap id and is looked up again by that id on reading.
 */
package common.packet;

import common.init.ItemMap;
import common.item.Item;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class CPacketCheat implements Packet<IPlayer> {

    private Item item;
    private int slot;
    private boolean stacked;

    public CPacketCheat() {
    }

    public CPacketCheat(Item item, int slot, boolean full) {
        this.item = item;
        this.slot = slot;
        // The constructor's full parameter is what becomes the stacked flag.
        this.stacked = full;
    }

    public void processPacket(IPlayer handler) {
        handler.processCheat(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        // Both the item id and the slot travel as signed 16-bit shorts, so a slot must lie between
        // -32768 and 32767 to arrive unchanged.
        this.item = ItemMap.byId(buf.readShort());
        this.slot = buf.readShort();
        this.stacked = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeShort(ItemMap.getId(this.item));
        buf.writeShort(this.slot);
        buf.writeBoolean(this.stacked);
    }

    public Item getItem() {
        return this.item;
    }

    public boolean isStacked() {
        return this.stacked;
    }

    public int getSlot() {
        return this.slot;
    }

}
