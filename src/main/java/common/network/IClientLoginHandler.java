/*
 * Declares a callback for each of eight R-packet types on top of NetHandler's onDisconnect and
 * update. NetConnection.channelRead0 hands every packet read on an open channel to the
 * connection's current handler through Packet.processPacket.
 */
package common.network;

import common.packet.RPacketChallenge;
import common.packet.RPacketDisconnect;
import common.packet.RPacketEnableCompression;
import common.packet.RPacketLoginSuccess;
import common.packet.RPacketRegistry;
import common.packet.RPacketRequestEncrypt;
import common.packet.RPacketResponse;
import common.packet.RPacketServerConfig;

public interface IClientLoginHandler extends NetHandler {

	/**
	 * Separate from NetHandler.onDisconnect(String), which NetConnection.checkDisconnected calls
	 * when the channel itself has closed.
	 */
	void handleDisconnect(RPacketDisconnect packetIn);

	void handleLoginSuccess(RPacketLoginSuccess packetIn);

	void handleEnableCompression(RPacketEnableCompression packetIn);

	void handleEncrypt(RPacketRequestEncrypt packetIn);

	void handleConfig(RPacketServerConfig packetIn);

	void handleResponse(RPacketResponse packetIn);

	void handleChallenge(RPacketChallenge packetIn);

	void handleRegistry(RPacketRegistry packetIn);

}
