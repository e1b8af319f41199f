/*
 * Carries no data: both read and write are empty and final, so subclasses cannot add wire fields,
 * and only the packet type itself reaches processAcknowledge.
 */
package common.packet;

import common.network.ILoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Empty payload; confirms that the registry was received and loaded.
 */
public class LPacketAcknowledge implements Packet<ILoginHandler> {

    public LPacketAcknowledge() {}

    public final void readPacketData(PacketBuffer buf) throws IOException {}

    public final void writePacketData(PacketBuffer buf) throws IOException {}

    public void processPacket(ILoginHandler handler) {
        handler.processAcknowledge(this);
    }

}
