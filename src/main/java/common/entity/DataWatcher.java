package common.entity;

import common.item.ItemStack;
import common.network.PacketBuffer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Typed values of an entity in the slots 0 to 31 that the server sends to the clients. A changed
 * value is marked, for the server to send it.
 * <p>
 * List format of readList and writeList: each entry is one byte holding the type in the upper
 * three bits and the slot in the lower five (type << 5 | id), followed by the value. Types: 0 a
 * byte, 1 an int, 2 a float, 3 a string (VarInt byte length and UTF-8), 4 an int array (VarInt
 * count and the ints), 5 an item stack (as PacketBuffer.writeItemStack, null allowed). The list
 * ends with the byte 0xFF, which no entry can have since type 7 is not used.
 */
public class DataWatcher {
    /**
     * Looked up by the exact class of the value, so a subclass finds no entry and is rejected.
     */
    private static final Map<Class<?>, Integer> TYPES =
            Map.of(Byte.class, 0, Integer.class, 1, Float.class, 2, String.class, 3, int[].class, 4, ItemStack.class, 5);
    /**
     * Would read as type 7 and slot 31, a pair no entry uses.
     */
    private static final int END = 0xFF;

    private final Entity owner;
    /**
     * Indexed by slot id.
     */
    private final WatchableObject[] objects = new WatchableObject[32];

    public DataWatcher(Entity owner) {
        this.owner = owner;
    }

    /**
     * Registers the slot with its first value; the type comes from the class of the value.
     */
    public <T> void addObject(int id, T value) {
        // A null value throws here; such a slot is registered with addObjectByDataType.
        Integer type = TYPES.get(value.getClass());
        if (type == null) {
            throw new IllegalArgumentException("Unbekannter Datentyp: " + value.getClass());
        }
        this.add(id, type, value);
    }

    /**
     * Registers the slot without a value, e.g. type 5 for an item stack that is set later.
     */
    public void addObjectByDataType(int id, int type) {
        this.add(id, type, null);
    }

    private void add(int id, int type, Object value) {
        // A negative id fails at the array access instead.
        if (id > 31) {
            throw new IllegalArgumentException("Daten-ID zu groß: " + id + " (maximal 31)");
        } else if (this.objects[id] != null) {
            throw new IllegalArgumentException("Daten-ID ist bereits belegt: " + id);
        }
        this.objects[id] = new WatchableObject(type, id, value);
    }

    public byte getWatchableObjectByte(int id) {
        // An unregistered slot throws NullPointerException; a value of another type throws
        // ClassCastException.
        return (Byte)this.objects[id].value;
    }

    public int getWatchableObjectInt(int id) {
        return (Integer)this.objects[id].value;
    }

    public float getWatchableObjectFloat(int id) {
        return (Float)this.objects[id].value;
    }

    public String getWatchableObjectString(int id) {
        return (String)this.objects[id].value;
    }

    public ItemStack getWatchableObjectItemStack(int id) {
        return (ItemStack)this.objects[id].value;
    }

    public int[] getWatchableObjectIntArray(int id) {
        return (int[])this.objects[id].value;
    }

    /**
     * Arrays are compared by content. An item stack changed in place is not seen here and needs
     * setObjectWatched.
     */
    public <T> void updateObject(int id, T value) {
        WatchableObject object = this.objects[id];
        // deepEquals also handles null and compares arrays element by element, so setting an equal
        // value does not mark the slot.
        if (!Objects.deepEquals(value, object.value)) {
            // Stores the reference, so changing the array afterwards changes the value without
            // marking it.
            object.value = value;
            object.watched = true;
        }
    }

    public void setObjectWatched(int id) {
        this.objects[id].watched = true;
    }

    /**
     * Client: takes over the received values; slots this entity does not have are skipped.
     */
    public void updateWatchedObjectsFromList(List<WatchableObject> list) {
        for (WatchableObject received : list) {
            // received.id was masked with 31 when read, so the index is always in range.
            WatchableObject object = this.objects[received.id];
            if (object != null) {
                // The received type is not checked against the registered one, so a mismatch shows
                // only when a getter casts.
                object.value = received.value;
                // Called for each slot after its value is stored.
                this.owner.onDataWatcherUpdate(received.id);
            }
        }
    }

    /**
     * A null list is written as an empty one.
     */
    public static void writeList(List<WatchableObject> list, PacketBuffer buf) {
        if (list != null) {
            for (WatchableObject object : list) {
                // Needs a type below 8 and an id below 32, else the two fields overlap in the
                // byte.
                buf.writeByte(object.type << 5 | object.id);
                switch (object.type) {
                    case 0 -> buf.writeByte((Byte)object.value);
                    case 1 -> buf.writeInt((Integer)object.value);
                    case 2 -> buf.writeFloat((Float)object.value);
                    case 3 -> buf.writeString((String)object.value);
                    case 4 -> {
                        int[] data = (int[])object.value;
                        buf.writeVarInt(data.length);
                        for (int value : data) {
                            buf.writeInt(value);
                        }
                    }
                    // Covers type 5, the item stack.
                    default -> buf.writeItemStack((ItemStack)object.value);
                }
            }
        }
        // The end mark is written even for an empty list.
        buf.writeByte(END);
    }

    /**
     * Returns null for an empty list.
     */
    public static List<WatchableObject> readList(PacketBuffer buf) throws IOException {
        List<WatchableObject> list = null;
        for (int key = buf.readUnsignedByte(); key != END; key = buf.readUnsignedByte()) {
            // An unsigned byte shifted by 5 gives 0 to 7; 0x43 reads as type 2, slot 3.
            int type = key >> 5;
            Object value = switch (type) {
                case 0 -> buf.readByte();
                case 1 -> buf.readInt();
                case 2 -> buf.readFloat();
                // Strings longer than 32767 characters are not read.
                case 3 -> buf.readString(32767);
                case 4 -> {
                    int[] data = new int[buf.readVarInt()];
                    for (int n = 0; n < data.length; n++) {
                        data[n] = buf.readInt();
                    }
                    yield data;
                }
                case 5 -> buf.readItemStack();
                default -> throw new IOException("Unbekannter Datentyp " + type + " für ID " + (key & 31));
            };
            // Created only on the first entry, so a list with no entries reads as null.
            if (list == null) {
                list = new ArrayList<>();
            }
            // Read entries start unmarked.
            list.add(new WatchableObject(type, key & 31, value));
        }
        return list;
    }

    /**
     * One slot: its type (see the list format above), id and value.
     */
    public static class WatchableObject {
        private final int type;
        private final int id;
        private Object value;
        private boolean watched;

        public WatchableObject(int type, int id, Object value) {
            this.type = type;
            this.id = id;
            this.value = value;
        }
    }
}
