/*
 * Tells the client to open a window with an id, a title, a tier, a slot count and an input count,
 * and passes the packet to handleOpenWindow.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketOpenWindow implements Packet<IClientPlayer>
{
    private int windowId;
    private String title;
    private int tier;
    private int slotCount;
    private int inputs;

    public SPacketOpenWindow()
    {
    }

    public SPacketOpenWindow(int id, String title, int tier, int slots, int inputs)
    {
        this.windowId = id;
        this.title = title;
        this.tier = tier;
        this.slotCount = slots;
        this.inputs = inputs;
    }

    public void processPacket(IClientPlayer handler)
    {
       handler.handleOpenWindow(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The id goes out as one byte and is read back unsigned, so values from 0 to 255 arrive as
        // sent.
        this.windowId = buf.readUnsignedByte();
        this.title = buf.readString(512);
        this.tier = buf.readVarInt();
        // On the wire, inputs comes before slotCount, unlike the constructor's parameter order.
        // The reader follows the writer's order, so the two methods must change together.
        this.inputs = buf.readVarInt();
        this.slotCount = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.windowId);
        buf.writeString(this.title);
        buf.writeVarInt(this.tier);
        buf.writeVarInt(this.inputs);
        buf.writeVarInt(this.slotCount);
    }

    public int getWindowId()
    {
        return this.windowId;
    }

    public String getTitle()
    {
        return this.title;
    }

    public int getTier()
    {
        return this.tier;
    }

    public int getSlotCount()
    {
        return this.slotCount;
    }
    
    public int getInputs()
    {
    	return this.inputs;
    }
}
