package common.network;

import java.io.IOException;

/**
 * A network packet that is processed by a handler of type T
 */
public interface Packet<T> {

	/**
	 * Reads the raw packet data from the data stream.
	 */
	void readPacketData(PacketBuffer buf) throws IOException;

	/**
	 * Writes the raw packet data to the data stream.
	 */
	void writePacketData(PacketBuffer buf) throws IOException;

	/**
	 * Passes this Packet on to the NetHandler for processing.
	 */
	void processPacket(T handler);

}
