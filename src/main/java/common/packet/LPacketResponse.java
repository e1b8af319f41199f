/*
 * Login packet holding a signature over a challenge token. The signature is made with a private
 * key by EncryptUtil.createSignature, and verifyToken checks it with the matching public key.
 */
package common.packet;

import common.network.EncryptUtil;
import common.network.ILoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class LPacketResponse implements Packet<ILoginHandler> {

    /**
     * Starts as an empty array, so a packet built without a key still has an array to write.
     */
    private byte[] digitalSignature = new byte[0];

    public LPacketResponse() {
    }

    public LPacketResponse(PrivateKey key, byte[] token) {
        this.digitalSignature = EncryptUtil.createSignature(key, token);
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.digitalSignature = buf.readByteArray();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeByteArray(this.digitalSignature);
    }

    public void processPacket(ILoginHandler handler) {
        handler.processResponse(this);
    }

    public boolean verifyToken(PublicKey key, byte[] validateToken) {
        // Verification can only succeed when the token passed here is the one that was signed and
        // the key matches the signing key.
        return EncryptUtil.verifySignature(key, validateToken, this.digitalSignature);
    }

}
