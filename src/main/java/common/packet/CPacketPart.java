/*
 * Packet assigning a part, with its colors and optional axis positions, to a part slot, passed to
 * IPlayer.processPart. The part travels as its PartMap id, and that Part's own fields decide what
 * follows: one int per color and one byte per movable axis. A null info is written as id 0. On
 * reading, any id for which PartMap.byId gives null yields a null info.
 */
package common.packet;

import common.entity.living.Part;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.init.PartMap;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class CPacketPart implements Packet<IPlayer> {

    private PartSlot slot;
    private PartInfo info;

    public CPacketPart() {
    }

    public CPacketPart(PartSlot slot, PartInfo info) {
        this.slot = slot;
        this.info = info;
    }

    public PartSlot getSlot() {
        return this.slot;
    }

    public PartInfo getPart() {
        return this.info;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.slot = buf.readEnumValue(PartSlot.VALUES);

        final Part part = PartMap.byId(buf.readVarInt());
        if (part != null) {
            this.info = new PartInfo(part);
            // Reads exactly part.colors ints, as the writer does, so both sides must share the
            // same definition of the part.
            for (int i = 0; i < part.colors; i++) {
                this.info.colors[i] = buf.readInt();
            }
            if (part.moveableX)
                this.info.xPos = buf.readByte();
            if (part.moveableY)
                this.info.yPos = buf.readByte();
            if (part.moveableZ)
                this.info.zPos = buf.readByte();
        } else {
            this.info = null;
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeEnumValue(this.slot);

        if (this.info != null) {
            final Part part = this.info.part;
            // Writer and reader use the same Part flags: a part with 2 colors where only moveableY
            // is set sends its id, two ints and one byte.
            buf.writeVarInt(PartMap.getId(part));
            for (int i = 0; i < part.colors; i++) {
                buf.writeInt(this.info.colors[i]);
            }
            if (part.moveableX)
                buf.writeByte(this.info.xPos);
            if (part.moveableY)
                buf.writeByte(this.info.yPos);
            if (part.moveableZ)
                buf.writeByte(this.info.zPos);
        } else {
            // Id 0 stands for no part, and nothing else follows.
            buf.writeVarInt(0);
        }
    }

    public void processPacket(IPlayer handler) {
        handler.processPart(this);
    }

}
