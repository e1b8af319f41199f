/*
 * Sends the client the dimension to respawn into, together with an entity type number and two
 * editor flags. The constructor snapshots the dimension's type, its serialized data, display name
 * and base names, and, for planets and moons, the sun and moon colors. A null dimension sends only
 * the type and flags. On the client, getDimension rebuilds a Dimension object from these fields.
 * Read and write must keep the same field order and the same PLANET/MOON condition for the color
 * block.
 */
package common.packet;

import common.dimension.DimType;
import common.dimension.Dimension;
import common.dimension.Space;
import io.netty.handler.codec.DecoderException;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.tags.TagObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPacketRespawn implements Packet<IClientPlayer> {
	private DimType dimType;
	/**
	 * Doubles as the presence marker: writePacketData sends the dimension block only when this is
	 * non-null.
	 */
	private TagObject dimData;
	private String dimName;
	private String dimDisplay;
	private String[] dimFull;
	private int sunColor;
	private int[] moonColors;

	private int type;

	private boolean editor;
	private boolean editChar;

	public SPacketRespawn() {
	}

	public SPacketRespawn(Dimension dim, long time, String name, int type, boolean editor, boolean editChar) {
		if (dim != null) {
			this.dimType = dim.getType();
			this.dimData = dim.writeData(true, time);

			// Only PLANET and MOON carry colors; for other types sunColor stays 0, moonColors
			// stays null, and neither is sent.
			if (dimType == DimType.PLANET || dimType == DimType.MOON) {
				this.sunColor = dim.getSunColor();
				this.moonColors = dim.getMoonColors();
			}

			this.dimName = name;
			this.dimDisplay = dim.getDisplay();
			this.dimFull = dim.getBaseNames();
		}
		this.type = type;
		this.editor = editor;
		this.editChar = editChar;
	}

	@Override
	public void processPacket(IClientPlayer handler) {
		handler.handleRespawn(this);
	}

	@Override
	public void readPacketData(PacketBuffer buf) throws IOException {
		if (buf.readBoolean()) {
			// The type may be null, and getDimension then falls back to Space.INSTANCE.
			this.dimType = buf.readEnumOrNull(DimType.values());
			this.dimData = buf.readTag();

			if (dimType == DimType.PLANET || dimType == DimType.MOON) {
				this.sunColor = buf.readInt();
				int moons = buf.readVarInt();
				if (moons < 0)
					throw new DecoderException("Ungültige Anzahl von Mondfarben (" + moons + ")");
				List<Integer> colors = new ArrayList<>();
				for (int z = 0; z < moons; ++z)
					colors.add(buf.readInt());
				this.moonColors = new int[colors.size()];
				for (int z = 0; z < moonColors.length; ++z)
					this.moonColors[z] = colors.get(z);
			}

			this.dimName = buf.readString(1024);
			this.dimDisplay = buf.readString(1024);
			// The count travels as one signed byte and negatives are rejected, so the base name
			// list must stay within 127 entries to be read back.
			int names = buf.readByte();
			if (names < 0)
				throw new DecoderException("Ungültige Anzahl von Namen (" + names + ")");
			this.dimFull = new String[names];
			for (int z = 0; z < dimFull.length; ++z)
				this.dimFull[z] = buf.readString(1024);
		}

		// Reads an unsigned 16-bit value; writePacketData masks with 65535, so a type of 70000
		// arrives as 4464.
		this.type = buf.readUnsignedShort();
		this.editor = buf.readBoolean();
		this.editChar = buf.readBoolean();
	}

	@Override
	public void writePacketData(PacketBuffer buf) throws IOException {
		buf.writeBoolean(dimData != null);

		if (dimData != null) {
			buf.writeEnumOrNull(dimType);
			buf.writeTag(dimData);

			if (dimType == DimType.PLANET || dimType == DimType.MOON) {
				buf.writeInt(sunColor);
				buf.writeVarInt(moonColors.length);
				for (int z = 0; z < moonColors.length; ++z)
					buf.writeInt(moonColors[z]);
			}

			buf.writeString(this.dimName);
			buf.writeString(this.dimDisplay);
			buf.writeByte(this.dimFull.length);
			for (int z = 0; z < dimFull.length; ++z)
				buf.writeString(this.dimFull[z]);
		}

		buf.writeShort(type & 65535);
		buf.writeBoolean(editor);
		buf.writeBoolean(editChar);
	}

	public Dimension getDimension() {
		// Returns null when the packet carried no dimension block.
		if (dimData == null)
			return null;
		// For a null type, readData and the setters below write into Space.INSTANCE itself rather
		// than into a fresh Dimension.
		Dimension dim = dimType == null ? Space.INSTANCE : Dimension.create(dimType);
		dim.readData(dimData);
		if (dimType == DimType.PLANET || dimType == DimType.MOON) {
			dim.setSunColor(sunColor);
			dim.setMoonColors(moonColors);
		}
		dim.setDisplay(dimDisplay);
		dim.setBaseNames(dimFull);
		return dim;
	}

	public String getDimName() {
		return this.dimName;
	}

	public int getEntityType() {
		return this.type;
	}

	public boolean isInEditor() {
		return this.editor;
	}

	public boolean isEditingChar() {
		return this.editChar;
	}
}
