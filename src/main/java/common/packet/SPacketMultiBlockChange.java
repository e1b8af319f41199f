/*
 * Sends a batch of block changes inside one chunk column to the client and passes the packet to
 * handleMultiBlockChange. The chunk coordinates go once as ints, followed by a varint count. Each
 * change then sends its packed long position and the varint id that BlockMap gives its State, and
 * reading rebuilds each State with BlockMap.byId. The static getPos turns a packed position back
 * into world coordinates using the chunk coordinates.
 */
package common.packet;

import common.init.BlockMap;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;
import common.world.State;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPacketMultiBlockChange implements Packet<IClientPlayer>
{
    private int chunkPosCoordX;
    private int chunkPosCoordZ;
    /**
     * The array is shared with the caller and returned directly by getChangedBlocks.
     */
    private SPacketMultiBlockChange.BlockUpdateData[] changedBlocks;

    // raw layout: bits 36-39 local x, bits 32-35 local z, low 32 bits y
    public static LocalPos getPos(int posX, int posZ, long position)
    {
        // The chunk coordinates are shifted left by 4 (times 16) before the local nibble is added,
        // and the low 32 bits are cast to a signed int for y. For chunk x 2, chunk z -1 and a
        // position of (5L<<36)|(3L<<32)|64, this gives x 37, y 64 and z -13.
        return new LocalPos(new LocalPos((posX << 4) + (int)(position >> 36 & 15L), (int)(position & -1L), (posZ << 4) + (int)(position >> 32 & 15L)));
    }

    public SPacketMultiBlockChange()
    {
    }

    public SPacketMultiBlockChange(int posX, int posZ, SPacketMultiBlockChange.BlockUpdateData[] changes)
    {
        this.chunkPosCoordX = posX;
        this.chunkPosCoordZ = posZ;
        this.changedBlocks = changes;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.chunkPosCoordX = buf.readInt();
        this.chunkPosCoordZ = buf.readInt();
        int count = buf.readVarInt();

        // A negative count is rejected before any entry is read.
        if (count < 0)
        {
            throw new IOException("Invalid block change count: " + count);
        }

        List<SPacketMultiBlockChange.BlockUpdateData> changes = new ArrayList<>();

        for (int i = 0; i < count; ++i)
        {
            changes.add(new SPacketMultiBlockChange.BlockUpdateData(buf.readLong(), BlockMap.byId(buf.readVarInt())));
        }

        this.changedBlocks = changes.toArray(new SPacketMultiBlockChange.BlockUpdateData[changes.size()]);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeInt(this.chunkPosCoordX);
        buf.writeInt(this.chunkPosCoordZ);
        buf.writeVarInt(this.changedBlocks.length);
        SPacketMultiBlockChange.BlockUpdateData[] changes = this.changedBlocks;
        int i = changes.length;

        for (int j = 0; j < i; ++j)
        {
            SPacketMultiBlockChange.BlockUpdateData update = changes[j];
            buf.writeLong(update.getRawPos());
            buf.writeVarInt(BlockMap.getId(update.getBlockState()));
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleMultiBlockChange(this);
    }

    public SPacketMultiBlockChange.BlockUpdateData[] getChangedBlocks()
    {
        return this.changedBlocks;
    }

    public int getChunkPosX()
    {
        return this.chunkPosCoordX;
    }

    public int getChunkPosZ()
    {
        return this.chunkPosCoordZ;
    }

    public static class BlockUpdateData
    {
        /**
         * The packed value is kept as given and sent unchanged, and getPos decodes it.
         */
        private final long position;
        private final State blockState;

        public BlockUpdateData(long raw, State state)
        {
            this.position = raw;
            this.blockState = state;
        }

        public long getRawPos()
        {
            return this.position;
        }

        public State getBlockState()
        {
            return this.blockState;
        }
    }
}
