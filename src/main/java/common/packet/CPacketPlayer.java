package common.packet;

import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * The player's ground state; the subclasses add the position, the look or both. All of them reach
 * the same handler method, which tells them apart by isMoving and getRotating.
 */
public class CPacketPlayer implements Packet<IPlayer> {

    protected double x;
    protected double y;
    protected double z;
    protected float yaw;
    protected float pitch;
    protected boolean onGround;
    /**
     * The handler tells the variants apart by these flags, not by class; the base class leaves
     * both false, and its position and look stay at 0.
     */
    protected boolean moving;
    protected boolean rotating;

    public CPacketPlayer() {}

    public CPacketPlayer(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * The ground flag is the last field of every variant; subclasses read and write their own
     * fields first.
     */
    public void readPacketData(PacketBuffer buf) throws IOException {
        this.onGround = buf.readBoolean();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        // Subclasses call this after writing their own fields, so the ground flag is always last
        // on the wire; moving it changes every variant's layout.
        buf.writeBoolean(this.onGround);
    }

    public void processPacket(IPlayer handler) {
        handler.processPlayer(this);
    }

    public double getPositionX() {
        return this.x;
    }

    /**
     * -9.9999999E7 marks a riding player; X and Z then carry its motion instead of a position.
     */
    public double getPositionY() {
        return this.y;
    }

    public double getPositionZ() {
        return this.z;
    }

    public float getYaw() {
        return this.yaw;
    }

    public float getPitch() {
        return this.pitch;
    }

    public boolean isOnGround() {
        return this.onGround;
    }

    public boolean isMoving() {
        return this.moving;
    }

    public boolean getRotating() {
        return this.rotating;
    }
}
