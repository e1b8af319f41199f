/*
 * Carries a square ARGB image tied to a block position from server to client. On the wire the side
 * length travels as one byte holding density / 16, followed by three RGB bytes per pixel, row data
 * only with no alpha. The packet is filled either by the constructor or by readPacketData, then
 * processPacket hands it to handleUpdateDisplay, which reads it back through the getters.
 */
package common.packet;

import io.netty.handler.codec.DecoderException;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;

import java.io.IOException;

public class SPacketUpdateDisplay implements Packet<IClientPlayer>
{
    private int density;
    private LocalPos position;
    private int[] pixels;

    public SPacketUpdateDisplay()
    {
    }

    public SPacketUpdateDisplay(int density, LocalPos pos, int[] pixels)
    {
        this.density = density;
        this.position = pos;
        this.pixels = pixels;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The byte counts blocks of 16 pixels, so a byte of 4 gives a density of 64.
        this.density = buf.readUnsignedByte() * 16;

        // Accepts bytes 1 to 16 only: byte 0 gives 0 and byte 17 gives 272, and both are rejected
        // before any pixel memory is allocated.
        if (this.density < 16 || this.density > 256)
        {
            throw new DecoderException("Incorrect density");
        }

        this.position = buf.readBlockPos();
        // Density 64 allocates 4096 pixels and consumes 12288 further bytes.
        this.pixels = new int[this.density * this.density];

        for (int i = 0; i < this.density * this.density; ++i)
        {
            // Alpha is not transmitted, so every decoded pixel is forced fully opaque with 0xff in
            // the top byte.
            this.pixels[i] = 0xff000000 | buf.readUnsignedByte() << 16 | buf.readUnsignedByte() << 8 | buf.readUnsignedByte();
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        // Integer division, and the reader multiplies by 16 again, so density 64 is sent as 4.
        buf.writeByte(this.density / 16);
        buf.writeBlockPos(this.position);

        // The pixels array must hold at least density * density entries; only the low 24 bits of
        // each are written.
        for (int i = 0; i < this.density * this.density; ++i)
        {
            buf.writeByte(this.pixels[i] >> 16 & 255);
            buf.writeByte(this.pixels[i] >> 8 & 255);
            buf.writeByte(this.pixels[i] & 255);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleUpdateDisplay(this);
    }

    public LocalPos getPos()
    {
        return this.position;
    }

    public int[] getPixels()
    {
        return this.pixels;
    }
}
