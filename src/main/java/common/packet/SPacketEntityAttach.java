/*
 * Sends a leash flag and two entity ids as fixed four-byte ints rather than VarInts; the client
 * handler reads all three back through the getters.
 */
package common.packet;

import common.entity.Entity;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Attaches an entity to a vehicle (leash 0, riding) or to a leash holder (leash 1). A vehicle id
 * of -1 detaches it.
 */
public class SPacketEntityAttach implements Packet<IClientPlayer>
{
    private int leash;
    private int entityId;
    private int vehicleEntityId;

    public SPacketEntityAttach()
    {
    }

    public SPacketEntityAttach(int leashIn, Entity entityIn, Entity vehicle)
    {
        this.leash = leashIn;
        this.entityId = entityIn.getId();
        // A null vehicle becomes the id -1. Because ids travel as plain ints, -1 is sent and read
        // exactly like any other value.
        this.vehicleEntityId = vehicle != null ? vehicle.getId() : -1;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The leash value passes as one unsigned byte, so only 0 to 255 survive the round trip;
        // anything larger keeps just its low 8 bits.
        this.leash = buf.readUnsignedByte();
        this.entityId = buf.readInt();
        this.vehicleEntityId = buf.readInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeByte(this.leash);
        buf.writeInt(this.entityId);
        buf.writeInt(this.vehicleEntityId);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityAttach(this);
    }

    public int getLeash()
    {
        return this.leash;
    }

    public int getEntityId()
    {
        return this.entityId;
    }

    public int getVehicleEntityId()
    {
        return this.vehicleEntityId;
    }
}
