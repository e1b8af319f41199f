package client.renderer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

public class RendererTest {
	@Test
	public void moonsLightTheNightFromOppositeTheSun() {
		int[] moons = {0xFF0000, 0x0000FF};
		// At midnight (angle 180) the sun is below, so the moons' light falls from above: a tenth of each colour.
		assertArrayEquals(new float[] {0.0f, -1.0f, 0.0f, 0.1f, 0.0f, 0.1f}, Renderer.getMoonLight(moons, 180.0f, 0.0f), 1.0e-5f);
		// In the morning (angle 270) it comes from the other side than the sun's, half as strong in half the daylight.
		assertArrayEquals(new float[] {1.0f, 0.0f, 0.0f, 0.05f, 0.0f, 0.05f}, Renderer.getMoonLight(moons, 270.0f, 0.5f), 1.0e-5f);
		// By day there is none.
		assertArrayEquals(new float[] {0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f}, Renderer.getMoonLight(moons, 0.0f, 1.0f), 1.0e-5f);
	}
}
