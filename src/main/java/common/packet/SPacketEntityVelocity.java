/*
 * Scales an entity's velocity into fixed-point ints when the packet is built and sends each axis
 * as a short after the VarInt id. The getters return the scaled values, so readers divide by 8000
 * to get blocks per tick.
 */
package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.ExtMath;

import java.io.IOException;

/**
 * Sets an entity's velocity, in 1/8000 block per tick.
 */
public class SPacketEntityVelocity implements Packet<IClientPlayer>
{
    private int entityID;
    private int motionX;
    private int motionY;
    private int motionZ;

    public SPacketEntityVelocity()
    {
    }

    public SPacketEntityVelocity(Entity entityIn)
    {
        // Reads the entity's id and current motion once, so later changes to its motion are not
        // carried by this packet.
        this(entityIn.getId(), entityIn.motionX, entityIn.motionY, entityIn.motionZ);
    }

    public SPacketEntityVelocity(int entityIDIn, double motionXIn, double motionYIn, double motionZIn)
    {
        this.entityID = entityIDIn;
        // Clamped to 3.9 blocks per tick so the value fits a short.
        this.motionX = (int)(ExtMath.clampd(motionXIn, -3.9D, 3.9D) * 8000.0D);
        // Example: a motion of 0.5 becomes 4000, while 5.0 is first clamped to 3.9 and becomes
        // 31200, below the short limit of 32767.
        this.motionY = (int)(ExtMath.clampd(motionYIn, -3.9D, 3.9D) * 8000.0D);
        this.motionZ = (int)(ExtMath.clampd(motionZIn, -3.9D, 3.9D) * 8000.0D);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityID = buf.readVarInt();
        // readShort keeps the sign, so negative velocities survive the round trip: -31200 is
        // written as two bytes and read back as -31200.
        this.motionX = buf.readShort();
        this.motionY = buf.readShort();
        this.motionZ = buf.readShort();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityID);
        buf.writeShort(this.motionX);
        buf.writeShort(this.motionY);
        buf.writeShort(this.motionZ);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityVelocity(this);
    }

    public int getEntityID()
    {
        return this.entityID;
    }

    public int getMotionX()
    {
        return this.motionX;
    }

    public int getMotionY()
    {
        return this.motionY;
    }

    public int getMotionZ()
    {
        return this.motionZ;
    }
}
