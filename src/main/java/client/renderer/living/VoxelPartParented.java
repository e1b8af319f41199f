/*
 * Renders grouped layer models like its parent class, except that every group after a chosen
 * parent renderer is drawn inside that parent's transform as well as its own.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;

import common.entity.living.Living;
import common.util.Pair;

import java.util.List;

public class VoxelPartParented extends VoxelPartMulti {
	protected final int parentIndex;
	protected final ModelRenderer parent;
	public VoxelPartParented(String texture, List<Pair<ModelRenderer, List<ModelRenderer>>> renderers, ModelRenderer parent, boolean alwaysRender) {
		super(texture, renderers, alwaysRender);
		// parentIndex is the position just after the parent in base. For base [a, p, b] with
		// parent p it is 2, so only b is nested. If the parent is not found, it stays 0 and every
		// group is nested.
		int index = 0;
		for(int z = 0; z < base.length; z++) {
			if(base[z] == parent) {
				index = z + 1;
				break;
			}
		}
		parentIndex = index;
		this.parent = parent;
	}
	@Override
	protected void render(Living entity, float partial, int[] colors, int light) {
		for(int z = 0; z < base.length; z++) {
			// parts following the parent are rendered inside its transform
			if(z == parentIndex) {
				DrawBuf.push();
				parent.transform();
			}
			DrawBuf.push();
			base[z].transform();
			for(ModelRenderer model : renderers[z])
				model.render(colors[model.colorIndex], light, texture);
			DrawBuf.pop();
		}
		// The extra push happens only when some z reaches parentIndex. If the parent is last,
		// parentIndex equals base.length, nothing was pushed, and nothing is popped.
		if(parentIndex < base.length)
			DrawBuf.pop();
	}
}
