/*
 * Converts an entity's double position and float look into fixed-point values when the packet is
 * built, and sends them as three ints and two bytes. The getters return those raw units unchanged,
 * so a reader divides the position by 32 to get blocks and scales the look by 360/256 to get
 * degrees.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.ExtMath;

import java.io.IOException;

/**
 * Moves an entity to an absolute position in 1/32 block units, with the look as byte fractions of
 * a turn.
 */
public class SPacketEntityTeleport implements Packet<IClientPlayer>
{
    private int entityId;
    private int posX;
    private int posY;
    private int posZ;
    private byte yaw;
    private byte pitch;
    private boolean onGround;

    public SPacketEntityTeleport()
    {
    }

    public SPacketEntityTeleport(int entityIdIn, double x, double y, double z, float yawIn, float pitchIn, boolean onGroundIn)
    {
        this.entityId = entityIdIn;
        // Example: x = 10.5 becomes 336 units. Since a position is an int of 1/32 blocks, it
        // reaches only about 67 million blocks in either direction (2^31 / 32).
        this.posX = ExtMath.floord(x * 32.0D);
        this.posY = ExtMath.floord(y * 32.0D);
        this.posZ = ExtMath.floord(z * 32.0D);
        // Degrees map to 256 steps per turn and are then narrowed to a byte: yaw 90 gives 64, and
        // yaw 270 gives 192, which as a byte is -64, the same direction as -90.
        this.yaw = (byte)((int)(yawIn * 256.0F / 360.0F));
        this.pitch = (byte)((int)(pitchIn * 256.0F / 360.0F));
        this.onGround = onGroundIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The id is a VarInt, unlike the fixed ints of the position that follows it.
        this.entityId = buf.readVarInt();
        this.posX = buf.readInt();
        this.posY = buf.readInt();
        this.posZ = buf.readInt();
        this.yaw = buf.readByte();
        this.pitch = buf.readByte();
        this.onGround = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        buf.writeInt(this.posX);
        buf.writeInt(this.posY);
        buf.writeInt(this.posZ);
        buf.writeByte(this.yaw);
        buf.writeByte(this.pitch);
        buf.writeBoolean(this.onGround);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityTeleport(this);
    }

    public int getEntityId()
    {
        return this.entityId;
    }

    public int getX()
    {
        return this.posX;
    }

    public int getY()
    {
        return this.posY;
    }

    public int getZ()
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

    public boolean getOnGround()
    {
        return this.onGround;
    }
}
