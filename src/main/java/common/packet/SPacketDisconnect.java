/*
 * Carries a disconnect message from server to client and passes the packet to handleDisconnect;
 * reading and writing move just that one string.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketDisconnect implements Packet<IClientPlayer>
{
    private String message;

    public SPacketDisconnect()
    {
    }

    public SPacketDisconnect(String message)
    {
        this.message = message;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The message is read back with a readString limit of 2048.
        this.message = buf.readString(2048);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeString(this.message);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleDisconnect(this);
    }

    public String getMessage()
    {
        return this.message;
    }
}
