/*
 * Sends an entity id followed by a list of watched values; encoding the list is left to
 * DataWatcher.writeList and readList, and the client handler gets it back through getMetadata.
 */
package common.packet;

import common.entity.DataWatcher;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.List;

/**
 * Updates data watcher values of an entity.
 */
public class SPacketEntityMetadata implements Packet<IClientPlayer>
{
    private int entityId;
    private List<DataWatcher.WatchableObject> watcher;

    public SPacketEntityMetadata()
    {
    }

    public SPacketEntityMetadata(int entityIdIn, List<DataWatcher.WatchableObject> watcherIn)
    {
        this.entityId = entityIdIn;
        // The list is held by reference, so whatever it contains when writePacketData runs is what
        // gets sent.
        this.watcher = watcherIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
        // The read order mirrors writing, with the VarInt id first and then the list, so
        // DataWatcher.readList starts exactly where writeList began.
        this.watcher = DataWatcher.readList(buf);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        DataWatcher.writeList(this.watcher, buf);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityMetadata(this);
    }

    public List<DataWatcher.WatchableObject> getMetadata()
    {
        return this.watcher;
    }

    public int getEntityId()
    {
        return this.entityId;
    }
}
