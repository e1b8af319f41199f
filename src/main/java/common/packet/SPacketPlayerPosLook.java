/*
 * Carries a player position and look to the client side. The full constructor fills the fields for
 * sending, while the no-argument one leaves them for readPacketData to fill. writePacketData and
 * readPacketData move the fields in one matching order: three doubles, two floats, then one flag
 * byte. processPacket passes the packet to the IClientPlayer handler's handlePlayerPosLook, which
 * reads it back through the getters.
 */
package common.packet;

import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * Sets the player's position and look (degrees). Each axis in the flag set is an offset from the
 * current value instead of an absolute one.
 */
public class SPacketPlayerPosLook implements Packet<IClientPlayer>
{
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private Set<SPacketPlayerPosLook.RelativeFlags> flags;

    /**
     * Sent as a bit set of 1 << ordinal, so the order must not change.
     */
    public static enum RelativeFlags
    {
        X,
        Y,
        Z,
        Y_ROT,
        X_ROT;
    }

    public SPacketPlayerPosLook()
    {
    }

    /**
     * flagsIn is stored as given, not copied, so later changes to that set also show in the
     * packet.
     */
    public SPacketPlayerPosLook(double xIn, double yIn, double zIn, float yawIn, float pitchIn, Set<SPacketPlayerPosLook.RelativeFlags> flagsIn)
    {
        this.x = xIn;
        this.y = yIn;
        this.z = zIn;
        this.yaw = yawIn;
        this.pitch = pitchIn;
        this.flags = flagsIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.yaw = buf.readFloat();
        this.pitch = buf.readFloat();
        // The flags arrive as one unsigned byte in which bit n stands for the flag of ordinal n;
        // for example 3 (binary 00011) gives X and Y. Only the five ordinals are tested, so any
        // higher bits are ignored.
        int bits = buf.readUnsignedByte();
        // A fresh empty set is built each time, so a byte of 0 means every axis and angle is
        // absolute.
        this.flags = EnumSet.noneOf(SPacketPlayerPosLook.RelativeFlags.class);

        for (SPacketPlayerPosLook.RelativeFlags flag : SPacketPlayerPosLook.RelativeFlags.values())
        {
            if ((bits & 1 << flag.ordinal()) != 0)
            {
                this.flags.add(flag);
            }
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeFloat(this.yaw);
        buf.writeFloat(this.pitch);
        // flags must be set before writing, since the no-argument constructor leaves it null until
        // readPacketData runs.
        int bits = 0;

        for (SPacketPlayerPosLook.RelativeFlags flag : this.flags)
        {
            // Each flag ORs in its bit, so {X, Y_ROT} gives 1 | 8 = 9. All five flags together
            // give 31, which fits the single byte written below.
            bits |= 1 << flag.ordinal();
        }

        buf.writeByte(bits);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handlePlayerPosLook(this);
    }

    public double getX()
    {
        return this.x;
    }

    public double getY()
    {
        return this.y;
    }

    public double getZ()
    {
        return this.z;
    }

    public float getYaw()
    {
        return this.yaw;
    }

    public float getPitch()
    {
        return this.pitch;
    }

    /**
     * The axes that are relative to the player's current values.
     */
    public Set<SPacketPlayerPosLook.RelativeFlags> getFlags()
    {
        return this.flags;
    }
}
