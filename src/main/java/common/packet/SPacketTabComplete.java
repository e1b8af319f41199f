/*
 * Sends tab-completion suggestions to the client as a VarInt count followed by that many strings,
 * each limited to 32767 characters when read. handleTabComplete receives the packet and gets the
 * array through getMatches.
 */
package common.packet;

import io.netty.handler.codec.DecoderException;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPacketTabComplete implements Packet<IClientPlayer> {
	private String[] matches;

	public SPacketTabComplete() {
	}

	public SPacketTabComplete(String[] matchesIn) {
		this.matches = matchesIn;
	}

	/**
	 * Reads the raw packet data from the data stream.
	 */
	public void readPacketData(PacketBuffer buf) throws IOException {
		int n = buf.readVarInt();
		// A negative count throws DecoderException; zero yields an empty array, not null.
		if (n < 0)
			throw new DecoderException("Ungültige Anzahl von Vorschlägen (" + n + ")");
		List<String> list = new ArrayList<>();

		for (int i = 0; i < n; ++i)
			list.add(buf.readString(32767));

		this.matches = list.toArray(new String[list.size()]);
	}

	/**
	 * Writes the raw packet data to the data stream.
	 */
	public void writePacketData(PacketBuffer buf) throws IOException {
		// matches must be non-null when writing; its length goes out first, then each string in
		// order.
		buf.writeVarInt(this.matches.length);

		for (String s : this.matches)
			buf.writeString(s);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleTabComplete(this);
	}

	public String[] getMatches() {
		return this.matches;
	}
}
