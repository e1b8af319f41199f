/*
 * Holds one quad of a baked model: its face and normal sides, its material, and four corner
 * positions with texture coordinates unpacked from a flat float array.
 */
package client.renderer.data;

import common.model.RenderMaterial;
import common.util.Vec3f;
import common.world.Side;

public class BakedQuad {
	public final Side face;
	public final Side normal;
	public final RenderMaterial material;
	public final Vec3f[] positions;
	public final float[] uvs;

	public BakedQuad(float[] data, Side face, Side normal, RenderMaterial material) {
		this.face = face;
		this.normal = normal;
		this.material = material;
		positions = new Vec3f[4];
		uvs = new float[8];

		// 4 Eckpunkte mit je 5 Werten: x, y, z, u, v
		for (int i = 0; i < 4; i++) {
			// Corner i reads data[i*5] to data[i*5+4], so data needs at least 20 floats; its u and
			// v go to uvs[i*2] and uvs[i*2+1].
			positions[i] = new Vec3f(data[i * 5 + 0], data[i * 5 + 1], data[i * 5 + 2]);
			uvs[i * 2 + 0] = data[i * 5 + 3];
			uvs[i * 2 + 1] = data[i * 5 + 4];
		}
	}
}
