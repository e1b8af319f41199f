package common.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import common.entity.item.Tnt;
import common.network.PacketBuffer;

import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

public class DataWatcherTest {
    private static DataWatcher create() {
        DataWatcher watcher = new DataWatcher(new Tnt(null));
        watcher.addObject(0, (byte)0);
        watcher.addObject(1, 0);
        watcher.addObject(2, 1.0F);
        watcher.addObject(3, "");
        watcher.addObject(31, new int[0]);
        return watcher;
    }

    @Test
    public void changedValuesAreWrittenAndReadBack() throws IOException {
        DataWatcher server = create();
        server.updateObject(0, (byte)0);
        server.updateObject(1, 7);
        server.updateObject(3, "Name");
        server.updateObject(31, new int[] {1, 2});
        PacketBuffer buf = new PacketBuffer(Unpooled.buffer());
        DataWatcher.writeList(server.getChanged(), buf);
        assertNull(server.getChanged());

        List<DataWatcher.WatchableObject> list = DataWatcher.readList(buf);
        assertEquals(0, buf.readableBytes());
        assertEquals(3, list.size());
        DataWatcher client = create();
        client.updateWatchedObjectsFromList(list);
        assertEquals(7, client.getWatchableObjectInt(1));
        assertEquals("Name", client.getWatchableObjectString(3));
        assertArrayEquals(new int[] {1, 2}, client.getWatchableObjectIntArray(31));
        assertEquals(1.0F, client.getWatchableObjectFloat(2));
    }
}
