/*
 * Builds the textured quads of one model part and draws them with render; a part is a single quad,
 * a six-face box or a flat plane. getPoints gives the corners of each face by index 0 to 5. getUvs
 * or getShiftedUvs give each face's texture rectangle, laying the faces out as an unwrapped box
 * starting at texture offset tx, ty. The box constructors store the unexpanded bounds in posX1 to
 * posZ2, grow the corners by add, optionally swap the X ends, and then call flipFace on every
 * quad.
 */
package client.renderer.data;

import client.renderer.DrawBuf;

import common.util.Vec3;
import common.world.Side;

/** Acts as a Cube for the Renderer */
public class ModelBox {
	/**
	 * One quad for the single-face and plane constructors, one per Side value for boxes; render
	 * draws them in this order.
	 */
	private TexturedQuad[] quads;
	/**
	 * Bounds as given, before inflation by add or swapping of the X ends.
	 */
	public final float posX1;
	public final float posY1;
	public final float posZ1;
	public final float posX2;
	public final float posY2;
	public final float posZ2;

	/**
	 * Four corners of face dir of the box x1..x2, y1..y2, z1..z2; each face keeps one coordinate
	 * fixed, for example face 0 at x2 and face 2 at y1. Indices outside 0 to 5 give null.
	 */
	private static Vec3[] getPoints(float x1, float y1, float z1, float x2, float y2, float z2, int dir) {
		switch (dir) {
		case 0:
			return new Vec3[] { new Vec3(x2, y1, z2), new Vec3(x2, y1, z1), new Vec3(x2, y2, z1), new Vec3(x2, y2, z2) };
		case 1:
			return new Vec3[] { new Vec3(x1, y1, z1), new Vec3(x1, y1, z2), new Vec3(x1, y2, z2), new Vec3(x1, y2, z1) };
		case 2:
			return new Vec3[] { new Vec3(x2, y1, z2), new Vec3(x1, y1, z2), new Vec3(x1, y1, z1), new Vec3(x2, y1, z1) };
		case 3:
			return new Vec3[] { new Vec3(x2, y2, z1), new Vec3(x1, y2, z1), new Vec3(x1, y2, z2), new Vec3(x2, y2, z2) };
		case 4:
			return new Vec3[] { new Vec3(x2, y1, z1), new Vec3(x1, y1, z1), new Vec3(x1, y2, z1), new Vec3(x2, y2, z1) };
		case 5:
			return new Vec3[] { new Vec3(x1, y1, z2), new Vec3(x2, y1, z2), new Vec3(x2, y2, z2), new Vec3(x1, y2, z2) };
		default:
			return null;
		}
	}

	/**
	 * Texture rectangle {u1, v1, u2, v2} of face dir: a top strip of height zs holds Boden and
	 * Decke, and the row below holds Links, Vorne, Rechts and Hinten. Example: xs 4, ys 6, zs 2 at
	 * 0,0 gives Links {0,2,2,8}, Vorne {2,2,6,8}, Rechts {6,2,8,8}, Hinten {8,2,12,8}, Boden
	 * {2,0,6,2} and Decke {6,2,10,0}, whose v runs upward.
	 */
	private static int[] getUvs(int xs, int ys, int zs, int tx, int ty, int dir) {
		switch (dir) {
		case 0: // Rechts
			return new int[] { tx + zs + xs, ty + zs, tx + zs + xs + zs, ty + zs + ys };
		case 1: // Links
			return new int[] { tx, ty + zs, tx + zs, ty + zs + ys };
		case 2: // Boden
			return new int[] { tx + zs, ty, tx + zs + xs, ty + zs };
		case 3: // Decke
			return new int[] { tx + zs + xs, ty + zs, tx + zs + xs + xs, ty };
		case 4: // Vorne
			return new int[] { tx + zs, ty + zs, tx + zs + xs, ty + zs + ys };
		case 5: // Hinten
			return new int[] { tx + zs + xs + zs, ty + zs, tx + zs + xs + zs + xs, ty + zs + ys };
		default:
			return null;
		}
	}

	/**
	 * Works like getUvs for a texture laid out for X size |xt| instead of xs. yt and zt must equal
	 * ys and zs, and |xt| must be at least xs, otherwise IllegalArgumentException is thrown. The
	 * extra width sh = |xt| - xs moves rectangles to the right; Links never moves.
	 */
	private static int[] getShiftedUvs(int xs, int ys, int zs, int xt, int yt, int zt, int tx, int ty, int dir) {
		boolean flip = xt < 0;
		xt = xt < 0 ? -xt : xt;

		if (ys != yt || zs != zt || xt < xs)
			throw new IllegalArgumentException("ys != yt || zs != zt || xt < xs");
		int sh = xt - xs;

		// Negative xt: Rechts and Decke move by sh, Hinten by 2 * sh, while Boden and Vorne stay
		// put.
		if (flip)
			switch (dir) {
			case 0: // Rechts
				return new int[] { tx + zs + xs + sh, ty + zs, tx + zs + xs + zs + sh, ty + zs + ys };
			case 1: // Links
				return new int[] { tx, ty + zs, tx + zs, ty + zs + ys };
			case 2: // Boden
				return new int[] { tx + zs, ty, tx + zs + xs, ty + zs };
			case 3: // Decke
				return new int[] { tx + zs + xs + sh, ty + zs, tx + zs + xs + xs + sh, ty };
			case 4: // Vorne
				return new int[] { tx + zs, ty + zs, tx + zs + xs, ty + zs + ys };
			case 5: // Hinten
				return new int[] { tx + zs + xs + zs + sh + sh, ty + zs, tx + zs + xs + zs + xs + sh + sh,
						ty + zs + ys };

			default:
				return null;
			}
		else
			switch (dir) {
			// Positive xt: Boden, Vorne, Rechts and Hinten move by sh, Decke by 2 * sh. Example:
			// xs 4, xt 6, ys 6, zs 2 at 0,0 gives sh 2 and Vorne {4,2,8,8}.
			case 0: // Rechts
				return new int[] { tx + zs + xs + sh, ty + zs, tx + zs + xs + zs + sh, ty + zs + ys };
			case 1: // Links
				return new int[] { tx, ty + zs, tx + zs, ty + zs + ys };
			case 2: // Boden
				return new int[] { tx + zs + sh, ty, tx + zs + xs + sh, ty + zs };
			case 3: // Decke
				return new int[] { tx + zs + xs + sh + sh, ty + zs, tx + zs + xs + xs + sh + sh, ty };
			case 4: // Vorne
				return new int[] { tx + zs + sh, ty + zs, tx + zs + xs + sh, ty + zs + ys };
			case 5: // Hinten
				return new int[] { tx + zs + xs + zs + sh, ty + zs, tx + zs + xs + zs + xs + sh, ty + zs + ys };

			default:
				return null;
			}
	}

	/**
	 * Single quad on side dir with explicit float texture coordinates u1 to v2 on a texture of
	 * size tw by th; no inflation or mirroring.
	 */
	public ModelBox(int tw, int th, float u1, float v1, float u2, float v2, float x1, float y1, float z1, float x2,
			float y2, float z2, Side dir) {
		posX1 = x1;
		posY1 = y1;
		posZ1 = z1;
		posX2 = x2;
		posY2 = y2;
		posZ2 = z2;
		quads = new TexturedQuad[1];
		quads[0] = new TexturedQuad(getPoints(x1, y1, z1, x2, y2, z2, dir.getQuadIndex()), u1, v1, u2, v2, tw, th);
	}

	/** Box using the renderer's mirror setting */
	public ModelBox(ModelRenderer renderer, int tx, int ty, float x, float y, float z, int xs, int ys, int zs,
			float add) {
		this(renderer, tx, ty, x, y, z, xs, ys, zs, add, renderer.mirror);
	}

	/** Box with six faces, optionally mirrored on the X axis */
	public ModelBox(ModelRenderer renderer, int tx, int ty, float x1, float y1, float z1, int xs, int ys, int zs,
			float add, boolean mirror) {
		posX1 = x1;
		posY1 = y1;
		posZ1 = z1;
		posX2 = x1 + xs;
		posY2 = y1 + ys;
		posZ2 = z1 + zs;
		quads = new TexturedQuad[Side.values().length];
		float x2 = x1 + xs;
		float y2 = y1 + ys;
		float z2 = z1 + zs;
		// add grows the corners outward on every axis, while posX2 and the other bounds keep the
		// size from xs, ys and zs. Example: x1 0, xs 4 and add 0.5 give X corners -0.5 and 4.5.
		x1 -= add;
		y1 -= add;
		z1 -= add;
		x2 += add;
		y2 += add;
		z2 += add;

		// Swapping the X ends reflects every face's corners across the center of the box, while
		// the texture rectangles stay the same; flipFace is called on each quad afterwards.
		if (mirror) {
			float x = x2;
			x2 = x1;
			x1 = x;
		}

		// Face i uses the same index for its corners and its texture rectangle, pairing each
		// position with its place in the layout.
		for (int i = 0; i < quads.length; ++i) {
			quads[i] = new TexturedQuad(getPoints(x1, y1, z1, x2, y2, z2, i),
					getUvs(xs, ys, zs, tx, ty, i), renderer.textureWidth, renderer.textureHeight);
		}

		if (mirror)
			for (int i = 0; i < quads.length; ++i) {
				quads[i].flipFace();
			}
	}

	/** Box with shifted texture coordinates, using the renderer's mirror setting */
	public ModelBox(ModelRenderer renderer, int tx, int ty, float x, float y, float z, int xs, int ys, int zs, int rx,
			int ry, int rz, float add) {
		this(renderer, tx, ty, x, y, z, xs, ys, zs, rx, ry, rz, add, renderer.mirror);
	}

	/** Box with texture coordinates shifted by xt - xs (a negative xt selects the flipped layout) */
	public ModelBox(ModelRenderer renderer, int tx, int ty, float x1, float y1, float z1, int xs, int ys, int zs,
			int xt, int yt, int zt, float add, boolean mirror) {
		posX1 = x1;
		posY1 = y1;
		posZ1 = z1;
		posX2 = x1 + xs;
		posY2 = y1 + ys;
		posZ2 = z1 + zs;
		quads = new TexturedQuad[Side.values().length];
		float x2 = x1 + xs;
		float y2 = y1 + ys;
		float z2 = z1 + zs;
		x1 -= add;
		y1 -= add;
		z1 -= add;
		x2 += add;
		y2 += add;
		z2 += add;

		if (mirror) {
			float x = x2;
			x2 = x1;
			x1 = x;
		}

		// getShiftedUvs throws on mismatched sizes while the first quad is being built, so the
		// exception leaves the constructor.
		for (int i = 0; i < quads.length; ++i) {
			quads[i] = new TexturedQuad(getPoints(x1, y1, z1, x2, y2, z2, i),
					getShiftedUvs(xs, ys, zs, xt, yt, zt, tx, ty, i), renderer.textureWidth, renderer.textureHeight);
		}

		if (mirror)
			for (int i = 0; i < quads.length; ++i) {
				quads[i].flipFace();
			}
	}

	/** Single south facing plane, using the renderer's mirror setting */
	public ModelBox(ModelRenderer renderer, int tx, int ty, float x, float y, float z, int xs, int ys) {
		this(renderer, tx, ty, x, y, z, xs, ys, renderer.mirror);
	}

	/** Single south facing plane at depth z */
	public ModelBox(ModelRenderer renderer, int tx, int ty, float x1, float y1, float z, int xs, int ys, boolean mirror) {
		// Flat rectangle of zero thickness at depth z; its texture is the xs by ys rectangle at
		// tx, ty, with no inflation.
		posX1 = x1;
		posY1 = y1;
		posZ1 = z;
		posX2 = x1 + xs;
		posY2 = y1 + ys;
		posZ2 = z;
		quads = new TexturedQuad[1];
		float x2 = x1 + xs;
		float y2 = y1 + ys;

		if (mirror) {
			float x = x2;
			x2 = x1;
			x1 = x;
		}

		// Always uses the SOUTH face corners, with z as both depth values.
		quads[0] = new TexturedQuad(getPoints(x1, y1, z, x2, y2, z, Side.SOUTH.getQuadIndex()),
				new int[] { tx, ty, tx + xs, ty + ys }, renderer.textureWidth, renderer.textureHeight);

		if (mirror)
			quads[0].flipFace();
	}

	/**
	 * Adds each quad to the buffer with the same color and light.
	 */
	public void render(DrawBuf renderer, int color, int light) {
		for (int i = 0; i < quads.length; i++)
			quads[i].addTo(renderer, color, light);
	}
}
