/*
 * Login packet carrying a raw token byte array to ILoginHandler.processChallenge. The array is
 * written and read as one byte array.
 */
package common.packet;

import common.network.ILoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class LPacketChallenge implements Packet<ILoginHandler> {

    private byte[] token;

    public LPacketChallenge() {}

    /**
     * Keeps the given array itself rather than a copy.
     */
    public LPacketChallenge(byte[] token) {
        this.token = token;
    }

    public final void readPacketData(PacketBuffer buf) throws IOException {
        this.token = buf.readByteArray();
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeByteArray(this.token);
    }

    public void processPacket(ILoginHandler handler) {
        handler.processChallenge(this);
    }

    public byte[] getToken() {
        return this.token;
    }

}
