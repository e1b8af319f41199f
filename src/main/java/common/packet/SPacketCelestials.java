/*
 * Sends the exterminated flag, the sun colour as an int, then the number of moon colours as a var
 * int followed by each colour as an int. The receiving side rebuilds the array from that count and
 * passes the packet to handleCelestials.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Sun and moon colours of the current dimension and whether it has been exterminated.
 */
public class SPacketCelestials implements Packet<IClientPlayer>
{
    private boolean exterminated;
    private int sunColor;
    private int[] moonColors;

    public SPacketCelestials()
    {
    }

    public SPacketCelestials(boolean exterminatedIn, int sunColorIn, int[] moonColorsIn)
    {
        this.exterminated = exterminatedIn;
        this.sunColor = sunColorIn;
        // The array is stored without copying, so later changes by the caller show up when the
        // packet is written.
        this.moonColors = moonColorsIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.exterminated = buf.readBoolean();
        this.sunColor = buf.readInt();
        // The length comes from the count on the wire, so a count of 0 gives an empty array,
        // meaning no moons.
        this.moonColors = new int[buf.readVarInt()];

        for (int i = 0; i < this.moonColors.length; ++i)
        {
            this.moonColors[i] = buf.readInt();
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeBoolean(this.exterminated);
        buf.writeInt(this.sunColor);
        // The count is written before the colours. Two moons, for example, give the count 2
        // followed by two ints. moonColors must not be null when writing.
        buf.writeVarInt(this.moonColors.length);

        for (int i = 0; i < this.moonColors.length; ++i)
        {
            buf.writeInt(this.moonColors[i]);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleCelestials(this);
    }

    public boolean getExterminated()
    {
        return this.exterminated;
    }

    public int getSunColor()
    {
        return this.sunColor;
    }

    public int[] getMoonColors()
    {
        // Returns the packet's own array, not a copy.
        return this.moonColors;
    }
}
