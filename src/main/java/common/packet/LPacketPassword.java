/*
 * Login packet sending a user name, an access string and a password, in that order, to
 * ILoginHandler.processPassword.
 */
package common.packet;

import common.network.ILoginHandler;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class LPacketPassword implements Packet<ILoginHandler> {

    private String user, access, password;

    public LPacketPassword() {}

    public LPacketPassword(String user, String access, String passwordIn) {
        this.user = user;
        this.access = access;
        this.password = passwordIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.user = buf.readString(IPlayer.MAX_USER_LENGTH);
        // Both access and password are read with the password length limit, while the user name
        // uses the user limit.
        this.access = buf.readString(IPlayer.MAX_PASS_LENGTH);
        this.password = buf.readString(IPlayer.MAX_PASS_LENGTH);
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        // The writer doesn't shorten the strings, so callers must keep them within the IPlayer
        // limits the reader applies.
        buf.writeString(this.user);
        buf.writeString(this.access);
        buf.writeString(this.password);
    }

    public void processPacket(ILoginHandler handler) {
        handler.processPassword(this);
    }

    public String getUser() {
        return this.user;
    }

    public String getAccess() {
        return this.access;
    }

    public String getPassword() {
        return this.password;
    }

}
