/*
 * Sends four login flags as plain booleans in the fixed order access, auth, password, pubkey, and
 * hands the decoded packet to handleConfig. Each getter returns one flag unchanged.
 */
package common.packet;

import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Tells the client how to log in: whether an access password is needed, whether the server
 * authenticates users, and which methods it allows.
 */
public class RPacketServerConfig implements Packet<IClientLoginHandler> {

    private boolean access;
    private boolean auth;
    private boolean password;
    private boolean pubkey;

    public RPacketServerConfig() {}

    public RPacketServerConfig(boolean access, boolean auth, boolean password, boolean pubkey) {
        this.access = access;
        this.auth = auth;
        this.password = password;
        this.pubkey = pubkey;
    }

    /**
     * The booleans carry no tags, so any change to this order must be made in writePacketData as
     * well, or the flags would silently exchange meanings.
     */
    public final void readPacketData(PacketBuffer buf) throws IOException {
        this.access = buf.readBoolean();
        this.auth = buf.readBoolean();
        this.password = buf.readBoolean();
        this.pubkey = buf.readBoolean();
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeBoolean(this.access);
        buf.writeBoolean(this.auth);
        buf.writeBoolean(this.password);
        buf.writeBoolean(this.pubkey);
    }

    public void processPacket(IClientLoginHandler handler) {
        handler.handleConfig(this);
    }

    public boolean hasAccessPassword() {
        return this.access;
    }

    public boolean isAuthenticating() {
        return this.auth;
    }

    /**
     * The two method flags are independent, so both can be true and the client may choose either
     * method, or both can be false.
     */
    public boolean canUsePassword() {
        return this.password;
    }

    public boolean canUsePubkey() {
        return this.pubkey;
    }

}
