/*
 * Sends only a relative move: three signed byte deltas in 1/32 block after the entity id, then the
 * ground flag, with no look.
 */
package common.packet;

import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketEntityRelMove extends SPacketEntity
{
    /**
     * rotating keeps its default of false in both constructors, so hasRotations() returns false
     * and yaw and pitch stay 0.
     */
    public SPacketEntityRelMove()
    {
    }

    public SPacketEntityRelMove(int entityIdIn, byte x, byte y, byte z, boolean onGroundIn)
    {
        super(entityIdIn);
        this.posX = x;
        this.posY = y;
        this.posZ = z;
        this.onGround = onGroundIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        super.readPacketData(buf);
        this.posX = buf.readByte();
        this.posY = buf.readByte();
        this.posZ = buf.readByte();
        this.onGround = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        super.writePacketData(buf);
        buf.writeByte(this.posX);
        buf.writeByte(this.posY);
        buf.writeByte(this.posZ);
        buf.writeBoolean(this.onGround);
    }
}
