package client.renderer;

import client.util.Matrix;

import common.world.BoundingBox;

/**
 * The six clip planes of the camera. They are taken from projection * view, where the view holds
 * only the rotation, so boxes are tested relative to the camera position.
 */
public class Frustum {
	/** Ebenen als a, b, c, d mit a*x + b*y + c*z + d >= 0 innen; vor setup ist alles sichtbar */
	private static final float[][] PLANES = new float[6][4];
	/**
	 * Set by setup; boxes are given in world coordinates and are shifted by this position before
	 * testing.
	 */
	private static double camX, camY, camZ;

	public static void setup(Matrix projection, Matrix view, double x, double y, double z) {
		Matrix clip = projection.multiply(view);
		// Left/right, bottom/top and near/far are row 3 plus or minus rows 0, 1 and 2.
		for (int p = 0; p < 6; p++) {
			for (int col = 0; col < 4; col++) {
				// Even p adds a row and odd p subtracts it; e.g. p 0 is row 3 + row 0 and p 1 is
				// row 3 - row 0. The planes are not normalised, since only the sign is tested.
				PLANES[p][col] = clip.get(3, col) + (p % 2 == 0 ? 1 : -1) * clip.get(p / 2, col);
			}
		}
		camX = x;
		camY = y;
		camZ = z;
	}

	/**
	 * A box is dropped only when it lies fully outside one plane: its corner furthest along the
	 * plane's normal is tested.
	 */
	public static boolean isInFrustum(BoundingBox bb) {
		for (float[] plane : PLANES) {
			// The corner that lies furthest along the normal. If even this corner is outside, the
			// whole box is.
			double x = (plane[0] > 0 ? bb.maxX : bb.minX) - camX;
			double y = (plane[1] > 0 ? bb.maxY : bb.minY) - camY;
			double z = (plane[2] > 0 ? bb.maxZ : bb.minZ) - camZ;
			if (plane[0] * x + plane[1] * y + plane[2] * z + plane[3] < 0)
				return false;
		}
		return true;
	}
}
