/*
 * Plays a sound at a position on the client, or carries a stop marker when built with a null
 * sound. Sounds travel as SoundMap ids, and coordinates as fixed-point ints in steps of one
 * eighth, which the getters turn back into doubles.
 */
package common.packet;

import common.init.SoundMap;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketSoundEffect implements Packet<IClientPlayer> {
	private boolean stop;

	private String sound;

	private int posX;
	private int posY;
	private int posZ;

	private float soundVolume;

	public SPacketSoundEffect() {
		this.sound = null;
	}

	public SPacketSoundEffect(String sound, double soundX, double soundY, double soundZ, float volume) {
		this.sound = sound;

		if (this.sound == null)
			return;

		// Coordinates are scaled by 8 and truncated toward zero; for example, x = 10.3 becomes 82,
		// which getX returns as 10.25.
		this.posX = (int) (soundX * 8D);
		this.posY = (int) (soundY * 8D);
		this.posZ = (int) (soundZ * 8D);
		this.soundVolume = volume;
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		int id = buf.readVarInt();
		// Any id below -1 counts as the stop marker, and the writer sends -2 for a null sound. In
		// that case sound keeps its null from the default constructor and the positions stay 0.
		if (id < -1) {
			stop = true;
		} else {
			stop = false;
			sound = SoundMap.byId(id);
			this.posX = buf.readInt();
			this.posY = buf.readInt();
			this.posZ = buf.readInt();
			this.soundVolume = buf.readFloat();
		}
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeVarInt(sound == null ? -2 : SoundMap.getId(sound));

		if (sound != null) {
			buf.writeInt(this.posX);
			buf.writeInt(this.posY);
			buf.writeInt(this.posZ);
			buf.writeFloat(this.soundVolume);
		}
	}

	public boolean isStop() {
		return stop;
	}

	public String getSound() {
		return this.sound;
	}

	public double getX() {
		return (float) this.posX / 8F;
	}

	public double getY() {
		return (float) this.posY / 8F;
	}

	public double getZ() {
		return (float) this.posZ / 8F;
	}

	public float getVolume() {
		return this.soundVolume;
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleSoundEffect(this);
	}
}
