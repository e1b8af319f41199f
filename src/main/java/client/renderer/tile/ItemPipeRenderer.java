/*
 * Draws the item stack in a pipe's display field at the block's center with blending enabled, and
 * draws nothing when that field is null. Blending is switched off again after the draw.
 */
package client.renderer.tile;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.Shader;
import client.renderer.item.ItemModel;
import client.renderer.item.RenderItem;
import client.tileentity.ClientItemPipe;
import client.window.Draw;

import common.item.ItemStack;

public class ItemPipeRenderer extends ElementRenderer<ClientItemPipe>
{
    @Override
    public void renderElements(ClientItemPipe te, double x, double y, double z, float partialTicks, int light)
    {
        ItemStack itemstack = te.display;
        if(itemstack == null)
            return;

        Draw.enableBlend();
        // The blend mode is set before the item is drawn, and disableBlend at the end keeps it
        // from carrying into later draws.
        Draw.blendDepthOverlay();

        RenderItem itemRenderer = Client.CLIENT.getRenderItem();
        ItemModel model = itemRenderer.getModelManager().getModel(itemstack.getItem());
        DrawBuf.push();
        DrawBuf.translate((float)x + 0.5F, (float)y + 0.5F, (float)z + 0.5F);

        // Models flagged gui3d are halved so they fit inside the block; other models keep full
        // size.
        if(model.isGui3d())
            DrawBuf.scale(0.5F, 0.5F, 0.5F);

        itemRenderer.renderItem(itemstack, model, Shader.LIGHTING, light);
        DrawBuf.pop();
        Draw.disableBlend();
    }
}
