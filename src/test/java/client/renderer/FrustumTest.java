/*
 * Checks frustum culling. Frustum.setup stores a perspective projection, a view rotation and a
 * camera position as static state. Each later isInFrustum call tests a one-block box against that
 * state: boxes ahead of the camera pass, and boxes behind it, far to the side or past the far
 * plane fail.
 */
package client.renderer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import client.util.Matrix;

import common.util.Vec3f;
import common.world.BoundingBox;

import org.junit.jupiter.api.Test;

public class FrustumTest {
	/**
	 * Builds a one-block box centred on the given point, reaching 0.5 to each side.
	 */
	private static BoundingBox box(double x, double y, double z) {
		return new BoundingBox(x - 0.5, y - 0.5, z - 0.5, x + 0.5, y + 0.5, z + 0.5);
	}

	@Test
	public void keepsBoxesInViewAndDropsTheOthers() {
		// A camera at 10, 64, 10 looking south (+z), as the world renderer sets it up for yaw 0.
		Frustum.setup(Matrix.perspective(70.0f, 1.0f, 0.05f, 100.0f), new Matrix().rotateDeg(180.0f, new Vec3f(0.0f, 1.0f, 0.0f)), 10.0, 64.0, 10.0);
		assertTrue(Frustum.isInFrustum(box(10.0, 64.0, 30.0)));
		// 5 blocks east and 4 down at depth 20 is still well inside the 70 degree view.
		assertTrue(Frustum.isInFrustum(box(15.0, 60.0, 30.0)));
		// 10 blocks north of the camera, behind it.
		assertFalse(Frustum.isInFrustum(box(10.0, 64.0, 0.0)));
		// 30 blocks east at a depth of only 2 lies far outside the field of view.
		assertFalse(Frustum.isInFrustum(box(40.0, 64.0, 12.0)));
		// 110 blocks ahead, past the far plane at 100.
		assertFalse(Frustum.isInFrustum(box(10.0, 64.0, 120.0)));
	}
}
