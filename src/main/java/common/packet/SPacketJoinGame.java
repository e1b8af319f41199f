/*
 * Extends the respawn packet with the player's entity id and passes the result to handleJoinGame
 * instead of the parent's handler. The id is sent as a fixed-size int ahead of everything the
 * parent writes.
 */
package common.packet;

import common.dimension.Dimension;
import common.network.IClientPlayer;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketJoinGame extends SPacketRespawn
{
    private int entityId;

    public SPacketJoinGame()
    {
    }

    public SPacketJoinGame(int id, Dimension dim, long time, String name, int type, boolean editor, boolean editChar)
    {
    	super(dim, time, name, type, editor, editChar);
    	this.entityId = id;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readInt();
    	// The id must be read before the parent's fields because writePacketData puts it first.
    	super.readPacketData(buf);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeInt(this.entityId);
    	super.writePacketData(buf);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleJoinGame(this);
    }

    public int getEntityId()
    {
        return this.entityId;
    }
}
