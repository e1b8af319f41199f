/*
 * Login packet sending a user name, an access string and a public key to
 * ILoginHandler.processPubkey. The key travels as its encoded bytes and is rebuilt on reading by
 * EncryptUtil.decodePublicKey.
 */
package common.packet;

import common.network.EncryptUtil;
import common.network.ILoginHandler;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.security.PublicKey;

public class LPacketPubkey implements Packet<ILoginHandler> {

    private String user, access;
    private PublicKey key;

    public LPacketPubkey() {}

    public LPacketPubkey(String user, String access, PublicKey key) {
        this.user = user;
        this.access = access;
        this.key = key;
    }

    public final void readPacketData(PacketBuffer buf) throws IOException {
        this.user = buf.readString(IPlayer.MAX_USER_LENGTH);
        this.access = buf.readString(IPlayer.MAX_PASS_LENGTH);
        // Access is limited to the password length, the same limit the password packet uses for
        // it.
        this.key = EncryptUtil.decodePublicKey(buf.readByteArray());
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeString(this.user);
        buf.writeString(this.access);
        // The key must be non-null here, because its encoded form is written directly.
        buf.writeByteArray(this.key.getEncoded());
    }

    public void processPacket(ILoginHandler handler) {
        handler.processPubkey(this);
    }

    public String getUser() {
        return this.user;
    }

    public String getAccess() {
        return this.access;
    }

    public PublicKey getKey() {
        return this.key;
    }

}
