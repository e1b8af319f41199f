/*
 * First packet of a connection, carrying one protocol version as a var-int to
 * IHandshakeHandler.processHandshake.
 */
package common.packet;

import common.network.IHandshakeHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class HPacketHandshake implements Packet<IHandshakeHandler> {

    private int protocol;

    public HPacketHandshake() {
    }

    public HPacketHandshake(int version) {
        this.protocol = version;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.protocol = buf.readVarInt();
        // Leftover bytes after the version mean the packet is not the expected shape. The version
        // is then set to 0 and the rest is consumed, so the buffer ends empty.
        final int remaining = buf.readableBytes();
        if (remaining > 0) {
            this.protocol = 0;
            for (int i = 0; i < remaining; i++)
                buf.readByte(); // skip the unexpected rest of the packet
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.protocol);
    }

    public void processPacket(IHandshakeHandler handler) {
        handler.processHandshake(this);
    }

    public int getProtocolVersion() {
        return this.protocol;
    }

}
