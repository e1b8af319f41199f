/*
 * Draws a group of voxel models as one body layer of a living entity, and builds those models from
 * texture pixels. renderLayer sets up the shared transform and per-layer colors, then hands them
 * to the subclass render method. The static addLayer overloads bake texture regions into rotated
 * ModelRenderer layers and append them to a caller-supplied list. The six-face overload builds on
 * the shorter overload, which passes through to the full one.
 */
package client.renderer.living;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.data.ModelBox;
import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;
import client.renderer.item.ModelGenerator;

import common.entity.living.Living;
import common.entity.living.PartInfo;

import java.util.List;

public abstract class VoxelPart {
	protected final String texture;
	protected final boolean alwaysRender;
	/**
	 * Reused scratch array, refilled on every renderLayer call, so it holds values only for the
	 * call in progress.
	 */
	protected final int[] colors;
	public VoxelPart(String texture, boolean alwaysRender, int colors) {
		this.texture = texture;
		this.alwaysRender = alwaysRender;
		this.colors = new int[colors];
	}
	public abstract void discard();
	public void renderLayer(Living entity, float partial, int color, int light, PartInfo info) {
		// Skips the layer for the viewing entity in first-person view with its body shown, unless
		// the part always renders or the character editor is open.
		if(!alwaysRender && entity == Client.CLIENT.getRenderViewEntity() && Client.CLIENT.thirdPersonView == 0 && Client.CLIENT.showPlayerFirstPerson && !Client.CLIENT.charEditor)
			return;
		DrawBuf.push();
		if(entity.isSneakingVisually())
			DrawBuf.translate(0.0F, 0.2F, 0.0F);
		// Offsets are in sixteenths of a block with the y axis negated, so yPos 16 moves the part
		// by -1.0 on y.
		if(info.xPos != 0 || info.yPos != 0 || info.zPos != 0)
			DrawBuf.translate((float) info.xPos * 0.0625F, -(float) info.yPos * 0.0625F, (float) info.zPos * 0.0625F);
		for(int z = 0; z < colors.length; z++)
			colors[z] = PartTexture.getTextureColor(info, z, color);
		render(entity, partial, colors, light);
		DrawBuf.pop();
	}
	protected abstract void render(Living entity, float partial, int[] colors, int light);
	/**
	 * Cuts the texture into l horizontal strips of height lh starting at ty and bakes each one.
	 * For example, h=32 with lh=8 and l=0 gives l=4 strips at ty, ty+8, ty+16 and ty+24. Strips
	 * that bake to nothing are skipped, so the layer numbers n passed to the renderers can have
	 * gaps.
	 */
	public static List<ModelRenderer> addLayer(List<ModelRenderer> models, int[] texture, int lh, int l, int w, int h, int tx, int ty, int tw, int th, float xs, float ys, float x, float y, float z, float width, float height, float depth, float xr, float yr, float zr) {
		if(lh == 0)
			lh = h;
		if(l == 0)
			l = h / lh;
		for(int n = 0; n < l; n++) {
			List<ModelBox> elems = ModelGenerator.bakeModel(texture, tx, n * lh + ty, w, h, tw, th, xs, ys, 0.0F, width, height, depth);
			if(!elems.isEmpty()) {
				ModelRenderer model = new ModelRenderer(elems, n);
				model.setRotationPoint(x, y, z);
				// Dividing by 180/pi turns degrees into radians, so 90 becomes about 1.5708.
				model.rotateAngleX = xr / 57.295776F;
				model.rotateAngleY = yr / 57.295776F;
				model.rotateAngleZ = zr / 57.295776F;
				models.add(model);
			}
		}
		return models;
	}
	public static List<ModelRenderer> addLayer(List<ModelRenderer> models, int[] texture, int lh, int l, int w, int h, int tx, int ty, int tw, int th, float xs, float ys, float x, float y, float z, float xr, float yr, float zr) {
		return addLayer(models, texture, lh, l, w, h, tx, ty, tw, th, xs, ys, x, y, z, tw, th, 1.0F, xr, yr, zr);
	}
	/**
	 * Builds the six faces of an mw by mh by md box from the usual box unwrap. The top and bottom
	 * come from row ty, and right, front, left and back come from row ty+md. For an 8x8x8 box, the
	 * front is at tx+8, ty+8 and the top is at tx+8, ty. The add argument grows the box on every
	 * axis. The sides are inset by 0.001 to 0.004 so faces meeting at an edge don't overlap.
	 */
	public static List<ModelRenderer> addLayer(List<ModelRenderer> models, int[] texture, int lh, int l, int w, int h, int tx, int ty, int mw, int mh, int md, float x, float y, float z, float add) {
		float width = mw, height = mh, depth = md;
		float wHalf = width / 2.0F, hHalf = height / 2.0F, dHalf = depth / 2.0F;
		float width1 = width + add, height1 = height + add, depth1 = depth + add;
		float wHalf1 = width1 / 2.0F, hHalf1 = height1 / 2.0F, dHalf1 = depth1 / 2.0F;
		float addHalf = add / 2.0F;
		addLayer(models, texture, lh, l, w, h, tx, ty + md, md, mh, -dHalf1 + 0.001F, 0.001F, x + -wHalf1 - 0.001F, y + -height - addHalf, z + 0.0F, depth1 - 0.002F, height1 - 0.002F, width1 / width, 0.0F, 90.0F, 0.0F); // right
		addLayer(models, texture, lh, l, w, h, tx + md, ty + md, mw, mh, -wHalf1, 0.0F, x + 0.0F, y + -height - addHalf, z + -dHalf1, width1, height1, depth1 / depth, 0.0F, 0.0F, 0.0F); // front
		addLayer(models, texture, lh, l, w, h, tx + md + mw, ty + md, md, mh, -dHalf1 + 0.001F, 0.001F, x + wHalf1 + 0.001F, y + -height - addHalf, z + 0.0F, depth1 - 0.002F, height1 - 0.002F, width1 / width, 0.0F, -90.0F, 0.0F); // left
		addLayer(models, texture, lh, l, w, h, tx + md + mw + md, ty + md, mw, mh, -wHalf1, 0.0F, x + 0.0F, y + -height - addHalf, z + dHalf1, width1, height1, depth1 / depth, 0.0F, 180.0F, 0.0F); // back
		addLayer(models, texture, lh, l, w, h, tx + md, ty, mw, md, -wHalf1 + 0.002F, 0.002F, x + 0.0F, y + -height - addHalf - 0.001F, z + dHalf1, width1 - 0.004F, depth1 - 0.004F, height1 / height, -90.0F, 0.0F, 0.0F); // top
		addLayer(models, texture, lh, l, w, h, tx + md + mw, ty, mw, md, -wHalf1 + 0.002F, 0.002F, x + 0.0F, y + addHalf + 0.001F - height1 / height, z + dHalf1, width1 - 0.004F, depth1 - 0.004F, height1 / height, -90.0F, 0.0F, 0.0F); // bottom
		return models;
	}
}
