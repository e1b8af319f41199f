/*
 * Sends an entity's head yaw to the client, packed into one byte, and passes the packet to
 * handleEntityHeadLook. Only the entity id travels, and the entity itself is found later in
 * whichever World the handler supplies.
 */
package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.World;

import java.io.IOException;

public class SPacketEntityHeadLook implements Packet<IClientPlayer>
{
    private int entityId;
    private byte yaw;

    public SPacketEntityHeadLook()
    {
    }

    public SPacketEntityHeadLook(Entity entityIn, byte yawIn)
    {
        this.entityId = entityIn.getId();
        this.yaw = yawIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
        this.yaw = buf.readByte();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        buf.writeByte(this.yaw);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityHeadLook(this);
    }

    /**
     * The lookup happens on each call and in the world given, not when the packet is read.
     */
    public Entity getEntity(World worldIn)
    {
        return worldIn.getEntityByID(this.entityId);
    }

    public byte getYaw()
    {
        return this.yaw;
    }
}
