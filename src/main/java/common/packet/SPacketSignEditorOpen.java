package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;

import java.io.IOException;

/**
 * Asks the client to open the sign editor. The position is encoded with writeBlockPos and read
 * back with readBlockPos.
 */
public class SPacketSignEditorOpen implements Packet<IClientPlayer> {
	private LocalPos signPosition;

	public SPacketSignEditorOpen() {
	}

	public SPacketSignEditorOpen(LocalPos signPositionIn) {
		this.signPosition = signPositionIn;
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleSignEditorOpen(this);
	}

	/**
	 * Reads the raw packet data from the data stream.
	 */
	public void readPacketData(PacketBuffer buf) throws IOException {
		this.signPosition = buf.readBlockPos();
	}

	/**
	 * Writes the raw packet data to the data stream.
	 */
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeBlockPos(this.signPosition);
	}

	public LocalPos getSignPosition() {
		return this.signPosition;
	}
}
