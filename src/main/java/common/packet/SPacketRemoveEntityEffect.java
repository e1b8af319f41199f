/*
 * Tells the client to remove one effect kind from the entity with the given id. The constructor
 * takes that kind from a StatusEffect via getPotion. On the wire it sends the id as a VarInt, then
 * the effect as an enum value that is resolved through Effect.VALUES when read.
 */
package common.packet;

import common.effect.Effect;
import common.effect.StatusEffect;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketRemoveEntityEffect implements Packet<IClientPlayer> {
	private int entityId;
	/**
	 * Holds only the effect kind, not the StatusEffect instance it came from.
	 */
	private Effect effect;

	public SPacketRemoveEntityEffect() {
	}

	public SPacketRemoveEntityEffect(int entityIdIn, StatusEffect effect) {
		this.entityId = entityIdIn;
		this.effect = effect.getPotion();
	}

	/**
	 * Reads the raw packet data from the data stream.
	 */
	public void readPacketData(PacketBuffer buf) throws IOException {
		this.entityId = buf.readVarInt();
		this.effect = buf.readEnumValue(Effect.VALUES);
	}

	/**
	 * Writes the raw packet data to the data stream.
	 */
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeVarInt(this.entityId);
		buf.writeEnumValue(effect);
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleRemoveEntityEffect(this);
	}

	public int getEntityId() {
		return this.entityId;
	}

	public Effect getEffect() {
		return this.effect;
	}
}
