package common.model;

import common.world.Side;

/**
 * One face of a model element.
 */
public class BlockPartFace {
	/** Side whose opaque neighbour hides this face, or null if it is always drawn */
	public final Side cull;
	/**
	 * Model.all sets this to the model's primary texture on every face.
	 */
	public final String texture;
	public final BlockFaceUV uv;

	public BlockPartFace(Side cull, String texture, BlockFaceUV uv) {
		this.cull = cull;
		this.texture = texture;
		this.uv = uv;
	}
}
