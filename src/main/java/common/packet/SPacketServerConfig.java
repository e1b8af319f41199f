/*
 * Carries a list of configuration key/value pairs to the client, each value a Boolean, Integer,
 * Float or String. On the wire each pair is a key string, then a one-byte type tag, then the
 * value: tag 0 is false, 1 true, 2 a VarInt, 3 a float and 4 a string. readPacketData replaces the
 * list with a fresh ArrayList in the order the pairs were sent.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPacketServerConfig implements Packet<IClientPlayer> {
	private List<Pair<String, Object>> values;

	public SPacketServerConfig() {
	}

	public SPacketServerConfig(List<Pair<String, Object>> values) {
		this.values = values;
	}

	public SPacketServerConfig(String key, Object value) {
		values = new ArrayList<>();
		values.add(new Pair<>(key, value));
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		values = new ArrayList<>();

		int n = buf.readVarInt();
		for (int z = 0; z < n; ++z) {
			// Keys are read with a 64-character limit and string values with a 1024-character
			// limit.
			String key = buf.readString(64);

			Object value;
			switch (buf.readByte()) {
			// Any unrecognized tag, including 0, decodes as false and consumes no further bytes.
			default:
				value = false;
				break;
			case 1:
				value = true;
				break;
			case 2:
				value = buf.readVarInt();
				break;
			case 3:
				value = buf.readFloat();
				break;
			case 4:
				value = buf.readString(1024);
				break;
			}

			values.add(new Pair<>(key, value));
		}
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeVarInt(values.size());

		for (Pair<String, Object> entry : values) {
			buf.writeString(entry.first());

			Object value;
			// Booleans carry no payload: the tag byte alone, 1 or 0, holds the value.
			if ((value = entry.second()) instanceof Boolean) {
				Boolean bool = (Boolean) value;
				buf.writeByte(bool ? 1 : 0);
			} else if ((value = entry.second()) instanceof Integer) {
				Integer i = (Integer) value;
				buf.writeByte(2);
				buf.writeVarInt(i);
			} else if ((value = entry.second()) instanceof Float) {
				Float f = (Float) value;
				buf.writeByte(3);
				buf.writeFloat(f);
			} else if ((value = entry.second()) instanceof String) {
				String str = (String) value;
				buf.writeByte(4);
				buf.writeString(str);
			}
		}
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleServerConfig(this);
	}

	public List<Pair<String, Object>> getValues() {
		return this.values;
	}
}
