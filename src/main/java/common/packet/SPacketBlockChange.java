/*
 * Sends a block position and the block's state as a var int, converting between state and id
 * through BlockMap on both sides. The conversion only works if the sender and the receiver use the
 * same BlockMap id table.
 */
package common.packet;

import common.init.BlockMap;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;
import common.world.State;

import java.io.IOException;

/**
 * Sets one block; the state travels as its BlockMap id.
 */
public class SPacketBlockChange implements Packet<IClientPlayer>
{
    private LocalPos blockPosition;
    private State blockState;

    public SPacketBlockChange()
    {
    }

    public SPacketBlockChange(LocalPos pos, State state)
    {
        this.blockPosition = pos;
        this.blockState = state;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.blockPosition = buf.readBlockPos();
        // The state is resolved while decoding, so BlockMap must already be populated when this
        // packet is read.
        this.blockState = BlockMap.byId(buf.readVarInt());
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeBlockPos(this.blockPosition);
        // getId here and byId on the receiving side must be inverse to each other, or the wrong
        // block is placed.
        buf.writeVarInt(BlockMap.getId(this.blockState));
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleBlockChange(this);
    }

    public State getBlockState()
    {
        return this.blockState;
    }

    public LocalPos getBlockPosition()
    {
        return this.blockPosition;
    }
}
