/*
 * Describes a newly spawned object entity. The constructor packs position, angles and speed into
 * wire units, the read and write methods move the fields in one matching order, and processPacket
 * passes the packet to handleSpawnObject. Unlike the mob spawn, the type goes as a single byte,
 * pitch is sent before yaw, and a full int data value comes before the speeds. The getters return
 * the packed values unconverted.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.ExtMath;

import java.io.IOException;

/**
 * Spawns an object entity by its object type id. Position in 1/32 block units, angles as byte
 * fractions of a turn, speed in 1/8000 block per tick; data is the extra value for object types
 * that take one.
 */
public class SPacketSpawnObject implements Packet<IClientPlayer>
{
    private int entityId;
    private int x;
    private int y;
    private int z;
    private int speedX;
    private int speedY;
    private int speedZ;
    /**
     * pitch and yaw are held as int but are only ever set from byte values, so they stay within
     * -128..127.
     */
    private int pitch;
    private int yaw;
    private int type;
    private int data;

    public SPacketSpawnObject()
    {
    }

    public SPacketSpawnObject(int entityIdIn, int typeIn, double xIn, double yIn, double zIn, float yawIn, float pitchIn, int dataIn, double speedXIn, double speedYIn, double speedZIn)
    {
        this.entityId = entityIdIn;
        this.type = typeIn;
        // Rounded down: a position of -0.5 gives -16, and 2.01 gives 64.32 floored to 64.
        this.x = ExtMath.floord(xIn * 32.0D);
        this.y = ExtMath.floord(yIn * 32.0D);
        this.z = ExtMath.floord(zIn * 32.0D);
        // Degrees to 256ths of a turn: 45 gives 32, and 180 gives 128, which the byte cast stores
        // as -128.
        this.yaw = (byte)((int)(yawIn * 256.0F / 360.0F));
        this.pitch = (byte)((int)(pitchIn * 256.0F / 360.0F));
        this.data = dataIn;
        // Clamped to 3.9 blocks per tick so the value fits a short.
        this.speedX = (int)(ExtMath.clampd(speedXIn, -3.9D, 3.9D) * 8000.0D);
        this.speedY = (int)(ExtMath.clampd(speedYIn, -3.9D, 3.9D) * 8000.0D);
        this.speedZ = (int)(ExtMath.clampd(speedZIn, -3.9D, 3.9D) * 8000.0D);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
        // The type is read back as a signed byte, so it must lie within -128..127 to survive the
        // round trip; a written 200 comes back as -56.
        this.type = buf.readByte();
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.z = buf.readInt();
        this.pitch = buf.readByte();
        this.yaw = buf.readByte();
        // data is a full four-byte int, so any int value passes through unchanged.
        this.data = buf.readInt();
        this.speedX = buf.readShort();
        this.speedY = buf.readShort();
        this.speedZ = buf.readShort();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        buf.writeByte(this.type);
        buf.writeInt(this.x);
        buf.writeInt(this.y);
        buf.writeInt(this.z);
        buf.writeByte(this.pitch);
        buf.writeByte(this.yaw);
        buf.writeInt(this.data);
        buf.writeShort(this.speedX);
        buf.writeShort(this.speedY);
        buf.writeShort(this.speedZ);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleSpawnObject(this);
    }

    public int getEntityID()
    {
        return this.entityId;
    }

    public int getX()
    {
        return this.x;
    }

    public int getY()
    {
        return this.y;
    }

    public int getZ()
    {
        return this.z;
    }

    public int getSpeedX()
    {
        return this.speedX;
    }

    public int getSpeedY()
    {
        return this.speedY;
    }

    public int getSpeedZ()
    {
        return this.speedZ;
    }

    public int getPitch()
    {
        return this.pitch;
    }

    public int getYaw()
    {
        return this.yaw;
    }

    public int getType()
    {
        return this.type;
    }

    public int getData()
    {
        return this.data;
    }
}
