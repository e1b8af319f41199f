/*
 * Login packet carrying a public key to ILoginHandler.processEncryption. The key is sent as its
 * encoded bytes.
 */
package common.packet;

import common.network.EncryptUtil;
import common.network.ILoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.security.PublicKey;

public class LPacketStartEncrypt implements Packet<ILoginHandler> {

    private PublicKey key;

    public LPacketStartEncrypt() {
    }

    public LPacketStartEncrypt(PublicKey pubkey) {
        this.key = pubkey;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        // Decodes with decodeDHPublicKey, unlike the user key in LPacketPubkey, so the bytes must
        // be an encoding that this decoder accepts.
        this.key = EncryptUtil.decodeDHPublicKey(buf.readByteArray());
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeByteArray(this.key.getEncoded());
    }

    public void processPacket(ILoginHandler handler) {
        handler.processEncryption(this);
    }

    public PublicKey getKey() {
        return this.key;
    }

}
