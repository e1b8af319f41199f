/*
 * Draws a dropped item entity with its item model. preRender lifts the model slightly and lays
 * flat models down, and 3D models are drawn at half size. Blending is on only for the model draw.
 * Stacks larger than one also get a dark green count label above the drop.
 */
package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.Shader;
import client.renderer.item.ItemModel;
import client.renderer.item.RenderItem;
import client.window.Draw;

import common.entity.item.Drop;
import common.init.Color;
import common.item.Item;
import common.item.ItemStack;

public class RenderDrop implements Render<Drop> {
	private final RenderItem renderer;
	
	public RenderDrop(RenderItem renderer) {
		this.renderer = renderer;
	}
	
	/**
	 * Returns false when the stack has no item, which skips the model draw. Otherwise it applies
	 * the placement: a lift of 0.125 for 3D models or 1/64 for flat ones, and flat models are
	 * turned -90 degrees about X so they lie flat.
	 */
	private boolean preRender(Drop entity, double x, double y, double z, float partial, ItemModel model) {
		ItemStack stack = entity.getEntityItem();
		Item item = stack.getItem();
		if (item == null) return false;
		
		boolean gui3d = model.isGui3d();
		float height = gui3d ? 0.125f : 1 / 64f;
		
		DrawBuf.translate((float) x, (float) y + height, (float) z);
		
		if (!gui3d) {
			DrawBuf.rotateX(-90f);
		}
		
		return true;
	}
	
	@Override
	public void doRender(Drop entity, double x, double y, double z,
			float partialTicks, int light) {
		
		ItemStack stack = entity.getEntityItem();
		
		Draw.enableBlend();
		Draw.blendDepthOverlay();
		
		DrawBuf.push();
		ItemModel itemModel = renderer.getModelManager().getModel(stack.getItem());
		
		if (preRender(entity, x, y, z, partialTicks, itemModel)) {
			if (itemModel.isGui3d()) {
				DrawBuf.push();
				DrawBuf.scale(0.5f, 0.5f, 0.5f);
				renderer.renderItem(stack, itemModel, Shader.LIGHTING, light);
				DrawBuf.pop();
			} else {
				DrawBuf.push();
				renderer.renderItem(stack, itemModel, Shader.LIGHTING, light);
				DrawBuf.pop();
			}
		}
		DrawBuf.pop();
		
		Draw.disableBlend();
		
		// The count label sits 0.75 above the drop and appears only when the stack size is greater
		// than 1.
		if (stack.getSize() > 1 && RenderManager.preRenderOverlay(entity, x, y + 0.75, z, 64, 60)) {
			RenderManager.renderLabel(0, 0, stack.getSize() + "",
					0xFF000000 | Color.DARK_GREEN.getColor());
			RenderManager.postRenderOverlay();
		}
	}
}
