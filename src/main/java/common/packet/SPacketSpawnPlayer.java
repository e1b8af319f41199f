/*
 * Describes another player appearing. The constructor packs position into 1/32 units and angles
 * into byte fractions of a turn, and the read and write methods move the fields in one matching
 * order with the metadata list last. processPacket passes the packet to handleSpawnPlayer. The
 * position getters keep the packed units, while the yaw and pitch getters convert back to degrees.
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
 * Spawns another player. The position travels in 1/32 block units and the angles as byte
 * fractions of a turn, but the angle getters give degrees.
 */
public class SPacketSpawnPlayer implements Packet<IClientPlayer>
{
    private int entityId;
    private int type;
    private int x;
    private int y;
    private int z;
    private byte yaw;
    private byte pitch;
    private int currentItem;
    private List<DataWatcher.WatchableObject> watcher;

    public SPacketSpawnPlayer()
    {
    }

    /**
     * type is the species id, currentItem the item id of the held item or 0 for none.
     */
    public SPacketSpawnPlayer(int entityIdIn, int typeIn, double xIn, double yIn, double zIn, float yawIn, float pitchIn, int currentItemIn, List<DataWatcher.WatchableObject> watcherIn)
    {
        this.entityId = entityIdIn;
        this.type = typeIn;
        this.x = ExtMath.floord(xIn * 32.0D);
        this.y = ExtMath.floord(yIn * 32.0D);
        this.z = ExtMath.floord(zIn * 32.0D);
        // Truncated to 256ths of a turn: 90 degrees gives 64, and 200 degrees gives 142, stored as
        // -114 after the byte cast.
        this.yaw = (byte)((int)(yawIn * 256.0F / 360.0F));
        this.pitch = (byte)((int)(pitchIn * 256.0F / 360.0F));
        this.currentItem = currentItemIn;
        this.watcher = watcherIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
        this.type = buf.readVarInt();
        this.x = buf.readInt();
        this.y = buf.readInt();
        this.z = buf.readInt();
        this.yaw = buf.readByte();
        this.pitch = buf.readByte();
        // The held item id travels as a signed short, so ids must lie within -32768..32767.
        this.currentItem = buf.readShort();
        // The metadata list is read last, mirroring DataWatcher.writeList at the end of
        // writePacketData.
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
        buf.writeShort(this.currentItem);
        DataWatcher.writeList(this.watcher, buf);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleSpawnPlayer(this);
    }

    public List<DataWatcher.WatchableObject> getData()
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

    public float getYaw()
    {
        // The int product is taken before the float division, so -64 gives -90.0 and 64 gives
        // 90.0. Results range from -180.0 (byte -128) to 178.59375 (byte 127).
        return this.yaw * 360 / 256.0F;
    }

    public float getPitch()
    {
        return this.pitch * 360 / 256.0F;
    }

    public int getCurrentItemID()
    {
        return this.currentItem;
    }
}
