/*
 * Combines a relative move and a look: after the entity id come three position deltas, yaw, pitch
 * and the ground flag. Each delta is one signed byte in 1/32 block.
 */
package common.packet;

import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketEntityLookMove extends SPacketEntity
{
    public SPacketEntityLookMove()
    {
        // Set here too because the receiving side builds the packet with this constructor before
        // readPacketData runs, and rotating itself is never sent.
        this.rotating = true;
    }

    public SPacketEntityLookMove(int entityIdIn, byte x, byte y, byte z, byte yawIn, byte pitchIn, boolean onGroundIn)
    {
        super(entityIdIn);
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.yaw = yawIn;
        this.pitch = pitchIn;
        this.onGround = onGroundIn;
        this.rotating = true;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        super.readPacketData(buf);
        this.posX = buf.readByte();
        this.posY = buf.readByte();
        // Each delta is a signed byte, so one packet moves an entity by -128 to 127 units per
        // axis, that is from -4 to just under 4 blocks.
        this.posZ = buf.readByte();
        this.yaw = buf.readByte();
        this.pitch = buf.readByte();
        this.onGround = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        super.writePacketData(buf);
        buf.writeByte(this.posX);
        buf.writeByte(this.posY);
        buf.writeByte(this.posZ);
        buf.writeByte(this.yaw);
        buf.writeByte(this.pitch);
        buf.writeBoolean(this.onGround);
    }
}
