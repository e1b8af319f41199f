/*
 * Writes three doubles and two floats, then the ground flag from the base class. Both constructors
 * set moving and rotating, so the handler receives both the position and the look.
 */
package common.packet;

import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Position, look and ground state. Also the echo of every position the server sets.
 */
public class CPacketPlayerPosLook extends CPacketPlayer {

    /**
     * Neither flag travels on the wire, so the instance used for decoding must set both here.
     */
    public CPacketPlayerPosLook() {
        this.moving = true;
        this.rotating = true;
    }

    public CPacketPlayerPosLook(double x, double y, double z, float yaw, float pitch, boolean onGround) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
        this.moving = true;
        this.rotating = true;
    }

    /**
     * The order x, y, z, yaw, pitch is followed by the ground flag, exactly mirroring
     * writePacketData.
     */
    public void readPacketData(PacketBuffer buf) throws IOException {
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.yaw = buf.readFloat();
        this.pitch = buf.readFloat();
        super.readPacketData(buf);
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        buf.writeFloat(this.yaw);
        buf.writeFloat(this.pitch);
        super.writePacketData(buf);
    }
}
