/*
 * Packet describing an item use: a control action, the held stack, and either a clicked block face
 * with hit offsets, an entity id, or neither, passed to IPlayer.processInteract. The three public
 * constructors fill the parts they don't take with null, zero offsets or entity id -1, then
 * delegate to one private constructor. On the wire the side acts as the presence flag, so position
 * and offsets are sent only when side is not null.
 */
package common.packet;

import common.item.ItemControl;
import common.item.ItemStack;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.LocalPos;
import common.world.Side;

import java.io.IOException;

public class CPacketInteract implements Packet<IPlayer> {

    private ItemControl action;
    private ItemStack stack;
    private Side side;
    private LocalPos position;
    private float offsetX;
    private float offsetY;
    private float offsetZ;
    private int entityId;

    public CPacketInteract() {}

    public CPacketInteract(ItemControl action, ItemStack stack) {
        // Uses -1 as the entity id when no entity is given.
        this(action, stack, null, null, 0.0F, 0.0F, 0.0F, -1);
    }

    public CPacketInteract(ItemControl action, ItemStack stack, int entityId) {
        this(action, stack, null, null, 0.0F, 0.0F, 0.0F, entityId);
    }

    public CPacketInteract(ItemControl action, ItemStack stack, LocalPos pos, Side side, float offsetX, float offsetY, float offsetZ) {
        this(action, stack, pos, side, offsetX, offsetY, offsetZ, -1);
    }

    private CPacketInteract(ItemControl action, ItemStack stack, LocalPos pos, Side side, float offsetX, float offsetY, float offsetZ, int entityId) {
        this.side = side;
        // Keeps the result of stack.copy() rather than the caller's stack itself; a null stack
        // stays null.
        this.stack = stack != null ? stack.copy() : null;
        this.position = pos;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.offsetZ = offsetZ;
        this.action = action;
        this.entityId = entityId;
    }

    public void readPacketData(PacketBuffer buf) throws IOException {
        this.action = buf.readEnumValue(ItemControl.values());
        this.stack = buf.readItemStack();
        this.side = buf.readEnumOrNull(Side.values());
        if (this.side != null) {
            this.position = buf.readBlockPos();
            // Each offset arrives as an unsigned byte counting sixteenths, so 8 becomes 0.5F, and
            // the range is 0 to 255/16.
            this.offsetX = (float) buf.readUnsignedByte() / 16.0F;
            this.offsetY = (float) buf.readUnsignedByte() / 16.0F;
            this.offsetZ = (float) buf.readUnsignedByte() / 16.0F;
        }
        // The entity id is always present on the wire, whether or not a block side was sent.
        this.entityId = buf.readVarInt();
    }

    public void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeEnumValue(this.action);
        buf.writeItemStack(this.stack);
        buf.writeEnumOrNull(this.side);
        if (this.side != null) {
            buf.writeBlockPos(this.position);
            // Offsets are scaled by 16 and truncated: 0.53F becomes 8 and reads back as 0.5F. Only
            // offsets from 0 up to just below 16 fit the unsigned byte the reader expects.
            buf.writeByte((int) (this.offsetX * 16.0F));
            buf.writeByte((int) (this.offsetY * 16.0F));
            buf.writeByte((int) (this.offsetZ * 16.0F));
        }
        buf.writeVarInt(this.entityId);
    }

    public void processPacket(IPlayer handler) {
        handler.processInteract(this);
    }

    public ItemControl getAction() {
        return this.action;
    }

    public ItemStack getStack() {
        return this.stack;
    }

    public Side getSide() {
        return this.side;
    }

    public LocalPos getPosition() {
        return this.position;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public float getOffsetZ() {
        return this.offsetZ;
    }

    public int getEntityId() {
        return this.entityId;
    }
}
