/*
 * Declares six process callbacks, one per L-packet type, on top of NetHandler's onDisconnect and
 * update; NetConnection delivers received packets to its current handler through
 * Packet.processPacket.
 */
package common.network;

import common.packet.LPacketAcknowledge;
import common.packet.LPacketChallenge;
import common.packet.LPacketPassword;
import common.packet.LPacketPubkey;
import common.packet.LPacketResponse;
import common.packet.LPacketStartEncrypt;

public interface ILoginHandler extends NetHandler {

	void processEncryption(LPacketStartEncrypt packetIn);

	void processPassword(LPacketPassword packet);

	void processPubkey(LPacketPubkey packetIn);

	void processResponse(LPacketResponse packet);

	void processChallenge(LPacketChallenge packet);

	void processAcknowledge(LPacketAcknowledge packet);

}
