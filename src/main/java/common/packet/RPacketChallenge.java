/*
 * Challenge packet for the client login handler, passed to IClientLoginHandler.handleChallenge. It
 * has the same byte-array layout as LPacketChallenge.
 */
package common.packet;

import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class RPacketChallenge implements Packet<IClientLoginHandler> {

    private byte[] token;

    public RPacketChallenge() {}

    /**
     * Holds the caller's array as is.
     */
    public RPacketChallenge(byte[] token) {
        this.token = token;
    }

    public final void readPacketData(PacketBuffer buf) throws IOException {
        this.token = buf.readByteArray();
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeByteArray(this.token);
    }

    public void processPacket(IClientLoginHandler handler) {
        handler.handleChallenge(this);
    }

    public byte[] getToken() {
        return this.token;
    }

}
