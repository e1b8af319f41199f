/*
 * Packet carrying a text message, an entity id and an optional position to
 * IPlayer.processComplete. A boolean presence flag comes before the position, so a null position
 * is still null after reading.
 */
package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;

import java.io.IOException;

public class CPacketComplete implements Packet<IPlayer> {

    private String message;
    private int entityId;
    private LocalPos position;

    public CPacketComplete() {}

    public CPacketComplete(String msg, int entity, LocalPos pos) {
        this.message = msg;
        this.entityId = entity;
        this.position = pos;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.message = buf.readString(Short.MAX_VALUE);
        this.entityId = buf.readVarInt();
        // A block position is read only when the sender wrote true; otherwise position keeps its
        // default null.
        if (buf.readBoolean())
            this.position = buf.readBlockPos();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        // Cuts the message to Short.MAX_VALUE characters, the limit the reader passes to
        // readString; a 40000-character message is sent as its first 32767 characters.
        buf.writeString(this.message.length() > Short.MAX_VALUE ? this.message.substring(0, Short.MAX_VALUE) : this.message);
        buf.writeVarInt(this.entityId);
        buf.writeBoolean(this.position != null);
        if (this.position != null)
            buf.writeBlockPos(this.position);
    }

    public void processPacket(IPlayer handler) {
        handler.processComplete(this);
    }

    public String getMessage() {
        return this.message;
    }

    public int getEntityId() {
        return this.entityId;
    }

    public LocalPos getPosition() {
        return this.position;
    }

}
