/*
 * Names an entity by its id as a var int and an animation type in one byte, delivered to
 * handleAnimation. Only the id is stored, so the packet keeps no reference to the entity.
 */
package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Plays an animation on an entity: 0 swings the held item, 1 is the hurt animation, 4 shows
 * critical hit particles.
 */
public class SPacketAnimation implements Packet<IClientPlayer>
{
    private int entityId;
    private int type;

    public SPacketAnimation()
    {
    }

    public SPacketAnimation(Entity ent, int animationType)
    {
        this.entityId = ent.getId();
        this.type = animationType;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
        // The byte is read unsigned, so types 128 to 255 come back as written; writeByte keeps
        // only the low 8 bits, so a type of 256 would arrive as 0.
        this.type = buf.readUnsignedByte();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        buf.writeByte(this.type);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleAnimation(this);
    }

    public int getEntityID()
    {
        return this.entityId;
    }

    public int getAnimationType()
    {
        return this.type;
    }
}
