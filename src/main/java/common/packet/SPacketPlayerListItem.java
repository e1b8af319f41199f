/*
 * Sends user names paired with latency values for the client's player list. Entries live in one
 * map keyed by user name, filled from connections by the constructors or from the buffer by
 * readPacketData. A value of -1 marks a removal when the packet is built with remove set.
 * Duplicate user names collapse into one entry, with the later value winning.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class SPacketPlayerListItem implements Packet<IClientPlayer> {

	/**
	 * HashMap iteration order is unspecified, so entries are written and handed out in no fixed
	 * order.
	 */
	private final Map<String, Integer> players = new HashMap<>();

	public SPacketPlayerListItem() {
	}

	public SPacketPlayerListItem(boolean remove, IPlayer ... conns) {
		for (IPlayer conn : conns)
			players.put(conn.getUser(), remove ? -1 : conn.getLatency());
	}

	public SPacketPlayerListItem(Iterable<IPlayer> conns) {
		for (IPlayer conn : conns)
			players.put(conn.getUser(), conn.getLatency());
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		// A negative count makes the loop read nothing. Entries are put into the existing map, so
		// reading into the same instance twice merges both sets.
		int n = buf.readVarInt();
		for (int z = 0; z < n; ++z)
			players.put(buf.readString(IPlayer.MAX_USER_LENGTH), buf.readVarInt());
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeVarInt(players.size());
		for (Entry<String, Integer> data : players.entrySet()) {
			buf.writeString(data.getKey());
			buf.writeVarInt(data.getValue());
		}
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handlePlayerListItem(this);
	}

	/**
	 * Returns the map's live entry view, not a copy, so changes made through it alter the packet.
	 */
	public Collection<Entry<String, Integer>> getEntries() {
		return players.entrySet();
	}
}
