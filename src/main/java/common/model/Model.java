package common.model;

import common.util.Vec3f;
import common.world.Side;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

/**
 * Block or item model: elements, a primary texture and a rotation of the whole model.
 */
public class Model {
	private final String primary;
	private final List<BlockPart> elements = new ArrayList<>();
	/**
	 * Defaults to no rotation, so a model holds a null rotation only if rotate is given null.
	 */
	private ModelRotation rotation = ModelRotation.X0_Y0;
	private boolean uvLock;

	public Model(String primary) {
		this.primary = primary;
	}

	/**
	 * Starts a new element filling the whole block; its faces are added by {@link #all}.
	 */
	public Model add() {
		this.elements.add(new BlockPart(new Vec3f(0.0f, 0.0f, 0.0f), new Vec3f(16.0f, 16.0f, 16.0f),
				new EnumMap<>(Side.class), null, true));
		return this;
	}

	/**
	 * Gives the last element all six faces with the primary texture, each culled on its own side.
	 */
	public Model all() {
		// Throws if add was never called, since an empty list makes this get(-1).
		BlockPart part = this.elements.get(this.elements.size() - 1);
		for(Side side : Side.values()) {
			// Each face culls on its own side and its UVs span the whole 0 to 16 texture.
			part.mapFaces.put(side, new BlockPartFace(side, this.primary, new BlockFaceUV(new float[] {0.0f, 0.0f, 16.0f, 16.0f}, 0)));
		}
		return this;
	}

	public Model rotate(ModelRotation rotation) {
		this.rotation = rotation;
		return this;
	}

	public Model uvLock() {
		this.uvLock = true;
		return this;
	}

	/**
	 * Returns the live list.
	 */
	public List<BlockPart> getElements() {
		return this.elements;
	}

	public String getPrimary() {
		return this.primary;
	}

	public ModelRotation getRotation() {
		return this.rotation;
	}

	public boolean isUvLocked() {
		return this.uvLock;
	}
}
