package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.World;

import java.io.IOException;

/**
 * Entity movement without content: only the entity id. The subclasses add a relative move in 1/32
 * block units, a look as byte fractions of a turn, or both, each followed by the ground flag.
 */
public class SPacketEntity implements Packet<IClientPlayer>
{
    protected int entityId;
    /**
     * Deltas of -128 to 127 in 1/32 block, so one packet moves at most 127 / 32, about 4 blocks.
     * For example, 16 is half a block.
     */
    protected byte posX;
    protected byte posY;
    protected byte posZ;
    protected byte yaw;
    protected byte pitch;
    protected boolean onGround;
    /**
     * Not on the wire. The look subclasses set it in both constructors, so a received packet knows
     * whether yaw and pitch were sent.
     */
    protected boolean rotating;

    public SPacketEntity()
    {
    }

    public SPacketEntity(int entityIdIn)
    {
        this.entityId = entityIdIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // Only the id. Subclasses read it through super first, then their own fields.
        this.entityId = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityMovement(this);
    }

    public Entity getEntity(World worldIn)
    {
        return worldIn.getEntityByID(this.entityId);
    }

    public byte getPosX()
    {
        return this.posX;
    }

    public byte getPosY()
    {
        return this.posY;
    }

    public byte getPosZ()
    {
        return this.posZ;
    }

    public byte getYaw()
    {
        return this.yaw;
    }

    public byte getPitch()
    {
        return this.pitch;
    }

    public boolean hasRotations()
    {
        return this.rotating;
    }

    public boolean getOnGround()
    {
        return this.onGround;
    }
}
