/*
 * Sends the four text lines of a sign at a block position to the client handler handleUpdateSign.
 * Write and read both walk the lines in index order 0 to 3, so the read array lines up with the
 * sent one.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;

import java.io.IOException;

public class SPacketUpdateSign implements Packet<IClientPlayer>
{
    private LocalPos blockPos;
    private String[] lines;

    public SPacketUpdateSign()
    {
    }

    public SPacketUpdateSign(LocalPos blockPosIn, String[] linesIn)
    {
        this.blockPos = blockPosIn;
        // Copies exactly the first four entries into a new array, so later changes to the caller's
        // array do not reach the packet; a caller array shorter than four throws.
        this.lines = new String[] {linesIn[0], linesIn[1], linesIn[2], linesIn[3]};
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.blockPos = buf.readBlockPos();
        this.lines = new String[4];

        for (int i = 0; i < 4; ++i)
        {
            // Each line is read with a limit of 64 passed to readString.
            this.lines[i] = buf.readString(64);
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeBlockPos(this.blockPos);

        for (int i = 0; i < 4; ++i)
        {
            buf.writeString(this.lines[i]);
        }
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleUpdateSign(this);
    }

    public LocalPos getPos()
    {
        return this.blockPos;
    }

    public String[] getLines()
    {
        return this.lines;
    }
}
