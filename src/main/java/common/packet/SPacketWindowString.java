/*
 * Updates one string variable of a window on the client: window id, variable index and value
 * travel in that order and handleWindowString reads them through the getters.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketWindowString implements Packet<IClientPlayer>
{
    private int windowId;
    private int varIndex;
    private String varValue;

    public SPacketWindowString()
    {
    }

    public SPacketWindowString(int windowIdIn, int varIndexIn, String varValueIn)
    {
        this.windowId = windowIdIn;
        this.varIndex = varIndexIn;
        this.varValue = varValueIn;
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleWindowString(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The window id is one unsigned byte, so only 0 to 255 arrive.
        this.windowId = buf.readUnsignedByte();
        this.varIndex = buf.readVarInt();
        // The value is read with a limit of 512 passed to readString.
        this.varValue = buf.readString(512);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        // writeByte keeps only the low 8 bits, so a window id of 300 arrives as 44.
        buf.writeByte(this.windowId);
        buf.writeVarInt(this.varIndex);
        buf.writeString(this.varValue);
    }

    public int getWindowId()
    {
        return this.windowId;
    }

    public int getVarIndex()
    {
        return this.varIndex;
    }

    public String getVarValue()
    {
        return this.varValue;
    }
}
