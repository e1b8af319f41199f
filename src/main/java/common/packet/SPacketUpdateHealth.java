/*
 * Sends one health value from server to client as a plain 4-byte int with no range check.
 * readPacketData and writePacketData mirror each other, and processPacket passes the packet to
 * handleUpdateHealth, which reads getHealth.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketUpdateHealth implements Packet<IClientPlayer>
{
    private int health;

    public SPacketUpdateHealth()
    {
    }

    public SPacketUpdateHealth(int health)
    {
        this.health = health;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.health = buf.readInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeInt(this.health);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleUpdateHealth(this);
    }

    public int getHealth()
    {
        return this.health;
    }
}
