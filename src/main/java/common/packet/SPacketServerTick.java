/*
 * Sends a single int time value to the client as a fixed four-byte int; handleServerTick receives
 * it and reads it back through getTime.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketServerTick implements Packet<IClientPlayer> {
	private int time;

	public SPacketServerTick() {
	}

	public SPacketServerTick(int time) {
		this.time = time;
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		this.time = buf.readInt();
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeInt(this.time);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleServerTick(this);
	}

	public int getTime() {
		return this.time;
	}
}
