/*
 * Carries song data, a set of raw byte tracks plus playback settings, from server to client. The
 * constructor captures the values, writePacketData serializes them, and readPacketData rebuilds
 * them and range-checks them on the receiving side. processPacket hands the packet to
 * handlePlayMidi, which reads the values back through the getters. A zero track count is the wire
 * form for a packet without tracks, and then no other field is sent or read. Both directions must
 * keep exactly the same field order.
 */
package common.packet;

import io.netty.handler.codec.DecoderException;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketPlayMidi implements Packet<IClientPlayer> {
	/**
	 * Each element holds one track's raw bytes; null stands for a packet with no tracks.
	 */
	private byte[][] tracks;
	private int tpqn;
	private int pbrange;
	private int velofunc;
	private int[] percussion;
	private int bank;
	private boolean nowait;
	private boolean keep;
	private boolean useunkn;
	private boolean percsw;
	private boolean repeat;

	private String name;

	public SPacketPlayMidi() {
	}

	public SPacketPlayMidi(String name, int tpqn, boolean nowait, int bank, boolean keep, boolean useunkn, boolean percsw, int pbrange, int velofunc, int[] percussion, byte[][] tracks, boolean repeat) {
		// Names longer than 128 characters are cut to 128 to fit the readString(128) limit on the
		// reading side; null passes through unchanged.
		this.name = name != null && name.length() > 128 ? name.substring(0, 128) : name;
		this.tpqn = tpqn;
		this.nowait = nowait;
		this.bank = bank;
		this.keep = keep;
		this.useunkn = useunkn;
		this.percsw = percsw;
		this.pbrange = pbrange;
		this.velofunc = velofunc;
		this.percussion = percussion;
		this.tracks = tracks;
		this.repeat = repeat;
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handlePlayMidi(this);
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		int tracks = buf.readVarInt();

		// When the count is zero the method returns before reading anything else, so tpqn, the
		// flags, the name and the percussion array keep their defaults (zero, false, null).
		if (tracks == 0) {
			this.tracks = null;
			return;
		}

		// The track count must lie in 1..256; for example, 300 throws DecoderException.
		if (tracks < 0)
			throw new DecoderException("Ungültige Anzahl von Spuren (" + tracks + ")");
		if (tracks > 256)
			throw new DecoderException("Zu viele Spuren (" + tracks + " > 256)");
		this.tracks = new byte[tracks][];

		for (int z = 0; z < tracks; ++z)
			this.tracks[z] = buf.readByteArray();

		tpqn = buf.readVarInt();

		// Only zero is rejected here; negative values pass this check.
		if (tpqn == 0)
			throw new DecoderException("Ungültige TPQN (" + tpqn + ")");

		// readByte is signed, so a written value above 127 arrives negative and is rejected along
		// with anything above 24.
		pbrange = buf.readByte();

		if (pbrange < 0 || pbrange > 24)
			throw new DecoderException("Ungültiger PBR (" + pbrange + ")");

		velofunc = buf.readByte();

		// The number of percussion channels must be 0..16, and each channel index read below must
		// be 0..15.
		int perc = buf.readByte();

		if (perc < 0)
			throw new DecoderException("Ungültige Anzahl von Perkussionskanälen (" + perc + ")");
		if (perc > 16)
			throw new DecoderException("Zu viele Perkussionskanäle (" + perc + " > 16)");

		percussion = new int[perc];

		for (int z = 0; z < perc; ++z) {
			percussion[z] = buf.readByte();

			if (percussion[z] < 0 || percussion[z] >= 16)
				throw new DecoderException("Ungültiger Perkussionskanal (" + percussion[z] + ")");
		}

		bank = buf.readVarInt();

		// Bit 1 is nowait, 2 keep, 4 useunkn, 8 percsw and 16 repeat; for example, a flags byte of
		// 17 sets only nowait and repeat.
		byte flags = buf.readByte();
		nowait = (flags & 1) != 0;
		keep = (flags & 2) != 0;
		useunkn = (flags & 4) != 0;
		percsw = (flags & 8) != 0;
		repeat = (flags & 16) != 0;

		name = buf.readString(128);
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		// Null and empty track arrays both encode as a single 0, which matches the early return in
		// readPacketData, so an empty array comes back as null.
		if (tracks == null || tracks.length == 0) {
			buf.writeVarInt(0);
			return;
		}

		buf.writeVarInt(tracks.length);
		for (byte[] data : tracks)
			buf.writeByteArray(data);

		buf.writeVarInt(tpqn);
		buf.writeByte(pbrange);
		buf.writeByte(velofunc);
		// percussion must be non-null here; its length goes out as one byte ahead of the channel
		// bytes.
		buf.writeByte(percussion.length);

		for (int z = 0; z < percussion.length; ++z)
			buf.writeByte(percussion[z]);

		buf.writeVarInt(bank);

		byte flags = 0;
		flags |= nowait ? 1 : 0;
		flags |= keep ? 2 : 0;
		flags |= useunkn ? 4 : 0;
		flags |= percsw ? 8 : 0;
		flags |= repeat ? 16 : 0;

		buf.writeByte(flags);

		buf.writeString(name);
	}

	public String getName() {
		return name;
	}

	public int getTicksPerQuarterNote() {
		return tpqn;
	}

	public boolean getNoWaiting() {
		return nowait;
	}

	public int getBank() {
		return bank;
	}

	public boolean getKeepVoices() {
		return keep;
	}

	public boolean getUseUnknown() {
		return useunkn;
	}

	public boolean getPercussionSwitchable() {
		return percsw;
	}

	public int getPitchBendRange() {
		return pbrange;
	}

	public int getVelocityFunction() {
		return velofunc;
	}

	public int[] getPercussionChannels() {
		return percussion;
	}

	public byte[][] getTracks() {
		return tracks;
	}

	public boolean getRepeat() {
		return repeat;
	}
}
