/*
 * Carries a text message with one of four Type values to the client and passes the packet to
 * handleMessage. The string is written first and the enum after it.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.BaseEnum;

import java.io.IOException;

public class SPacketMessage implements Packet<IClientPlayer>
{
    private String message;
    private SPacketMessage.Type type;

    public static enum Type implements BaseEnum<SPacketMessage.Type>
    {
        CONSOLE,
        CHAT,
        FEED,
        HOTBAR;
    }

    public SPacketMessage()
    {
    }

    public SPacketMessage(String message, SPacketMessage.Type type)
    {
        this.message = message;
        this.type = type;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The message is read with a limit of 32767, far above the limits on the other strings in
        // these packets.
        this.message = buf.readString(32767);
        this.type = buf.readEnumValue(SPacketMessage.Type.values());
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeString(this.message);
        buf.writeEnumValue(this.type);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleMessage(this);
    }

    public String getMessage()
    {
        return this.message;
    }

    public SPacketMessage.Type getType()
    {
        return this.type;
    }
}
