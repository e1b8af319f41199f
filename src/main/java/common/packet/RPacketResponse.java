package common.packet;

import common.network.EncryptUtil;
import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * The server's proof of identity: a signature over the client's challenge token, made with the
 * server's private key.
 */
public class RPacketResponse implements Packet<IClientLoginHandler> {

    /**
     * Empty by default so a packet read nothing still has a non-null signature.
     */
    private byte[] digitalSignature = new byte[0];

    public RPacketResponse() {
    }

    public RPacketResponse(PrivateKey key, byte[] token) {
        // Signs the token with the server's private key; the client checks it with verifyToken
        // against the public key it already holds.
        this.digitalSignature = EncryptUtil.createSignature(key, token);
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.digitalSignature = buf.readByteArray();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeByteArray(this.digitalSignature);
    }

    public void processPacket(IClientLoginHandler handler) {
        handler.handleResponse(this);
    }

    /**
     * Checks the signature against the token the client sent and the server's known public key.
     */
    public boolean verifyToken(PublicKey key, byte[] validateToken) {
        // The token must be the same bytes the client sent as its challenge; a packet read with an
        // empty signature is checked as empty.
        return EncryptUtil.verifySignature(key, validateToken, this.digitalSignature);
    }

}
