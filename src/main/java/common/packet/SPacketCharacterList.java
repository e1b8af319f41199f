package common.packet;

import common.entity.living.Alignment;
import common.entity.living.PlayerCharacter;
import common.init.DimensionMap;
import common.network.IClientPlayer;
import common.network.IPlayer;
import common.network.Packet;
import common.network.PacketBuffer;
import common.world.GlobalPos;

import java.io.IOException;
import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map.Entry;

/**
 * Changes to the character list, applied in order: a null character removes its index, any other
 * replaces or inserts at its index. A single entry keyed -1 with no selection is the preview of
 * the character in the editor.
 */
public class SPacketCharacterList implements Packet<IClientPlayer>
{
    /**
     * A character as read, with its positions as x, y, z and dimension id; name is null for a
     * removal.
     */
    private record Raw(int index, String name, String info, Alignment align, int[] pos, String type, int level, int[] origin)
    {
    }

    /**
     * Filled only when a packet is read; getEntries turns it into entries later.
     */
    private final List<Raw> raw = new ArrayList<>();
    private List<Entry<Integer, PlayerCharacter>> entries;
    private int selected;

    public SPacketCharacterList()
    {
    }

    public SPacketCharacterList(List<Entry<Integer, PlayerCharacter>> entriesIn, int selectedIn)
    {
        this.entries = entriesIn;
        this.selected = selectedIn;
    }

    public void readPacketData(PacketBuffer buf) throws IOException
    {
        this.selected = buf.readVarInt();
        int count = buf.readVarInt();

        for (int i = 0; i < count; ++i)
        {
            int index = buf.readVarInt();

            if (!buf.readBoolean())
            {
                // A null name marks the removal, and getEntries turns it into a null character.
                this.raw.add(new Raw(index, null, null, null, null, null, 0, null));
                continue;
            }

            String name = buf.readString(IPlayer.MAX_NICK_LENGTH);
            // Info is optional and comes after a presence flag.
            String info = buf.readBoolean() ? buf.readString(IPlayer.MAX_INFO_LENGTH) : null;
            Alignment align = buf.readEnumValue(Alignment.values());
            int[] pos = readPos(buf);
            String type = buf.readString(256);
            int level = buf.readVarInt();
            // The origin is optional, with its own flag. It is the last field, so it must stay
            // last in writePacketData.
            this.raw.add(new Raw(index, name, info, align, pos, type, level, buf.readBoolean() ? readPos(buf) : null));
        }
    }

    public void writePacketData(PacketBuffer buf) throws IOException
    {
        // The selection comes first, then the count and the entries, in the order readPacketData
        // expects.
        buf.writeVarInt(this.selected);
        buf.writeVarInt(this.entries.size());

        for (Entry<Integer, PlayerCharacter> entry : this.entries)
        {
            buf.writeVarInt(entry.getKey());
            PlayerCharacter ch = entry.getValue();
            // False marks a removal, and then only the index is sent for this entry.
            buf.writeBoolean(ch != null);

            if (ch != null)
            {
                buf.writeString(ch.name());
                buf.writeBoolean(ch.info() != null);

                if (ch.info() != null)
                {
                    buf.writeString(ch.info());
                }

                buf.writeEnumValue(ch.align());
                writePos(buf, ch.pos());
                buf.writeString(ch.type());
                buf.writeVarInt(ch.level());
                buf.writeBoolean(ch.origin() != null);

                if (ch.origin() != null)
                {
                    writePos(buf, ch.origin());
                }
            }
        }
    }

    /**
     * Plain ints for x, y and z, then the dimension id as a VarInt, matching writePos.
     */
    private static int[] readPos(PacketBuffer buf)
    {
        return new int[] {buf.readInt(), buf.readInt(), buf.readInt(), buf.readVarInt()};
    }

    private static void writePos(PacketBuffer buf, GlobalPos pos)
    {
        buf.writeInt(pos.getX());
        buf.writeInt(pos.getY());
        buf.writeInt(pos.getZ());
        buf.writeVarInt(DimensionMap.getId(pos.getDimension()));
    }

    private static GlobalPos toPos(int[] pos)
    {
        // A null array gives a null position, for a character without an origin.
        return pos == null ? null : new GlobalPos(pos[0], pos[1], pos[2], DimensionMap.getDimension(pos[3]));
    }

    public void processPacket(IClientPlayer handler)
    {
        handler.handleCharacterList(this);
    }

    /**
     * Builds the characters on the first call, not when reading: dimensions are looked up by id,
     * and the dimensions sent before this packet are only registered on the main thread.
     */
    public Collection<Entry<Integer, PlayerCharacter>> getEntries()
    {
        if (this.entries == null)
        {
            // Built once; later calls return the same list. A packet made for sending returns the
            // list it was given.
            this.entries = new ArrayList<>();

            for (Raw ch : this.raw)
            {
                this.entries.add(new SimpleImmutableEntry<>(ch.index(), ch.name() == null ? null
                        : new PlayerCharacter(ch.name(), ch.info(), ch.align(), toPos(ch.pos()), ch.type(), ch.level(), toPos(ch.origin()))));
            }
        }

        return this.entries;
    }

    public int getSelected()
    {
        return this.selected;
    }
}
