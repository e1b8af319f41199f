/*
 * Describes a newly spawned living entity in packed fixed-point form. The full constructor
 * converts world doubles and degree floats into wire units, and the read and write methods move
 * them in one fixed order, with the metadata list last through DataWatcher. processPacket passes
 * the packet to handleSpawnMob. The getters return the packed values unconverted, so whoever reads
 * them divides by 32 for position, multiplies by 360/256 for angles and divides by 8000 for
 * velocity.
 */
package common.packet;

import common.entity.DataWatcher;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.ExtMath;

import java.io.IOException;
import java.util.List;

/**
 * Spawns a living entity of a species. Position in 1/32 block units, angles as byte fractions of
 * a turn, velocity in 1/8000 block per tick.
 */
public class SPacketSpawnMob implements Packet<IClientPlayer>
{
    private int entityId;
    private int type;
    private int x;
    private int y;
    private int z;
    private int velocityX;
    private int velocityY;
    private int velocityZ;
    private byte yaw;
    private byte pitch;
    private byte headYaw;
    private List<DataWatcher.WatchableObject> watcher;

    public SPacketSpawnMob()
    {
    }

    public SPacketSpawnMob(int entityIdIn, int typeIn, double xIn, double yIn, double zIn, float yawIn, float pitchIn, float headYawIn, double motionX, double motionY, double motionZ, List<DataWatcher.WatchableObject> watcherIn)
    {
        this.entityId = entityIdIn;
        this.type = typeIn;
        // floord rounds down rather than toward zero. So x = 10.5 gives 336, and x = -0.01 gives
        // -0.32 floored to -1, not 0.
        this.x = ExtMath.floord(xIn * 32.0D);
        this.y = ExtMath.floord(yIn * 32.0D);
        this.z = ExtMath.floord(zIn * 32.0D);
        // Degrees become 256ths of a turn, truncated by the int cast: 90 gives 64. 270 gives 192,
        // which the byte cast stores as -64.
        this.yaw = (byte)((int)(yawIn * 256.0F / 360.0F));
        this.pitch = (byte)((int)(pitchIn * 256.0F / 360.0F));
        this.headYaw = (byte)((int)(headYawIn * 256.0F / 360.0F));
        // Clamped to 3.9 blocks per tick so the value fits a short.
        this.velocityX = (int)(ExtMath.clampd(motionX, -3.9D, 3.9D) * 8000.0D);
        // For example 0.5 blocks per tick becomes 4000, and the clamp limit 3.9 gives 31200,
        // within the short maximum of 32767.
        this.velocityY = (int)(ExtMath.clampd(motionY, -3.9D, 3.9D) * 8000.0D);
        this.velocityZ = (int)(ExtMath.clampd(motionZ, -3.9D, 3.9D) * 8000.0D);
        // The metadata list is stored as given, not copied.
        this.watcher = watcherIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The field order must match writePacketData exactly. Entity id and type are
        // variable-length ints, the position is three full ints, the angles are bytes and the
        // velocities are shorts that sign-extend back into int.
        this.entityId = buf.readVarInt();
        this.type = buf.readVarInt();
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.z = buf.readInt();
        this.yaw = buf.readByte();
        this.pitch = buf.readByte();
        this.headYaw = buf.readByte();
        this.velocityX = buf.readShort();
        this.velocityY = buf.readShort();
        this.velocityZ = buf.readShort();
        // The metadata list is read last, after all fixed-size fields, mirroring
        // DataWatcher.writeList at the end of writePacketData.
        this.watcher = DataWatcher.readList(buf);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        buf.writeVarInt(this.type);
        buf.writeInt(this.x);
        buf.writeInt(this.y);
        buf.writeInt(this.z);
        buf.writeByte(this.yaw);
        buf.writeByte(this.pitch);
        buf.writeByte(this.headYaw);
        buf.writeShort(this.velocityX);
        buf.writeShort(this.velocityY);
        buf.writeShort(this.velocityZ);
        DataWatcher.writeList(this.watcher, buf);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleSpawnMob(this);
    }

    public List<DataWatcher.WatchableObject> getMetadata()
    {
        return this.watcher;
    }

    public int getEntityID()
    {
        return this.entityId;
    }

    public int getEntityType()
    {
        return this.type;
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

    public int getVelocityX()
    {
        return this.velocityX;
    }

    public int getVelocityY()
    {
        return this.velocityY;
    }

    public int getVelocityZ()
    {
        return this.velocityZ;
    }

    public byte getYaw()
    {
        return this.yaw;
    }

    public byte getPitch()
    {
        return this.pitch;
    }

    public byte getHeadYaw()
    {
        return this.headYaw;
    }
}
