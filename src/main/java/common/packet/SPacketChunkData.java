package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Block data of one chunk column, as read by the client chunk's setData(data, extend, full).
 * Chunk format (also used per chunk by SPacketMapChunkBulk):
 * <ul>
 * <li>extend: the indices (block y >> 4) of the 16x16x16 sections sent, in the order of the
 * data; any int, as the world has no height limit.</li>
 * <li>data: for each entry of extend in turn, 4096 block state ids (BlockMap.getId) as 2-byte
 * big-endian chars in BlockArray order (index y << 8 | z << 4 | x), so 8192 bytes per section and
 * 8192 * extend.length bytes in all. No light and nothing else.</li>
 * <li>full (isFull): true replaces the whole column, sections not in extend are dropped and
 * read as missing sections do (filler below y 0, air above). false replaces only the sections
 * listed. full with an empty extend unloads the chunk.</li>
 * </ul>
 * Wire: int x, int z, boolean full, VarInt count + count ints (extend), byte array (data).
 */
public class SPacketChunkData implements Packet<IClientPlayer>
{
    private int chunkX;
    private int chunkZ;
    private boolean full;
    private int[] extend;
    private byte[] data;

    public SPacketChunkData()
    {
    }

    public SPacketChunkData(int x, int z, boolean fullIn, int[] extendIn, byte[] dataIn)
    {
        this.chunkX = x;
        this.chunkZ = z;
        this.full = fullIn;
        this.extend = extendIn;
        this.data = dataIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.chunkX = buf.readInt();
        this.chunkZ = buf.readInt();
        this.full = buf.readBoolean();
        // An empty extend gives an empty array. With full set, that unloads the chunk.
        this.extend = readExtend(buf);
        // Its length is 8192 * extend.length, so 3 sections give 24576 bytes.
        this.data = buf.readByteArray();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeInt(this.chunkX);
        buf.writeInt(this.chunkZ);
        buf.writeBoolean(this.full);
        writeExtend(buf, this.extend);
        buf.writeByteArray(this.data);
    }

    /**
     * Shared with SPacketMapChunkBulk, so both packets keep one section list format.
     */
    static int[] readExtend(PacketBuffer buf)
    {
        int[] extend = new int[buf.readVarInt()];

        for (int i = 0; i < extend.length; ++i)
        {
            // Plain ints, because a section index may be negative.
            extend[i] = buf.readInt();
        }

        return extend;
    }

    static void writeExtend(PacketBuffer buf, int[] extend)
    {
        buf.writeVarInt(extend.length);

        for (int i = 0; i < extend.length; ++i)
        {
            buf.writeInt(extend[i]);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleChunkData(this);
    }

    /**
     * Returns the array itself, not a copy.
     */
    public byte[] getExtractedDataBytes()
    {
        return this.data;
    }

    public int[] getExtractedExtend()
    {
        return this.extend;
    }

    public int getChunkX()
    {
        return this.chunkX;
    }

    public int getChunkZ()
    {
        return this.chunkZ;
    }

    public boolean isFull()
    {
        return this.full;
    }
}
