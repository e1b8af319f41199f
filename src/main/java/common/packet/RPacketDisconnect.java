/*
 * Packet passing a disconnect reason string to IClientLoginHandler.handleDisconnect.
 */
package common.packet;

import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class RPacketDisconnect implements Packet<IClientLoginHandler> {

    private String reason;

    public RPacketDisconnect() {
    }

    public RPacketDisconnect(String reasonIn) {
        this.reason = reasonIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        // The reader accepts reasons of up to 8192 characters. The writer sends the string without
        // shortening it, so senders must stay within that limit.
        this.reason = buf.readString(8192);
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeString(this.reason);
    }

    public void processPacket(IClientLoginHandler handler) {
        handler.handleDisconnect(this);
    }

    public String getReason() {
        return this.reason;
    }

}
