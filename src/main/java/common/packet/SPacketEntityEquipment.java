/*
 * Sends an entity id, a slot number and an item stack to the client. The stack may be null and is
 * copied when the packet is built on the sending side.
 */
package common.packet;

import common.item.ItemStack;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Sets what an entity holds or wears: slot 0 is the held item, slot n from 1 up is armor slot
 * n - 1.
 */
public class SPacketEntityEquipment implements Packet<IClientPlayer>
{
    private int entityID;
    private int equipmentSlot;
    private ItemStack itemStack;

    public SPacketEntityEquipment()
    {
    }

    public SPacketEntityEquipment(int entityIDIn, int slotIn, ItemStack stackIn)
    {
        this.entityID = entityIDIn;
        this.equipmentSlot = slotIn;
        // Copying fixes the stack at construction, so changes to the entity's stack after the
        // packet is built but before it is written are not sent. Null stays null.
        this.itemStack = stackIn == null ? null : stackIn.copy();
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.entityID = buf.readVarInt();
        // The slot travels as a signed short, so slots from -32768 to 32767 survive the round
        // trip; with the layout above, slot 3 is armor slot 2.
        this.equipmentSlot = buf.readShort();
        this.itemStack = buf.readItemStack();
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        buf.writeVarInt(this.entityID);
        buf.writeShort(this.equipmentSlot);
        buf.writeItemStack(this.itemStack);
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleEntityEquipment(this);
    }

    public ItemStack getItemStack()
    {
        return this.itemStack;
    }

    public int getEntityID()
    {
        return this.entityID;
    }

    public int getEquipmentSlot()
    {
        return this.equipmentSlot;
    }
}
