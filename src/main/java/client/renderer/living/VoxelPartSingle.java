/*
 * Renders one list of layer models under a single base renderer's transform. Each model is colored
 * by the entry its colorIndex selects.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;

import common.entity.living.Living;

import java.util.List;

public class VoxelPartSingle extends VoxelPart {
	protected final List<ModelRenderer> renderers;
	protected final ModelRenderer base;
	protected static int getColors(List<ModelRenderer> renderers) {
		int colors = 0;
		for(ModelRenderer renderer : renderers)
			colors = Math.max(colors, renderer.colorIndex + 1);
		return colors;
	}
	public VoxelPartSingle(String texture, ModelRenderer base, List<ModelRenderer> renderers, boolean alwaysRender) {
		super(texture, alwaysRender, getColors(renderers));
		this.base = base;
		this.renderers = renderers;
	}
	@Override
	public void discard() {
		// The base renderer is not deleted, only the models built for this part.
		for(ModelRenderer model : renderers)
			model.delete();
	}
	@Override
	protected void render(Living entity, float partial, int[] colors, int light) {
		DrawBuf.push();
		base.transform();
		for(ModelRenderer model : renderers)
			model.render(colors[model.colorIndex], light, texture);
		DrawBuf.pop();
	}
}
