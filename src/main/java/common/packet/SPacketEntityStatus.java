/*
 * Sends an entity id as a fixed int plus one status byte; on the client the entity is looked up by
 * id in the given world through getEntity.
 */
package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.World;

import java.io.IOException;

/**
 * A status byte for an entity, handled by the entity itself.
 */
public class SPacketEntityStatus implements Packet<IClientPlayer>
{
    private int entityId;
    private byte logicOpcode;

    public SPacketEntityStatus()
    {
    }

    public SPacketEntityStatus(int entityIdIn, byte opCodeIn)
    {
        this.entityId = entityIdIn;
        this.logicOpcode = opCodeIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readInt();
        this.logicOpcode = buf.readByte();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeInt(this.entityId);
        buf.writeByte(this.logicOpcode);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityStatus(this);
    }

    public Entity getEntity(World worldIn)
    {
        // The lookup happens when the packet is handled, in the world passed in, so the result
        // depends on that world's entities at that moment; the packet holds only the id.
        return worldIn.getEntityByID(this.entityId);
    }

    public byte getOpCode()
    {
        return this.logicOpcode;
    }
}
