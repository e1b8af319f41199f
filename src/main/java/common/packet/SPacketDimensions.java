/*
 * Sends a list of dimension descriptions to the client and passes the packet to handleDimensions;
 * the list is either built from one Dimension or supplied ready-made. Each entry on the wire is an
 * id followed by either a full description or an empty name. The empty name marks an entry with no
 * dimension, and such an entry's record has null fields and a size of 0.
 */
package common.packet;

import common.dimension.DimType;
import common.dimension.Dimension;
import common.network.IClientPlayer;
import common.network.Packet;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPacketDimensions implements Packet<IClientPlayer>
{
	public record DimData(int id, String name, DimType type, String display, String[] full, int size)
	{

	}

	private List<DimData> dimensions;

	public SPacketDimensions()
	{
	}

	public SPacketDimensions(int id, String name, Dimension dim)
	{
		this.dimensions = new ArrayList<>();
		// A null dimension yields an entry holding only the id, which writePacketData then sends
		// as the empty-name marker.
		this.dimensions.add(dim == null ? new DimData(id, null, null, null, null, 0)
				: new DimData(id, name, dim.getType(), dim.getDisplay(), dim.getBaseNames(), dim.getSize()));
	}

	public SPacketDimensions(List<DimData> dims)
	{
		this.dimensions = dims;
	}

	public void readPacketData(PacketBuffer buf) throws IOException
	{
		int num = buf.readVarInt();
		this.dimensions = new ArrayList<>();

		for (int n = 0; n < num; ++n)
		{
			int id = buf.readVarInt();
			String name = buf.readString(1024);

			// An empty name means no further fields were written for this entry, so only the id is
			// kept and nothing more is read for it.
			if (!name.isEmpty())
			{
				DimType type = buf.readEnumOrNull(DimType.values());
				String display = buf.readString(1024);
				String[] full = new String[buf.readByte()];

				for (int z = 0; z < full.length; ++z)
				{
					full[z] = buf.readString(1024);
				}

				int size = buf.readVarInt();
				this.dimensions.add(new DimData(id, name, type, display, full, size));
			}
			else
			{
				this.dimensions.add(new DimData(id, null, null, null, null, 0));
			}
		}
	}

	public void writePacketData(PacketBuffer buf) throws IOException
	{
		buf.writeVarInt(this.dimensions.size());

		for (DimData data : this.dimensions)
		{
			buf.writeVarInt(data.id());

			// Writing "" with nothing after it is exactly what the reader's empty-name test
			// expects for an entry without a dimension.
			if (data.name() == null)
			{
				buf.writeString("");
			}
			else
			{
				buf.writeString(data.name());
				buf.writeEnumOrNull(data.type());
				buf.writeString(data.display());
				buf.writeByte(data.full().length);

				for (int z = 0; z < data.full().length; ++z)
				{
					buf.writeString(data.full()[z]);
				}

				buf.writeVarInt(data.size());
			}
		}
	}

	public void processPacket(IClientPlayer handler)
	{
		handler.handleDimensions(this);
	}

	public List<DimData> getDimensions()
	{
		return this.dimensions;
	}
}
