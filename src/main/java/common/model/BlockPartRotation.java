package common.model;

import common.util.Vec3f;
import common.world.Axis;

/**
 * Rotation of one model element around an origin in model units (0 to 16).
 */
public class BlockPartRotation {
	public final Vec3f origin;
	public final Axis axis;
	/** Angle in degrees */
	public final float angle;
	/** Scales the element so that it keeps its extent across the block after rotating */
	public final boolean rescale;

	public BlockPartRotation(float originX, float originY, float originZ, Axis axis, float angle, boolean rescale) {
		// Built from the three floats in model units; for example 8, 8, 8 is the block centre.
		this.origin = new Vec3f(originX, originY, originZ);
		this.axis = axis;
		this.angle = angle;
		this.rescale = rescale;
	}
}
