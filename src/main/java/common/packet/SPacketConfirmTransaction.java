/*
 * Sends a window id, the click's action number and a match flag back to the client, where
 * handleConfirmTransaction receives the whole packet. The fields go out in a fixed order: unsigned
 * byte, short, boolean.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * The server's verdict on a window click: whether the client's predicted result matched.
 */
public class SPacketConfirmTransaction implements Packet<IClientPlayer>
{
    private int windowId;
    private short actionNumber;
    private boolean matching;

    public SPacketConfirmTransaction()
    {
    }

    public SPacketConfirmTransaction(int windowIdIn, short actionNumberIn, boolean matchingIn)
    {
        this.windowId = windowIdIn;
        this.actionNumber = actionNumberIn;
        this.matching = matchingIn;
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleConfirmTransaction(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Window ids have the same one-byte limit as SPacketCloseWindow: a value outside 0 to 255
        // is cut to its low 8 bits, so 300 arrives as 44.
        this.windowId = buf.readUnsignedByte();
        // The action number is a signed short, so any value from -32768 to 32767 comes back
        // unchanged.
        this.actionNumber = buf.readShort();
        this.matching = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.windowId);
        buf.writeShort(this.actionNumber);
        buf.writeBoolean(this.matching);
    }

    public int getWindowId()
    {
        return this.windowId;
    }

    public short getActionNumber()
    {
        return this.actionNumber;
    }

    public boolean isMatching()
    {
        return this.matching;
    }
}
