/*
 * Adds a look to the id-only movement packet: yaw and pitch as single bytes, then the ground flag,
 * with no change of position.
 */
package common.packet;

import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketEntityLook extends SPacketEntity
{
    public SPacketEntityLook()
    {
        // rotating is never sent, so it is also set in this empty constructor, which is used
        // before reading; this makes hasRotations() return true on the receiving side as well.
        this.rotating = true;
    }

    public SPacketEntityLook(int entityIdIn, byte yawIn, byte pitchIn, boolean onGroundIn)
    {
        super(entityIdIn);
        this.yaw = yawIn;
        this.pitch = pitchIn;
        this.onGround = onGroundIn;
        this.rotating = true;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        super.readPacketData(buf);
        this.yaw = buf.readByte();
        this.pitch = buf.readByte();
        this.onGround = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        super.writePacketData(buf);
        buf.writeByte(this.yaw);
        buf.writeByte(this.pitch);
        buf.writeBoolean(this.onGround);
    }
}
