package common.packet;

import common.init.BlockMap;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;
import common.world.State;

import java.io.IOException;

/**
 * Shows the breaking effect of a block state at a position; a null state (id -1) shows nothing.
 */
public class SPacketDestroyBlock implements Packet<IClientPlayer>
{
    private LocalPos position;
    private State state;

    public SPacketDestroyBlock()
    {
    }

    /**
     * The state may be null, to show no breaking effect.
     */
    public SPacketDestroyBlock(LocalPos pos, State stateIn)
    {
        this.position = pos;
        this.state = stateIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.position = buf.readBlockPos();
        // BlockMap gives null for id -1 and -1 for a null state.
        this.state = BlockMap.byId(buf.readVarInt());
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeBlockPos(this.position);
        // A null state goes out as -1 and comes back as null.
        buf.writeVarInt(BlockMap.getId(this.state));
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleDestroyBlock(this);
    }

    public LocalPos getPosition()
    {
        return this.position;
    }

    public State getState()
    {
        // Null when the id was -1.
        return this.state;
    }
}
