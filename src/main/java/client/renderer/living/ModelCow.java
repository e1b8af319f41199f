package client.renderer.living;

import common.entity.living.PartSlot;

/**
 * Quadruped with long legs, two horns on the head and an udder under the rear of the body. The
 * extra boxes use free corners of the 64x32 texture.
 */
public class ModelCow extends ModelQuadruped {
	public ModelCow() {
		super(12, PartSlot.COW);
		// The horns sit just outside either side of the head and rise one pixel above it; both
		// share one texture corner.
		this.head.addBox(24, 0, -5.0F, -5.0F, -5.0F, 1, 3, 1);
		this.head.addBox(24, 0, 4.0F, -5.0F, -5.0F, 1, 3, 1);
		// The body lies tipped by 90 degrees, so its -z side is the underside and its y runs from
		// front to back.
		this.body.addBox(52, 0, -2.0F, 0.0F, -8.0F, 4, 6, 1);
	}
}
