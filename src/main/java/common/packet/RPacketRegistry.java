package common.packet;

import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.entity.living.Species;
import common.item.Item;
import common.item.ItemStack;
import common.network.IClientLoginHandler;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;

/**
 * Carries all registries of the server as one zlib stream (with header) and its exact inflated
 * size; the content is read by the client's registry deserializer. The records below hold the
 * parts of that content while it is resolved.
 */
public class RPacketRegistry implements Packet<IClientLoginHandler> {

    /**
     * These records are not part of the wire format of this packet; only the size and payload
     * below are encoded.
     */
    public record StackInfo(String id, ItemStack data) {
    }

    public record PartCategoryInfo(String id, PartSlot slot, String name) {
    }

    /**
     * category is null for a part without a category.
     */
    public record PartsInfo(String id, Part part, PartSlot slot, String category) {
    }

    /**
     * container and block are null where the item has none.
     */
    public record ItemInfo(Item item, String container, String block) {
    }

    public record Recipe(int tier, StackInfo[] inputs, StackInfo[] outputs) {
    }

    public record RaceInfo(Species species, String base, boolean isBase) {
    }

    /**
     * data holds width * height ARGB pixels, row by row.
     */
    public record TextureInfo(String id, int width, int height, int[] data) {
    }

    private byte[] payload;
    /**
     * Sent before the payload so the reader knows the inflated length before it handles the
     * compressed bytes.
     */
    private int size;

    public RPacketRegistry() {}

    public RPacketRegistry(byte[] compressed, int uncompressedSize) {
        // The array is stored as given, not copied, so changing it before the packet is written
        // changes what is sent.
        this.payload = compressed;
        this.size = uncompressedSize;
    }

    public final void readPacketData(PacketBuffer buf) throws IOException {
        // The size is read first, mirroring the write order; swapping either side breaks decoding.
        this.size = buf.readVarInt();
        this.payload = buf.readByteArray();
    }

    public final void writePacketData(PacketBuffer buf) throws IOException {
        buf.writeVarInt(this.size);
        buf.writeByteArray(this.payload);
    }

    public void processPacket(IClientLoginHandler handler) {
        handler.handleRegistry(this);
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getUncompressedSize() {
        return this.size;
    }

}
