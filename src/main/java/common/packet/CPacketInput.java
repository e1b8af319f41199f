/*
 * Carries a riding player's movement input as two floats followed by one flag byte, read back in
 * the same order and handed to IPlayer.processInput. The no-argument constructor leaves every
 * field at its default until readPacketData fills them in.
 */
package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Movement input of a riding player: strafe and forward speed plus three key flags.
 */
public class CPacketInput implements Packet<IPlayer> {

    private float strafeSpeed;
    private float forwardSpeed;
    private boolean jumping;
    private boolean sneaking;
    private boolean sprinting;

    public CPacketInput() {}

    public CPacketInput(float strafeSpeed, float forwardSpeed, boolean jumping, boolean sneaking, boolean sprinting) {
        this.strafeSpeed = strafeSpeed;
        this.forwardSpeed = forwardSpeed;
        this.jumping = jumping;
        this.sneaking = sneaking;
        this.sprinting = sprinting;
    }

    /**
     * The read order must match writePacketData: strafe, then forward, then the flag byte;
     * changing one side alone would shift every later field.
     */
    public void readPacketData(PacketBuffer buf) throws IOException {
        this.strafeSpeed = buf.readFloat();
        this.forwardSpeed = buf.readFloat();
        // Bit 1 is jumping, bit 2 sneaking and bit 4 sprinting.
        byte flags = buf.readByte();
        this.jumping = (flags & 1) != 0;
        this.sneaking = (flags & 2) != 0;
        // Any bits above 4 are ignored on read.
        this.sprinting = (flags & 4) != 0;
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeFloat(this.strafeSpeed);
        buf.writeFloat(this.forwardSpeed);
        // For example, jumping and sprinting without sneaking give 1 | 4 = 5.
        buf.writeByte((this.jumping ? 1 : 0) | (this.sneaking ? 2 : 0) | (this.sprinting ? 4 : 0));
    }

    public void processPacket(IPlayer handler) {
        handler.processInput(this);
    }

    public float getStrafeSpeed() {
        return this.strafeSpeed;
    }

    public float getForwardSpeed() {
        return this.forwardSpeed;
    }

    public boolean isJumping() {
        return this.jumping;
    }

    public boolean isSneaking() {
        return this.sneaking;
    }

    public boolean isSprinting() {
        return this.sprinting;
    }
}
