/*
 * Tells the client about a status effect on an entity and passes the packet to handleEntityEffect.
 * The constructor flattens a StatusEffect into its effect type, amplifier, duration and remaining
 * time. The packet sends these with the entity id, using varints for the numbers around the enum,
 * and reads them back in the same order.
 */
package common.packet;

import common.effect.Effect;
import common.effect.StatusEffect;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketEntityEffect implements Packet<IClientPlayer>
{
    private int entityId;
    private Effect effect;
    private int amplifier;
    private int duration;
    private int remaining;

    public SPacketEntityEffect()
    {
    }

    /**
     * Both duration and remaining are copied, so the client gets the total length as well as how
     * much of it is left.
     */
    public SPacketEntityEffect(int entityIdIn, StatusEffect effect)
    {
        this.entityId = entityIdIn;
        this.effect = effect.getPotion();
        this.amplifier = effect.getAmplifier();
        this.duration = effect.getDuration();
        this.remaining = effect.getRemaining();
    }

    /**
     * Fields are read in exactly the order writePacketData writes them, and there are no tags to
     * recover from a mismatch.
     */
    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityId = buf.readVarInt();
        this.effect = buf.readEnumValue(Effect.VALUES);
        this.amplifier = buf.readVarInt();
        this.duration = buf.readVarInt();
        this.remaining = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityId);
        buf.writeEnumValue(this.effect);
        buf.writeVarInt(this.amplifier);
        buf.writeVarInt(this.duration);
        buf.writeVarInt(this.remaining);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityEffect(this);
    }

    public int getEntityId()
    {
        return this.entityId;
    }

    public Effect getEffect()
    {
        return this.effect;
    }

    public int getAmplifier()
    {
        return this.amplifier;
    }

    public int getDuration()
    {
        return this.duration;
    }

    public int getRemaining()
    {
        return this.remaining;
    }
}
