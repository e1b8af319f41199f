/*
 * Sends the player's experience state, a float progress plus a level and a total experience count,
 * to handleSetExperience, which reads it through the getters.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketSetExperience implements Packet<IClientPlayer> {
	private float progress;
	private int totalExperience;
	private int level;

	public SPacketSetExperience() {
	}

	public SPacketSetExperience(float progressIn, int totalExperienceIn, int levelIn) {
		this.progress = progressIn;
		this.totalExperience = totalExperienceIn;
		this.level = levelIn;
	}

	/**
	 * Reads the raw packet data from the data stream.
	 */
	public void readPacketData(PacketBuffer buf) throws IOException {
		// The wire order is progress, then level, then total, so level comes before total, unlike
		// in the constructor's arguments. writePacketData uses the same order, so the two methods
		// must change together.
		this.progress = buf.readFloat();
		this.level = buf.readVarInt();
		this.totalExperience = buf.readVarInt();
	}

	/**
	 * Writes the raw packet data to the data stream.
	 */
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeFloat(this.progress);
		buf.writeVarInt(this.level);
		buf.writeVarInt(this.totalExperience);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleSetExperience(this);
	}

	public float getProgress() {
		return this.progress;
	}

	public int getTotalExperience() {
		return this.totalExperience;
	}

	public int getLevel() {
		return this.level;
	}
}
