/*
 * Draws a falling-block entity as the block state it carries, at the render position it is given.
 */
package client.renderer.entity;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.Render;

import common.block.Block;
import common.entity.item.Falling;
import common.init.BlockMap;
import common.world.LocalPos;
import common.world.State;

public class RenderFallingBlock implements Render<Falling>
{
    public void doRender(Falling entity, double x, double y, double z, float partialTicks, int light)
    {
        // A null carried state draws nothing.
        if (entity.getBlock() != null)
        {
			State state = entity.getBlock();
            Block block = state.getBlock();
			LocalPos pos = new LocalPos(entity);

            // Drawing is skipped when the world state at the entity's block position is this same
            // state object (a reference compare), and for air or any liquid material.
            if (state != entity.worldObj.getState(pos) && block != BlockMap.air && !block.getMaterial().isLiquid())
            {
                DrawBuf.push();
                DrawBuf.translate((float)x, (float)y + 0.5F, (float)z);
                DrawBuf.translate(-0.5F, -0.5F, 0.5F);
                Client.CLIENT.renderer.renderBlockEntity(state, light);
                DrawBuf.translate(0.0F, 0.0F, 1.0F);
                DrawBuf.pop();
            }
        }
    }
}
