/*
 * Holds a window id, a property index and that property's value. They are written as a byte and
 * two variable-length ints, read back in the same order, and passed to handleWindowProperty.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Sets one indexed int variable of an open window, such as a progress bar.
 */
public class SPacketWindowProperty implements Packet<IClientPlayer>
{
    private int windowId;
    private int varIndex;
    private int varValue;

    public SPacketWindowProperty()
    {
    }

    public SPacketWindowProperty(int windowIdIn, int varIndexIn, int varValueIn)
    {
        this.windowId = windowIdIn;
        this.varIndex = varIndexIn;
        this.varValue = varValueIn;
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleWindowProperty(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Read unsigned, so the window id comes back in 0..255 whatever sign it was written with.
        this.windowId = buf.readUnsignedByte();
        // Index then value, the same order writePacketData uses; swapping either side would mix
        // the two up.
        this.varIndex = buf.readVarInt();
        this.varValue = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.windowId);
        buf.writeVarInt(this.varIndex);
        buf.writeVarInt(this.varValue);
    }

    public int getWindowId()
    {
        return this.windowId;
    }

    public int getVarIndex()
    {
        return this.varIndex;
    }

    public int getVarValue()
    {
        return this.varValue;
    }
}
