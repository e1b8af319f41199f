/*
 * Packet with no payload that signals login success to IClientLoginHandler.handleLoginSuccess.
 */
package common.packet;

import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class RPacketLoginSuccess implements Packet<IClientLoginHandler> {

    public RPacketLoginSuccess() {}

    /**
     * Reading and writing do nothing and are final, so the packet's type alone carries its
     * meaning.
     */
    public final void readPacketData(PacketBuffer buf) throws IOException {}

    public final void writePacketData(PacketBuffer buf) throws IOException {}

    public void processPacket(IClientLoginHandler handler) {
        handler.handleLoginSuccess(this);
    }

}
