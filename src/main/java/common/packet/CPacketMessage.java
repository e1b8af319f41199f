/*
 * Packet sending typed text to IPlayer.processMessage, plus an extra var-int for types flagged as
 * having an argument. Each Type sets the maximum message length, which is used both to shorten
 * text in the constructor and as the limit when reading.
 */
package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.BaseEnum;

import java.io.IOException;

public class CPacketMessage implements Packet<IPlayer> {

    private Type type;
    private String message;
    private int arg;

    public enum Type implements BaseEnum<Type> {
        COMMAND(IPlayer.MAX_CMD_LENGTH),
        CHAT(1024),
        DISPLAY(IPlayer.MAX_NICK_LENGTH),
        INFO(IPlayer.MAX_INFO_LENGTH),
        ITEM(30, true);

        /**
         * Maximum number of characters for messages of this type.
         */
        private final int length;
        /**
         * When true, arg is written and read after the text; only ITEM sets it.
         */
        private final boolean hasArg;

        Type(int length, boolean hasArg) {
            this.length = length;
            this.hasArg = hasArg;
        }

        Type(int length) {
            this(length, false);
        }

    }

    public CPacketMessage() {
    }

    public CPacketMessage(Type type, String msg) {
        this(type, msg, 0);
    }

    public CPacketMessage(Type type, String msg, int arg) {
        this.type = type;
        // Shortens the text to the type's length so it stays within the reader's limit; an ITEM
        // text of 40 characters keeps its first 30.
        this.message = msg.length() > type.length ? msg.substring(0, type.length) : msg;
        this.arg = arg;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.type = buf.readEnumValue(Type.values());
        this.message = buf.readString(this.type.length);

        // For types without an argument, arg stays at its default 0 after reading.
        if (this.type.hasArg) {
            this.arg = buf.readVarInt();
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeEnumValue(this.type);
        buf.writeString(this.message);

        if (this.type.hasArg) {
            buf.writeVarInt(this.arg);
        }
    }

    public void processPacket(IPlayer handler) {
        handler.processMessage(this);
    }

    public Type getType() {
        return this.type;
    }

    public String getMessage() {
        return this.message;
    }

    public int getArg() {
        return this.arg;
    }

}
