/*
 * Carries one window id from server to client and passes the packet to the client handler, which
 * reads nothing from it through a getter.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Closes the open window; the client closes whatever screen is open.
 */
public class SPacketCloseWindow implements Packet<IClientPlayer>
{
    private int windowId;

    public SPacketCloseWindow()
    {
    }

    public SPacketCloseWindow(int windowIdIn)
    {
        this.windowId = windowIdIn;
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleCloseWindow(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The id travels as one byte: writeByte keeps only the low 8 bits and readUnsignedByte
        // returns 0 to 255, so 256 arrives as 0 and -1 as 255.
        this.windowId = buf.readUnsignedByte();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.windowId);
    }
}
