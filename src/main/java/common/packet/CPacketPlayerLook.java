/*
 * Writes yaw and pitch ahead of the ground flag that CPacketPlayer writes. Both constructors set
 * rotating, while moving stays false and x, y, z keep their defaults of 0.
 */
package common.packet;

import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Look in degrees and ground state, without the position.
 */
public class CPacketPlayerLook extends CPacketPlayer {

    /**
     * The flag is not on the wire, so the decoding constructor must set it; readPacketData fills
     * only yaw, pitch and the ground flag.
     */
    public CPacketPlayerLook() {
        this.rotating = true;
    }

    public CPacketPlayerLook(float yaw, float pitch, boolean onGround) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
        this.rotating = true;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.yaw = buf.readFloat();
        this.pitch = buf.readFloat();
        super.readPacketData(buf);
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeFloat(this.yaw);
        buf.writeFloat(this.pitch);
        super.writePacketData(buf);
    }
}
