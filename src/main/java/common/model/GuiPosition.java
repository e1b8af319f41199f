package common.model;

import common.util.BaseEnum;

/**
 * Extra transform of an item model in GUIs: translation, rotation in degrees (applied Y, X, Z) and
 * uniform scale. NORMAL is the identity; the constant order is the wire format.
 */
public enum GuiPosition implements BaseEnum<GuiPosition> {
	/**
	 * Only rotationY differs between the constants: each step adds 90 degrees around Y, with no
	 * translation and scale 1.
	 */
	NORMAL(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f),
	ROTATE_90(0.0f, 0.0f, 0.0f, 0.0f, 90.0f, 0.0f, 1.0f),
	ROTATE_180(0.0f, 0.0f, 0.0f, 0.0f, 180.0f, 0.0f, 1.0f),
	/**
	 * New constants go at the end; inserting or reordering shifts the indices already sent.
	 */
	ROTATE_270(0.0f, 0.0f, 0.0f, 0.0f, 270.0f, 0.0f, 1.0f);

	private final float translationX;
	private final float translationY;
	private final float translationZ;
	private final float rotationX;
	private final float rotationY;
	private final float rotationZ;
	private final float scale;

	private GuiPosition(float tx, float ty, float tz, float rx, float ry, float rz, float scale) {
		this.translationX = tx;
		this.translationY = ty;
		this.translationZ = tz;
		this.rotationX = rx;
		this.rotationY = ry;
		this.rotationZ = rz;
		this.scale = scale;
	}

	public float translationX() {
		return this.translationX;
	}

	public float translationY() {
		return this.translationY;
	}

	public float translationZ() {
		return this.translationZ;
	}

	public float rotationX() {
		return this.rotationX;
	}

	public float rotationY() {
		return this.rotationY;
	}

	public float rotationZ() {
		return this.rotationZ;
	}

	public float scale() {
		return this.scale;
	}
}
