/*
 * Renders several groups of layer models, each placed by its own base renderer. The groups come as
 * base and model-list pairs, and the constructor splits them into two parallel arrays indexed the
 * same way.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;

import common.entity.living.Living;
import common.util.Pair;

import java.util.List;

public class VoxelPartMulti extends VoxelPart {
	protected final List<ModelRenderer>[] renderers;
	protected final ModelRenderer[] base;
	/**
	 * The color count is the largest colorIndex plus one over every model in every group, so each
	 * index render reads is in range. An empty input gives 0.
	 */
	protected static int getColors(List<Pair<ModelRenderer, List<ModelRenderer>>> renderers) {
		int colors = 0;
		for(Pair<ModelRenderer, List<ModelRenderer>> part : renderers)
			for(ModelRenderer renderer : part.second())
				colors = Math.max(colors, renderer.colorIndex + 1);
		return colors;
	}
	public VoxelPartMulti(String texture, List<Pair<ModelRenderer, List<ModelRenderer>>> renderers, boolean alwaysRender) {
		super(texture, alwaysRender, getColors(renderers));
		base = new ModelRenderer[renderers.size()];
		this.renderers = new List[renderers.size()];
		for(int z = 0; z < base.length; z++) {
			base[z] = renderers.get(z).first();
			this.renderers[z] = renderers.get(z).second();
		}
	}
	/**
	 * Deletes only the layer models. The base renderers are used just for their transforms and are
	 * not deleted here.
	 */
	@Override
	public void discard() {
		for(List<ModelRenderer> list : renderers)
			for(ModelRenderer model : list)
				model.delete();
	}
	@Override
	protected void render(Living entity, float partial, int[] colors, int light) {
		for(int z = 0; z < base.length; z++) {
			// Each group's base transform is pushed and popped on its own, so it does not carry
			// into the next group.
			DrawBuf.push();
			base[z].transform();
			for(ModelRenderer model : renderers[z])
				model.render(colors[model.colorIndex], light, texture);
			DrawBuf.pop();
		}
	}
	/**
	 * Leaves out groups with no models, which keeps empty groups out of the arrays.
	 */
	public static void addRenderer(List<Pair<ModelRenderer, List<ModelRenderer>>> renderers, ModelRenderer base, List<ModelRenderer> models) {
		if(!models.isEmpty())
			renderers.add(new Pair(base, models));
	}
}
