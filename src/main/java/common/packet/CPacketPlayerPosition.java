/*
 * Carries a position without a look. moving is true and rotating stays false, so yaw and pitch
 * keep their default of 0.
 */
package common.packet;

import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Position and ground state, without the look.
 */
public class CPacketPlayerPosition extends CPacketPlayer {

    /**
     * The flag is not sent, so the decoding instance sets it itself.
     */
    public CPacketPlayerPosition() {
        this.moving = true;
    }

    public CPacketPlayerPosition(double x, double y, double z, boolean onGround) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.onGround = onGround;
        this.moving = true;
    }

    /**
     * The base ground flag is read last, after the three coordinates.
     */
    public void readPacketData(PacketBuffer buf) throws IOException {
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        super.readPacketData(buf);
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeDouble(this.x);
        buf.writeDouble(this.y);
        buf.writeDouble(this.z);
        super.writePacketData(buf);
    }
}
