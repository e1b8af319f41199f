package common.model;

import common.util.Vec3f;
import common.world.Side;

import java.util.Map;

/**
 * One cuboid element of a model, from and to in model units (0 to 16).
 */
public class BlockPart {
	public final Vec3f positionFrom;
	public final Vec3f positionTo;
	/**
	 * Model.add passes an empty mutable EnumMap that Model.all fills afterwards, so this map is
	 * not fixed at construction.
	 */
	public final Map<Side, BlockPartFace> mapFaces;
	/** Rotation of the element, or null */
	public final BlockPartRotation partRotation;
	public final boolean shade;

	public BlockPart(Vec3f from, Vec3f to, Map<Side, BlockPartFace> faces, BlockPartRotation rotation, boolean shade) {
		this.positionFrom = from;
		this.positionTo = to;
		this.mapFaces = faces;
		this.partRotation = rotation;
		this.shade = shade;
	}
}
