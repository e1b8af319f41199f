/*
 * Sends two long time counters, orbit and rotation, plus a local time string and a server info
 * string, to handleTimeUpdate. Both directions use the same fixed field order.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketTimeUpdate implements Packet<IClientPlayer> {
	private long orbit;
	private long rotation;
	private String localTime;
	private String serverInfo;

	public SPacketTimeUpdate() {
	}

	public SPacketTimeUpdate(long orbit, long rotation, String local, String info) {
		this.orbit = orbit;
		this.rotation = rotation;
		this.localTime = local;
		this.serverInfo = info;
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		this.orbit = buf.readLong();
		this.rotation = buf.readLong();
		// The constructor does not shorten either string, so callers must keep local within 64
		// characters and info within 512 to fit these read limits.
		this.localTime = buf.readString(64);
		this.serverInfo = buf.readString(512);
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeLong(this.orbit);
		buf.writeLong(this.rotation);
		buf.writeString(this.localTime);
		buf.writeString(this.serverInfo);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleTimeUpdate(this);
	}

	public long getOrbit() {
		return this.orbit;
	}

	public long getRotation() {
		return this.rotation;
	}

	public String getLocalTime() {
		return this.localTime;
	}

	public String getServerinfo() {
		return serverInfo;
	}
}
