/*
 * Tells the client which hotbar slot to hold and passes the packet to handleHeldItemChange; the
 * index is the only field and travels as a single byte.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketHeldItemChange implements Packet<IClientPlayer>
{
    private int heldItemHotbarIndex;

    public SPacketHeldItemChange()
    {
    }

    public SPacketHeldItemChange(int hotbarIndexIn)
    {
        this.heldItemHotbarIndex = hotbarIndexIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The byte read back is widened to int, so the index has to fit in one byte to arrive
        // unchanged.
        this.heldItemHotbarIndex = buf.readByte();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.heldItemHotbarIndex);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleHeldItemChange(this);
    }

    public int getHeldItemHotbarIndex()
    {
        return this.heldItemHotbarIndex;
    }
}
