package server;

import common.block.Block;
import common.block.Material;
import common.entity.living.Alignment;
import common.entity.living.ModelType;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.init.BlockMap;
import common.init.ItemMap;
import common.init.PartMap;
import common.init.SoundMap;
import common.init.Textures;
import common.item.CheatTab;
import common.item.Item;
import common.item.ItemAction;
import common.item.ItemCategory;
import common.item.ItemWeight;
import common.model.GuiPosition;
import common.model.ModelRotation;
import common.model.RenderMaterial;
import common.network.PacketBuffer;
import common.packet.RPacketRegistry;
import common.properties.PropertyInteger;
import common.properties.PropertyType;
import common.tileentity.TileType;
import common.world.Side;
import common.world.State;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

/**
 * The stand-in's registry, written as literal data through PacketBuffer in the order
 * client.init.RegistryDeserializer reads it, then deflated: three blocks (stone, dirt, and shiny wool with four
 * states), two parts, four species with their part and character infos (a base species with two classes
 * among them), four items with their categories, tiny generated textures and a blank placeholder for each
 * texture of common.init.Textures, a cube model per state, two sounds (stone and the rain, each a short
 * generated tone in Ogg Vorbis) and one instrument bank.
 * <p>
 * The same blocks, items, parts and sounds are also mapped in the server's own BlockMap, ItemMap, PartMap
 * and SoundMap, in the client's order, so that state, item and part ids in later packets agree.
 */
final class RegistryWriter {
	static final String SOUND = SoundMap.STONE;
	/** The display names of the species by their ids, as the client maps them (the base species "Elf" has none). */
	static final String[] SPECIES = {"Mensch", "Waldelf", "Hochelf"};
	private static final PropertyInteger COLOR = PropertyInteger.create("farbe", 0, 3);
	private static final int[] WOOL_COLORS = {0xE0E0E0, 0xC03030, 0x30A030, 0x3050C0};

	static Item STONE;
	static Item DIRT;
	static Item WOOL;
	static Item STICK;
	private static Block wool;
	private static byte[] payload;
	private static int size;

	static State woolState(int color) {
		return wool.getState().withProperty(COLOR, color);
	}

	static RPacketRegistry packet() {
		return new RPacketRegistry(payload, size);
	}

	static void init() {
		Block stone = new Block(Material.SOLID);
		Block dirt = new Block(Material.LOOSE);
		wool = new Block(Material.SOFT, COLOR);
		BlockMap.map("air", BlockMap.air);
		BlockMap.map("stone", stone);
		BlockMap.map("dirt", dirt);
		BlockMap.map("wool", wool);
		BlockMap.registerStates(BlockMap.air);
		Part body = PartMap.map(PartSlot.BODY, "koerper", new Part("koerper", "Körper", 0, 0, 0, 0, 0, 0, new boolean[] {false}, null));
		Part eyes = PartMap.map(PartSlot.EYES, "augen", new Part("augen", "Augen", 0, 0, 0, 0, 0, 0, new boolean[] {false}, null));
		SoundMap.map(SOUND);
		SoundMap.map(SoundMap.RAIN);

		ByteBuf raw = Unpooled.buffer();
		PacketBuffer buf = new PacketBuffer(raw);
		buf.writeVarInt(3);
		block(buf, "stone", stone, "Stein");
		block(buf, "dirt", dirt, "Erde");
		block(buf, "wool", wool, "Wolle");
		buf.writeString("air");

		buf.writeVarInt(0);
		buf.writeVarInt(2);
		part(buf, body, PartSlot.BODY);
		part(buf, eyes, PartSlot.EYES);

		buf.writeVarInt(4);
		species(buf, "mensch", SPECIES[0], "", false);
		species(buf, "elf", "Elf", "", true);
		species(buf, "waldelf", SPECIES[1], "elf", false);
		species(buf, "hochelf", SPECIES[2], "elf", false);

		buf.writeVarInt(4);
		STONE = item(buf, "stone", "Stein", CheatTab.BLOCKS, ItemCategory.PLACEABLE, "stone");
		DIRT = item(buf, "dirt", "Erde", CheatTab.BLOCKS, ItemCategory.PLACEABLE, "dirt");
		WOOL = item(buf, "wool", "Wolle", CheatTab.BLOCKS, ItemCategory.PLACEABLE, "wool");
		STICK = item(buf, "stick", "Stock", null, ItemCategory.TOOL, null);

		buf.writeVarInt(0);

		Textures.register();
		buf.writeVarInt(9 + Textures.textures().size());
		for(String name : Textures.textures()) {
			buf.writeString(name);
			buf.writeInt(16);
			buf.writeInt(16);
			for(int z = 0; z < 16 * 16; ++z)
				buf.writeInt(0x80808080);
		}
		texture(buf, "blocks/stone", 16, 16, 0x808080);
		texture(buf, "blocks/dirt", 16, 16, 0x80583A);
		for(int n = 0; n < 4; ++n)
			texture(buf, "blocks/wool_" + n, 16, 16, WOOL_COLORS[n]);
		texture(buf, "items/stick", 16, 16, 0x906A40);
		texture(buf, "npc/body/koerper", 64, 32, 0xF0F0F0);
		buf.writeString("npc/eyes/augen");
		buf.writeInt(8);
		buf.writeInt(16);
		for(int z = 0; z < 8 * 16; ++z)
			buf.writeInt(z == 4 * 8 + 2 || z == 4 * 8 + 5 ? 0xFF202020 : 0);

		buf.writeVarInt(6);
		model(buf, "stone#default", "stone");
		model(buf, "dirt#default", "dirt");
		for(State state : wool.getValidStates())
			model(buf, "wool#" + state.getFullId(), "wool_" + state.getValue(COLOR));

		buf.writeVarInt(3);
		buf.writeString("stone");
		buf.writeString("default");
		buf.writeString("dirt");
		buf.writeString("default");
		buf.writeString("wool");
		buf.writeString(wool.getState().getFullId());

		buf.writeVarInt(2);
		buf.writeString(SOUND);
		buf.writeByteArray(tone());
		buf.writeString(SoundMap.RAIN);
		buf.writeByteArray(tone());

		buf.writeVarInt(1);
		for(int z = 0; z < 256; ++z) {
			buf.writeByte(0);
			buf.writeByte(0);
			buf.writeByte(0);
			buf.writeBoolean(false);
			buf.writeByte(0);
			buf.writeByte(2);
			operator(buf, 28, 6);
			operator(buf, 0, 4);
		}

		byte[] data = new byte[raw.readableBytes()];
		raw.readBytes(data);
		raw.release();
		size = data.length;
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		while(!deflater.finished())
			out.write(chunk, 0, deflater.deflate(chunk));
		deflater.end();
		payload = out.toByteArray();
	}

	/**
	 * A full opaque cube for every state, with the tile type, material and property as the client rebuilds
	 * the block from them.
	 */
	private static void block(PacketBuffer buf, String name, Block block, String display) {
		buf.writeString(name);
		buf.writeEnumValue(TileType.NORMAL);
		buf.writeEnumValue(block.getMaterial());
		buf.writeVarInt(block == wool ? 1 : 0);
		if(block == wool) {
			buf.writeString(COLOR.getName());
			buf.writeEnumValue(PropertyType.INT);
			buf.writeVarInt(0);
			buf.writeVarInt(3);
		}
		buf.writeString(block.getState().getFullId());
		for(int z = 0; z < block.getValidStates().size(); ++z) {
			box(buf);
			buf.writeBoolean(true);
			box(buf);
			buf.writeVarInt(1);
			box(buf);
		}
		buf.writeVarInt(0);
		buf.writeByte(0x01);
		buf.writeInt(0);
		buf.writeEnumOrNull(null);
		buf.writeVarInt(0);
		buf.writeFloat(0.6F);
		buf.writeFloat(1.0F);
		buf.writeFloat(0.0F);
		buf.writeFloat(0.0F);
		buf.writeString(display);
		buf.writeString(block.getMaterial() == Material.LOOSE ? "Lockerer Boden" : "");
		buf.writeString(SOUND);
		buf.writeEnumValue(block == wool ? RenderMaterial.SHINY : RenderMaterial.ROUGH);
		buf.writeEnumValue(GuiPosition.NORMAL);
		buf.writeEnumOrNull(null);
	}

	private static void box(PacketBuffer buf) {
		for(int z = 0; z < 6; ++z)
			buf.writeFloat(z < 3 ? 0.0F : 1.0F);
	}

	private static void part(PacketBuffer buf, Part part, PartSlot slot) {
		buf.writeString(PartMap.getName(part));
		buf.writeString(part.texture);
		buf.writeString(part.name);
		buf.writeByte(part.minX);
		buf.writeByte(part.minY);
		buf.writeByte(part.minZ);
		buf.writeByte(part.maxX);
		buf.writeByte(part.maxY);
		buf.writeByte(part.maxZ);
		buf.writeByte(part.colors);
		buf.writeByte(0);
		buf.writeByte(0xFF);
		buf.writeEnumValue(slot);
		buf.writeString("");
	}

	/**
	 * Body and eyes, one colour each, at their default place.
	 */
	private static void partInfos(PacketBuffer buf) {
		buf.writeVarInt(2);
		for(int z = 0; z < 2; ++z) {
			buf.writeString(z == 0 ? "koerper" : "augen");
			buf.writeVarInt(0);
			buf.writeVarInt(0);
			buf.writeVarInt(0);
			buf.writeVarInt(1);
			buf.writeInt(z == 0 ? 0xE0B090 : 0x3060C0);
			buf.writeVarInt(0);
		}
	}

	/**
	 * All species alike but for their names. A base species ("elf") gets no id and is offered with the classes
	 * that name it as their base, mapped after it; the ids of the others count from 0 in this order.
	 */
	private static void species(PacketBuffer buf, String id, String display, String base, boolean isBase) {
		buf.writeString(id);
		buf.writeString("Stand-in");
		buf.writeString(display);
		buf.writeInt(0xC09060);
		buf.writeVarInt(0);
		buf.writeVarInt(0);
		buf.writeVarInt(0);
		buf.writeVarInt(1);
		partInfos(buf);
		buf.writeVarInt(0);
		buf.writeEnumValue(ModelType.HUMANOID);
		buf.writeVarInt(1);
		buf.writeString(id);
		buf.writeString(display);
		buf.writeInt(0xC09060);
		buf.writeInt(0x604830);
		livingInfo(buf, display);
		buf.writeVarInt(1);
		livingInfo(buf, display);
		buf.writeString(base);
		buf.writeBoolean(isBase);
	}

	private static void livingInfo(PacketBuffer buf, String display) {
		buf.writeVarInt(0);
		buf.writeString(display);
		partInfos(buf);
		buf.writeEnumOrNull(Alignment.NEUTRAL);
		buf.writeVarInt(180);
	}

	/**
	 * An item that can be neither dyed nor damaged, as the server's own plain Item is, so that both sides
	 * write and read item stacks alike. Items without a block get one texture of their own name.
	 */
	private static Item item(PacketBuffer buf, String id, String display, CheatTab tab, ItemCategory category, String block) {
		buf.writeString(id);
		buf.writeVarInt(0);
		buf.writeVarInt(ItemWeight.M.getWeight());
		buf.writeString(display);
		buf.writeVarInt(0);
		buf.writeEnumOrNull(tab);
		buf.writeEnumOrNull(null);
		buf.writeFloat(0.0F);
		buf.writeInt(-1);
		buf.writeInt(0);
		buf.writeInt(0);
		buf.writeVarInt(0);
		buf.writeVarInt(0);
		buf.writeByte(0);
		buf.writeEnumValue(ItemAction.NONE);
		buf.writeEnumOrNull(null);
		buf.writeEnumOrNull(category);
		buf.writeEnumOrNull(null);
		buf.writeVarInt(block == null ? 1 : 0);
		if(block == null)
			buf.writeString(id);
		buf.writeVarInt(1);
		buf.writeInt(0xFFFFFF);
		buf.writeVarInt(0);
		buf.writeString("");
		buf.writeVarInt(0);
		buf.writeString("");
		buf.writeString(block == null ? "" : block);
		Item item = new Item().setCategory(category).setBlock(block == null ? null : BlockMap.byName(block));
		ItemMap.map(id, item);
		return item;
	}

	/**
	 * A plain colour with a little per-pixel noise.
	 */
	private static void texture(PacketBuffer buf, String id, int width, int height, int color) {
		buf.writeString(id);
		buf.writeInt(width);
		buf.writeInt(height);
		for(int z = 0; z < width * height; ++z) {
			int light = 255 - ((z * 0x9E3779B1) >>> 27);
			buf.writeInt(0xFF000000 | ((color >> 16 & 0xFF) * light / 255) << 16 | ((color >> 8 & 0xFF) * light / 255) << 8
				| (color & 0xFF) * light / 255);
		}
	}

	private static void model(PacketBuffer buf, String state, String texture) {
		buf.writeString(state);
		buf.writeString(texture);
		buf.writeEnumValue(ModelRotation.X0_Y0);
		buf.writeBoolean(false);
		buf.writeVarInt(1);
		for(int z = 0; z < 6; ++z)
			buf.writeFloat(z < 3 ? 0.0F : 16.0F);
		buf.writeByte(0x01);
		buf.writeByte(6);
		for(Side side : Side.values()) {
			buf.writeEnumValue(side);
			buf.writeString(texture);
			buf.writeEnumOrNull(side);
			buf.writeShort(0);
			buf.writeFloat(0.0F);
			buf.writeFloat(0.0F);
			buf.writeFloat(16.0F);
			buf.writeFloat(16.0F);
		}
	}

	/**
	 * An FM operator in the OPL manner: level is the attenuation, the envelope rates 0 to 15.
	 */
	private static void operator(PacketBuffer buf, int level, int sustain) {
		buf.writeByte(1);
		buf.writeByte(level);
		buf.writeByte(0);
		buf.writeByte(15);
		buf.writeByte(2);
		buf.writeByte(sustain);
		buf.writeByte(6);
		buf.writeByte(0x04);
		buf.writeByte(0);
		buf.writeShort(0);
		buf.writeShort(0);
	}

	/**
	 * Packs bits the Vorbis way: values low bit first, bytes filled from their low bit.
	 */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current;
		private int count;

		Bits put(long value, int bits) {
			for(int z = 0; z < bits; ++z) {
				this.current |= (int)(value >> z & 1L) << this.count;
				if(++this.count == 8) {
					this.out.write(this.current);
					this.current = this.count = 0;
				}
			}
			return this;
		}

		Bits text(String text) {
			for(int z = 0; z < text.length(); ++z)
				this.put(text.charAt(z), 8);
			return this;
		}

		byte[] bytes() {
			if(this.count > 0)
				this.out.write(this.current);
			return this.out.toByteArray();
		}
	}

	/**
	 * A short tone as Ogg Vorbis (mono, 22050 Hz, blocks of 256 samples). The setup has a floor of type 1
	 * without partitions (a flat line through its two end posts) and a residue that codes a single spectral
	 * line, bin 10 (about 900 Hz), with the values -1/2 and +1/2 from a one-bit book; every audio packet is three
	 * bytes.
	 */
	private static byte[] tone() {
		byte[] ident = new Bits().put(1, 8).text("vorbis").put(0, 32).put(1, 8).put(22050, 32).put(0, 32).put(0, 32).put(0, 32)
			.put(8, 4).put(8, 4).put(1, 1).bytes();
		byte[] comment = new Bits().put(3, 8).text("vorbis").put(8, 32).text("Stand-in").put(0, 32).put(1, 1).bytes();
		Bits setup = new Bits().put(5, 8).text("vorbis").put(1, 8);
		setup.put(0x564342, 24).put(1, 16).put(2, 24).put(0, 2).put(0, 10).put(0, 4);
		setup.put(0x564342, 24).put(1, 16).put(2, 24).put(0, 2).put(0, 10).put(1, 4).put(1 << 31 | 767 << 21 | 1 << 20, 32)
			.put(768 << 21 | 1 << 20, 32).put(0, 4).put(0, 1).put(2, 2);
		setup.put(0, 6).put(0, 16);
		setup.put(0, 6).put(1, 16).put(0, 5).put(0, 2).put(7, 4);
		setup.put(0, 6).put(1, 16).put(10, 24).put(11, 24).put(0, 24).put(0, 6).put(0, 8).put(1, 3).put(0, 1).put(1, 8);
		setup.put(0, 6).put(0, 16).put(0, 4).put(0, 8).put(0, 8).put(0, 8);
		setup.put(0, 6).put(0, 1).put(0, 16).put(0, 16).put(0, 8).put(1, 1);
		byte[][] audio = new byte[64][];
		for(int z = 0; z < audio.length; ++z)
			audio[z] = new Bits().put(0, 1).put(1, 1).put(250, 8).put(250, 8).put(0, 1).put(z & 1, 1).bytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		page(out, 0x02, 0L, 0, ident);
		page(out, 0x00, 0L, 1, comment, setup.bytes());
		page(out, 0x04, (audio.length - 1) * 128L, 2, audio);
		return out.toByteArray();
	}

	private static void page(ByteArrayOutputStream out, int flags, long granule, int sequence, byte[]... packets) {
		ByteArrayOutputStream page = new ByteArrayOutputStream();
		page.writeBytes(new byte[] {'O', 'g', 'g', 'S', 0, (byte)flags});
		for(int z = 0; z < 8; ++z)
			page.write((int)(granule >> z * 8));
		page.writeBytes(new byte[] {'S', 'T', 'I', 'N', (byte)sequence, 0, 0, 0, 0, 0, 0, 0});
		int segments = 0;
		for(byte[] packet : packets)
			segments += packet.length / 255 + 1;
		page.write(segments);
		for(byte[] packet : packets) {
			for(int z = 0; z < packet.length / 255; ++z)
				page.write(255);
			page.write(packet.length % 255);
		}
		for(byte[] packet : packets)
			page.writeBytes(packet);
		byte[] data = page.toByteArray();
		int crc = 0;
		for(byte b : data) {
			crc ^= (b & 0xFF) << 24;
			for(int z = 0; z < 8; ++z)
				crc = crc < 0 ? crc << 1 ^ 0x04C11DB7 : crc << 1;
		}
		for(int z = 0; z < 4; ++z)
			data[22 + z] = (byte)(crc >> z * 8);
		out.writeBytes(data);
	}
}
