/*
 * Sends a single cooldown value to the client, encoded as a variable-length int, and hands the
 * packet to handleUseCooldown for getCooldown to read.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketUseCooldown implements Packet<IClientPlayer>
{
    private int cooldown;

    public SPacketUseCooldown()
    {
    }

    public SPacketUseCooldown(int cooldown)
    {
        this.cooldown = cooldown;
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleUseCooldown(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Var-int encoding lets small cooldowns take fewer bytes than a fixed 4-byte int; it must
        // match writeVarInt below.
        this.cooldown = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.cooldown);
    }

    public int getCooldown()
    {
        return this.cooldown;
    }
}
