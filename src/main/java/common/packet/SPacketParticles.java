/*
 * Tells the client to spawn a particle of a given type at a point, with one integer argument, and
 * passes the packet to handleParticles. The position is held and sent as three floats, and the
 * getters widen them to double.
 */
package common.packet;

import common.init.ParticleType;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

public class SPacketParticles implements Packet<IClientPlayer>
{
    private ParticleType particleType;
    private float xCoord;
    private float yCoord;
    private float zCoord;
    /**
     * Sent as a varint after the coordinates and passed through unchanged to the handler.
     */
    private int particleArgument;

    public SPacketParticles()
    {
    }

    public SPacketParticles(ParticleType particleTypeIn, float x, float y, float z, int particleArgumentIn)
    {
        this.particleType = particleTypeIn;
        this.xCoord = x;
        this.yCoord = y;
        this.zCoord = z;
        this.particleArgument = particleArgumentIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        // The type is written first, so the reader decodes it from ParticleType.VALUES before the
        // coordinates.
        this.particleType = buf.readEnumValue(ParticleType.VALUES);
        this.xCoord = buf.readFloat();
        this.yCoord = buf.readFloat();
        this.zCoord = buf.readFloat();
        this.particleArgument = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeEnumValue(this.particleType);
        buf.writeFloat(this.xCoord);
        buf.writeFloat(this.yCoord);
        buf.writeFloat(this.zCoord);
        buf.writeVarInt(this.particleArgument);
    }

    public ParticleType getParticleType()
    {
        return this.particleType;
    }

    /**
     * Widening float to double adds no precision, so a coordinate of 0.1f comes back as
     * 0.10000000149011612 rather than 0.1.
     */
    public double getXCoordinate()
    {
        return (double)this.xCoord;
    }

    public double getYCoordinate()
    {
        return (double)this.yCoord;
    }

    public double getZCoordinate()
    {
        return (double)this.zCoord;
    }

    public int getParticleArg()
    {
        return this.particleArgument;
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleParticles(this);
    }
}
