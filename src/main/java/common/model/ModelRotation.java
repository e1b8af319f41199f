package common.model;

import common.util.BaseEnum;

/**
 * Rotation of a whole model in steps of 90 degrees, first around X, then around Y; the constant
 * order is the wire format.
 */
public enum ModelRotation implements BaseEnum<ModelRotation> {
	/**
	 * Index is (angleX / 90) * 4 + angleY / 90; X90_Y180 is 1 * 4 + 2 = 6.
	 */
	X0_Y0(0, 0),
	X0_Y90(0, 90),
	X0_Y180(0, 180),
	X0_Y270(0, 270),
	X90_Y0(90, 0),
	X90_Y90(90, 90),
	X90_Y180(90, 180),
	X90_Y270(90, 270),
	X180_Y0(180, 0),
	X180_Y90(180, 90),
	X180_Y180(180, 180),
	X180_Y270(180, 270),
	X270_Y0(270, 0),
	X270_Y90(270, 90),
	X270_Y180(270, 180),
	X270_Y270(270, 270);

	/** Angles in degrees */
	public final int angleX;
	public final int angleY;

	private ModelRotation(int x, int y) {
		this.angleX = x;
		this.angleY = y;
	}
}
