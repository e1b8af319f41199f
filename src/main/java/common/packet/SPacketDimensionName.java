/*
 * Carries a dimension's numeric id, its base names and its display name from server to client, and
 * hands the whole packet to the client handler's handleDimName. The no-argument constructor leaves
 * the fields empty for readPacketData to fill, while the other constructor copies them from a
 * Dimension.
 */
package common.packet;

import common.dimension.Dimension;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketDimensionName implements Packet<IClientPlayer>
{
    private int id;
    private String[] fullName;
    private String customName;

    public SPacketDimensionName()
    {
    }

    public SPacketDimensionName(int id, Dimension dim)
    {
        this.id = id;
        this.fullName = dim.getBaseNames();
        this.customName = dim.getDisplay();
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleDimName(this);
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.id = buf.readVarInt();
        // The name count travels in one byte, and the array is sized from it before the strings
        // are read in the order they were written.
        this.fullName = new String[buf.readByte()];

        for (int z = 0; z < this.fullName.length; ++z)
        {
            this.fullName[z] = buf.readString(1024);
        }

        this.customName = buf.readString(1024);
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.id);
        buf.writeByte(this.fullName.length);

        for (int z = 0; z < this.fullName.length; ++z)
        {
            buf.writeString(this.fullName[z]);
        }

        buf.writeString(this.customName);
    }

    public int getId()
    {
        return this.id;
    }

    public String[] getFullName()
    {
        return this.fullName;
    }

    public String getCustomName()
    {
        return this.customName;
    }
}
