/*
 * Tells the client which item stack belongs at a block position, handing it to handleUpdatePipe.
 * The position is written before the stack, and readPacketData must consume them in that same
 * order or the stack would be decoded from position bytes.
 */
package common.packet;

import common.item.ItemStack;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;

import java.io.IOException;

public class SPacketUpdatePipe implements Packet<IClientPlayer>
{
    private LocalPos position;
    /**
     * Encoded and decoded through PacketBuffer's item stack methods, so its format is defined
     * there.
     */
    private ItemStack item;

    public SPacketUpdatePipe()
    {
    }

    public SPacketUpdatePipe(LocalPos pos, ItemStack item)
    {
        this.position = pos;
        this.item = item;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.position = buf.readBlockPos();
        this.item = buf.readItemStack();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeBlockPos(this.position);
        buf.writeItemStack(this.item);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleUpdatePipe(this);
    }

    public LocalPos getPos()
    {
        return this.position;
    }

    public ItemStack getItem()
    {
        return this.item;
    }
}
