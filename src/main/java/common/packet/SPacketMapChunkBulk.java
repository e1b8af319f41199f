/*
 * Holds several chunk columns in four parallel arrays indexed together: the x, z, section indices
 * and block bytes for chunk i all sit at index i. Reading and writing reuse SPacketChunkData's
 * extend helpers, so both packets share one section layout. Handlers walk the chunks from 0 to
 * getChunkCount() - 1 through the indexed getters.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Several whole chunk columns at once, each in the chunk format described at SPacketChunkData
 * (always full). Wire: VarInt count, then per chunk int x, int z, extend and data as there.
 */
public class SPacketMapChunkBulk implements Packet<IClientPlayer>
{
    private int[] xPositions;
    private int[] zPositions;
    private int[][] extendArrays;
    private byte[][] datas;

    public SPacketMapChunkBulk()
    {
    }

    /**
     * All four arrays need at least the length of xs: writePacketData takes the count from xs and
     * indexes the other three with it, so a shorter array throws an index exception.
     */
    public SPacketMapChunkBulk(int[] xs, int[] zs, int[][] extendsIn, byte[][] datasIn)
    {
        this.xPositions = xs;
        this.zPositions = zs;
        this.extendArrays = extendsIn;
        this.datas = datasIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // All arrays are sized from the one count before the loop; a count of 0 leaves them empty,
        // and getChunkCount() then returns 0.
        int count = buf.readVarInt();
        this.xPositions = new int[count];
        this.zPositions = new int[count];
        this.extendArrays = new int[count][];
        this.datas = new byte[count][];

        for (int i = 0; i < count; ++i)
        {
            this.xPositions[i] = buf.readInt();
            this.zPositions[i] = buf.readInt();
            // For each chunk the extend list comes before the data, as in SPacketChunkData, and
            // the data then holds 8192 bytes per listed section.
            this.extendArrays[i] = SPacketChunkData.readExtend(buf);
            this.datas[i] = buf.readByteArray();
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.xPositions.length);

        for (int i = 0; i < this.xPositions.length; ++i)
        {
            buf.writeInt(this.xPositions[i]);
            buf.writeInt(this.zPositions[i]);
            SPacketChunkData.writeExtend(buf, this.extendArrays[i]);
            buf.writeByteArray(this.datas[i]);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleMapChunkBulk(this);
    }

    public int getChunkX(int index)
    {
        return this.xPositions[index];
    }

    public int getChunkZ(int index)
    {
        return this.zPositions[index];
    }

    /**
     * The count comes from xPositions alone, the same array writePacketData uses for the count it
     * sends.
     */
    public int getChunkCount()
    {
        return this.xPositions.length;
    }

    public byte[] getChunkBytes(int index)
    {
        return this.datas[index];
    }

    public int[] getChunkExtend(int index)
    {
        return this.extendArrays[index];
    }
}
