/*
 * Packet sending a block position and four text lines to IPlayer.processSign, with each line
 * capped at 50 characters.
 */
package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;

import java.io.IOException;

public class CPacketSign implements Packet<IPlayer> {

    private LocalPos pos;
    private String[] lines;

    public CPacketSign() {}

    public CPacketSign(LocalPos pos, String[] lines) {
        this.pos = pos;
        // Needs an array of at least four non-null strings. It copies the first four into a new
        // array and cuts each to 50 characters, the reader's limit.
        this.lines = new String[]{
            lines[0].length() > 50 ? lines[0].substring(0, 50) : lines[0],
            lines[1].length() > 50 ? lines[1].substring(0, 50) : lines[1],
            lines[2].length() > 50 ? lines[2].substring(0, 50) : lines[2],
            lines[3].length() > 50 ? lines[3].substring(0, 50) : lines[3]
        };
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.pos = buf.readBlockPos();
        // Reading always produces exactly four lines.
        this.lines = new String[4];

        for (int i = 0; i < 4; ++i) {
            this.lines[i] = buf.readString(50);
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeBlockPos(this.pos);

        for (int i = 0; i < 4; ++i) {
            buf.writeString(this.lines[i]);
        }
    }

    public void processPacket(IPlayer handler) {
        handler.processSign(this);
    }

    public LocalPos getPosition() {
        return this.pos;
    }

    public String[] getLines() {
        // Returns the internal array itself, so changes made by the caller affect the packet.
        return this.lines;
    }

}
