/*
 * Spawns an entity on the client with its id, a type byte, a data value and a position. The
 * position is sent as fixed-point ints in units of 1/32, floored through ExtMath.floord. The
 * getters return these encoded values unchanged, so turning them back into coordinates means
 * dividing by 32.
 */
package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.util.ExtMath;

import java.io.IOException;

public class SPacketSpawnGlobalEntity implements Packet<IClientPlayer> {
	private int entityId;
	private int x;
	private int y;
	private int z;
	private int type;
	private int data;

	public SPacketSpawnGlobalEntity() {
	}

	public SPacketSpawnGlobalEntity(Entity entityIn, int type, int data) {
		this.entityId = entityIn.getId();
		// Flooring rounds negative positions down; for example, posX = -1.01 gives -32.32, which
		// is stored as -33.
		this.x = ExtMath.floord(entityIn.posX * 32.0D);
		this.y = ExtMath.floord(entityIn.posY * 32.0D);
		this.z = ExtMath.floord(entityIn.posZ * 32.0D);
		this.type = type;
		this.data = data;
	}

	/**
	 * Reads the raw packet data from the data stream.
	 */
	public void readPacketData(PacketBuffer buf) throws IOException {
		this.entityId = buf.readVarInt();
		// The type travels as one signed byte, so values above 127 come back negative; for
		// example, 200 arrives as -56.
		this.type = buf.readByte();
		this.x = buf.readInt();
		this.y = buf.readInt();
		this.z = buf.readInt();
		this.data = buf.readVarInt();
	}

	/**
	 * Writes the raw packet data to the data stream.
	 */
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeVarInt(this.entityId);
		buf.writeByte(this.type);
		buf.writeInt(this.x);
		buf.writeInt(this.y);
		buf.writeInt(this.z);
		buf.writeVarInt(this.data);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleSpawnGlobalEntity(this);
	}

	public int getEntityId() {
		return this.entityId;
	}

	public int getEncodedX() {
		return this.x;
	}

	public int getEncodedY() {
		return this.y;
	}

	public int getEncodedZ() {
		return this.z;
	}

	public int getType() {
		return this.type;
	}

	public int getData() {
		return this.data;
	}
}
