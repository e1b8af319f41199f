/*
 * Sends a living entity's flying and noclip states to the client, packed into one byte. The
 * constructor copies them from the entity, and the client handler reads them through isFlying and
 * isNoclip.
 */
package common.packet;

import common.entity.living.Living;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketPlayerAbilities implements Packet<IClientPlayer> {
	private boolean flying;
	private boolean noClip;

	public SPacketPlayerAbilities() {
	}

	public SPacketPlayerAbilities(Living entity) {
		this.flying = entity.flying;
		this.noClip = entity.noclip;
	}

	/**
	 * Reads the raw packet data from the data stream.
	 */
	public void readPacketData(PacketBuffer buf) throws IOException {
		// Bit 1 is flying and bit 2 is noclip, and other bits are ignored, so a byte of 3 sets
		// both.
		byte flags = buf.readByte();
		this.flying = (flags & 1) > 0;
		this.noClip = (flags & 2) > 0;
	}

	/**
	 * Writes the raw packet data to the data stream.
	 */
	public void writePacketData(PacketBuffer buf) throws IOException {
		byte flags = 0;

		if (this.isFlying())
			flags |= 1;

		if (this.isNoclip())
			flags |= 2;

		buf.writeByte(flags);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handlePlayerAbilities(this);
	}

	public boolean isFlying() {
		return this.flying;
	}

	public boolean isNoclip() {
		return this.noClip;
	}
}
