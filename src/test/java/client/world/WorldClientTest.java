/*
 * Checks which downfall texture the client world reports. There is none until rain strength is
 * set, then rain or snow depending on temperature, hail for hail weather, and none for fog or
 * inferno. It also checks the columns near a point where downfall is drawn, with only chunk 0, 0
 * loaded and holding one block.
 */
package client.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import client.Client;

import common.dimension.DimType;
import common.dimension.Dimension;
import common.init.BlockMap;
import common.init.Textures;
import common.world.LocalPos;
import common.world.State;
import common.world.Weather;
import common.world.WorldTest;

import java.util.List;

import org.junit.jupiter.api.Test;

public class WorldClientTest {
	@Test
	public void downfallFollowsWeatherAndTemperatureOnLoadedColumnsInRange() {
		WorldTest.registerBlocks();
		State stone = WorldTest.stone.getState();

		// Chunk 0, 0 holds one stone block at x 3, y 70, z 3 in section 4
		WorldClient world = new WorldClient(Client.CLIENT, Dimension.create(DimType.PLANET), false);
		world.doPreChunk(0, 0, true);
		byte[] data = new byte[8192];
		// Section 4 covers y 64 to 79, so y 70 is local y 6; the index is 6 << 8 | 3 << 4 | 3, at
		// two bytes per block.
		int index = 6 << 8 | 3 << 4 | 3;
		data[index * 2] = (byte)(BlockMap.getId(stone) >> 8);
		data[index * 2 + 1] = (byte)BlockMap.getId(stone);
		world.getChunk(0, 0).setData(data, new int[] {4}, true);

		world.setWeather(Weather.RAIN);
		world.setTemperature(288.15F);
		// Rain weather gives nothing before rain strength is raised.
		assertNull(world.getDownfall());
		world.setRainStrength(1.0F);
		assertEquals(Textures.rain, world.getDownfall());
		// At the lower temperature of 260 the same rain weather gives snow.
		world.setTemperature(260.0F);
		assertEquals(Textures.snow, world.getDownfall());
		world.setWeather(Weather.HAIL);
		assertEquals(Textures.hail, world.getDownfall());
		world.setWeather(Weather.FOG);
		assertNull(world.getDownfall());
		world.setWeather(Weather.INFERNO);
		assertNull(world.getDownfall());

		// Within 2 blocks of x 1, z 3 the column at x -1 lies in an unloaded chunk
		List<LocalPos> columns = world.getDownfallColumns(1, 3, 2);
		// Integer points within distance 2 of x 1, z 3 form 13 columns. The one at x -1 lies in an
		// unloaded chunk and drops out, leaving 12.
		assertEquals(12, columns.size());
		// The column holding the stone reports the position just above it, at y 71.
		assertTrue(columns.contains(new LocalPos(3, 71, 3)));
		// A column with no blocks comes back at y -64.
		assertTrue(columns.contains(new LocalPos(1, -64, 5)));
		assertTrue(columns.stream().allMatch(pos -> pos.getX() >= 0 && (pos.getX() - 1) * (pos.getX() - 1) + (pos.getZ() - 3) * (pos.getZ() - 3) <= 4));
	}
}
