/*
 * Sends two public keys as byte arrays, each taken from getEncoded. They are decoded with
 * different EncryptUtil methods, decodePublicKey for the first and decodeDHPublicKey for the
 * second, so the order of the two arrays is fixed.
 */
package common.packet;

import common.network.EncryptUtil;
import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.security.PublicKey;

/**
 * Opens the encrypted login: the server's long-term identity key and its ephemeral key for the key
 * agreement, both sent in encoded form.
 */
public class RPacketRequestEncrypt implements Packet<IClientLoginHandler> {

    private PublicKey key;
    private PublicKey tempKey;

    public RPacketRequestEncrypt() {}

    public RPacketRequestEncrypt(PublicKey key, PublicKey tempKey) {
        this.key = key;
        this.tempKey = tempKey;
    }

    public final void readPacketData(PacketBuffer buf) throws IOException {
        // The identity key is read first and the key-agreement key second, matching the write
        // order; swapping them would hand each array to the wrong decoder.
        this.key = EncryptUtil.decodePublicKey(buf.readByteArray());
        this.tempKey = EncryptUtil.decodeDHPublicKey(buf.readByteArray());
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        // Writing requires both keys to be set, which only the two-key constructor does; the
        // no-argument instance is meant for reading.
        buf.writeByteArray(this.key.getEncoded());
        buf.writeByteArray(this.tempKey.getEncoded());
    }

    public void processPacket(IClientLoginHandler handler) {
        handler.handleEncrypt(this);
    }

    public PublicKey getKey() {
        return this.key;
    }

    public PublicKey getTempKey() {
        return this.tempKey;
    }

}
