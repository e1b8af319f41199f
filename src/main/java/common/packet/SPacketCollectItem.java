/*
 * Pairs two entity ids, the collected entity first and the collecting one second, and hands them
 * to the client handler; both travel as VarInts, written and read in the same order.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * An entity picked up an item or experience entity, which is then removed.
 */
public class SPacketCollectItem implements Packet<IClientPlayer>
{
    private int collectedItemEntityId;
    private int entityId;

    public SPacketCollectItem()
    {
    }

    public SPacketCollectItem(int collectedItemEntityIdIn, int entityIdIn)
    {
        this.collectedItemEntityId = collectedItemEntityIdIn;
        this.entityId = entityIdIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The read order must match writePacketData: the collected entity's id comes first, then
        // the collector's, and swapping either side would swap the two roles on the client.
        this.collectedItemEntityId = buf.readVarInt();
        this.entityId = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.collectedItemEntityId);
        buf.writeVarInt(this.entityId);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleCollectItem(this);
    }

    public int getCollectedItemEntityID()
    {
        return this.collectedItemEntityId;
    }

    public int getEntityID()
    {
        return this.entityId;
    }
}
