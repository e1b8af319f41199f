/*
 * Sends a list of entity ids as a VarInt count followed by one VarInt per id, and passes the array
 * to the client handler unchanged.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Removes the listed entities from the client's world.
 */
public class SPacketDestroyEntities implements Packet<IClientPlayer>
{
    private int[] entityIDs;

    public SPacketDestroyEntities()
    {
    }

    /**
     * The varargs form accepts one id or a whole array. A passed array is stored itself, not
     * copied, so later changes to it show up in the packet.
     */
    public SPacketDestroyEntities(int... entityIDsIn)
    {
        this.entityIDs = entityIDsIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // An empty list is valid: a count of 0 gives an empty array and the loop reads nothing.
        this.entityIDs = new int[buf.readVarInt()];

        for (int i = 0; i < this.entityIDs.length; ++i)
        {
            this.entityIDs[i] = buf.readVarInt();
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityIDs.length);

        for (int i = 0; i < this.entityIDs.length; ++i)
        {
            buf.writeVarInt(this.entityIDs[i]);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleDestroyEntities(this);
    }

    public int[] getEntityIDs()
    {
        return this.entityIDs;
    }
}
