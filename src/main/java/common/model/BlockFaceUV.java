package common.model;

/**
 * UV rectangle of a face in model units (0 to 16) with a rotation of 0, 90, 180 or 270 degrees.
 */
public class BlockFaceUV {
	/** u1, v1, u2, v2 */
	public final float[] uvs;
	public final int rotation;

	public BlockFaceUV(float[] uvs, int rotation) {
		this.uvs = uvs;
		this.rotation = rotation;
	}

	/**
	 * Corners run (u1,v1), (u1,v2), (u2,v2), (u2,v1); the rotation shifts them by one corner per
	 * 90 degrees, so with 90 corner 0 gives (u1,v2).
	 */
	private int shift(int corner) {
		// & 3 wraps the index into 0 to 3; 270 degrees with corner 3 gives (3 + 3) & 3 = 2.
		// Rotations that are not multiples of 90 are truncated by the division.
		return (corner + this.rotation / 90) & 3;
	}

	public float getU(int corner) {
		int n = this.shift(corner);
		return this.uvs[n == 0 || n == 1 ? 0 : 2];
	}

	public float getV(int corner) {
		int n = this.shift(corner);
		return this.uvs[n == 0 || n == 3 ? 1 : 3];
	}
}
