/*
 * Base for packets whose whole payload is one var-int: subclasses add only processPacket and read
 * the value through getValue, while reading and writing are final and fixed here.
 */
package common.packet;

import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public abstract class APacketVarInt<T> implements Packet<T> {

    private int value;

    public APacketVarInt() {}

    public APacketVarInt(int value) {
        this.value = value;
    }

    public final void readPacketData(PacketBuffer buf) throws IOException {
        this.value = buf.readVarInt();
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.value);
    }

    public final int getValue() {
        return this.value;
    }
}
