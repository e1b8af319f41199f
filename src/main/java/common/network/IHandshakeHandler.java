/*
 * Handler type with a single callback, processHandshake, for HPacketHandshake.
 */
package common.network;

import common.packet.HPacketHandshake;

public interface IHandshakeHandler extends NetHandler {

	void processHandshake(HPacketHandshake packetIn);

}
