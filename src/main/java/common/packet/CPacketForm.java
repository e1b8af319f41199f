/*
 * Packet sending a form id plus an optional array of mixed values to IPlayer.processForm. Each
 * element is tagged with a type byte: 0 for Boolean, 1 for Integer, and any other tag for a String
 * read back with a 1024-character limit. A leading boolean tells a null array apart from an empty
 * one.
 */
package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class CPacketForm implements Packet<IPlayer> {

    private int id;
    private Object[] data;

    public CPacketForm() {
    }

    public CPacketForm(int id, Object[] data) {
        this.id = id;
        this.data = data;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.id = buf.readVarInt();
        if (!buf.readBoolean()) {
            this.data = null;
            return;
        }
        final int count = buf.readVarInt();
        // Each element needs at least its tag byte, so a negative count or one larger than the
        // bytes left is rejected before allocating; count 10 with 6 readable bytes throws.
        if (count < 0 || count > buf.readableBytes())
            throw new IOException("Invalid form data count: " + count);
        this.data = new Object[count];
        for (int i = 0; i < this.data.length; i++) {
            Object obj;
            switch (buf.readByte()) {
                case 0:
                    obj = buf.readBoolean();
                    break;
                case 1:
                    obj = buf.readVarInt();
                    break;
                // Any tag other than 0 or 1 is read as a string, which matches the writer's tag 2.
                default:
                    obj = buf.readString(1024);
            }
            this.data[i] = obj;
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.id);
        buf.writeBoolean(this.data != null);
        if (this.data == null)
            return;
        buf.writeVarInt(this.data.length);
        for (int i = 0; i < this.data.length; i++) {
            final Object obj = this.data[i];
            if (obj instanceof Boolean) {
                buf.writeByte(0);
                buf.writeBoolean((Boolean) obj);
            } else if (obj instanceof Integer) {
                buf.writeByte(1);
                buf.writeVarInt((Integer) obj);
            } else {
                buf.writeByte(2);
                buf.writeString((String) obj);
            }
        }
    }

    public void processPacket(IPlayer handler) {
        handler.processForm(this);
    }

    public Object[] getData() {
        return this.data;
    }

    public int getId() {
        return this.id;
    }

}
