/*
 * Draws the held item in first person, plus the overlays shown when the player's eye is inside an
 * opaque block or the player is burning. update() compares the player's held stack with
 * itemToRender. It moves equippedProgress toward 0 when they differ and toward 1 when they match,
 * and swaps in the new stack only once progress drops below 0.1, so the old item lowers before the
 * new one rises. renderItemInFirstPerson interpolates that progress with partialTicks, applies a
 * pose chosen by the item's action, and hands off to renderItem. All drawing goes through
 * DrawBuf's matrix stack, with each push matched by a pop.
 */
package client.renderer.item;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.Shader;
import client.renderer.data.Sprite;
import client.window.Draw;

import common.entity.living.Living;
import common.init.BlockMap;
import common.item.Item;
import common.item.ItemAction;
import common.item.ItemStack;
import common.util.ExtMath;
import common.world.LocalPos;
import common.world.State;

public class ItemRenderer
{
    /**
     * Source of the player, world, world renderer and block texture atlas used by every method
     * here.
     */
    private final Client gm;
    /**
     * Taken from the client once in the constructor; decides whether a stack is drawn as 3D and
     * does the actual item drawing.
     */
    private final RenderItem itemRenderer;
    /**
     * Stack currently shown in hand; lags behind the player's real held item and is replaced only
     * inside update() while equippedProgress is below 0.1. Null means nothing is drawn.
     */
    private ItemStack itemToRender;
    /**
     * How far the hand item is raised, from 0 (lowered) to 1 (fully raised); prevEquippedProgress
     * keeps the previous update's value for interpolation.
     */
    private float equippedProgress;
    private float prevEquippedProgress;

    public ItemRenderer(Client gmIn)
    {
        this.gm = gmIn;
        this.itemRenderer = gmIn.getRenderItem();
    }

    /**
     * A null stack draws nothing. Stacks that RenderItem reports as 3D are doubled in size, and
     * the push/pop pair keeps that scale from leaking into later draws; third and light are passed
     * straight through.
     */
    public void renderItem(Living entityIn, ItemStack heldStack, boolean third, int light)
    {
        if (heldStack != null)
        {
            Item item = heldStack.getItem();
            item.getBlock();
            DrawBuf.push();

            if (this.itemRenderer.shouldRenderItemIn3D(heldStack))
            {
                DrawBuf.scale(2.0F, 2.0F, 2.0F);
            }

            this.itemRenderer.renderItemForEntity(heldStack, entityIn, third, light);

            DrawBuf.pop();
        }
    }

    /**
     * Samples the combined light at the player's eye position, not at posY, so the held item is
     * lit from that point.
     */
    private int getLightFromPlayer(Living clientPlayer)
    {
        return this.gm.renderer.getCombinedLight(new LocalPos(clientPlayer.posX, clientPlayer.posY + (double)clientPlayer.getEyeHeight(), clientPlayer.posZ));
    }

    /**
     * Interpolates the lagging arm pitch and yaw, then rotates by a tenth of the gap between view
     * rotation and arm rotation. Example: rotPitch 30 with interpolated arm pitch 20 rotates 1
     * degree about X.
     */
    private void rotateWithPlayerRotations(Living player, float partialTicks)
    {
        float f = player.prevRenderArmPitch + (player.renderArmPitch - player.prevRenderArmPitch) * partialTicks;
        float f1 = player.prevRenderArmYaw + (player.renderArmYaw - player.prevRenderArmYaw) * partialTicks;
        DrawBuf.rotateX((player.rotPitch - f) * 0.1F);
        DrawBuf.rotateY((player.rotYaw - f1) * 0.1F);
    }

    /**
     * Offsets the item along the swing. At swingProgress 0.25, sqrt gives 0.5, so x =
     * -0.4·sin(π/2) = -0.4, y = 0.2·sin(π) = 0, and z = -0.2·sin(π/4) ≈ -0.14; all three are 0 at
     * progress 0 and 1.
     */
    private void doItemUsedTransformations(float swingProgress)
    {
        float f = -0.4F * ExtMath.sin(ExtMath.sqrtf(swingProgress) * (float)Math.PI);
        float f1 = 0.2F * ExtMath.sin(ExtMath.sqrtf(swingProgress) * ((float)Math.PI * 2F));
        float f2 = -0.2F * ExtMath.sin(swingProgress * (float)Math.PI);
        DrawBuf.translate(f, f1, f2);
    }

    /**
     * Puts the item at the right-hand rest spot and lowers it by 0.6 per unit of equipProgress,
     * which is the inverted raise (0 is fully up). It then turns the item 45 degrees, adds the
     * swing rotations and scales it to 0.4. Passing swingProgress 0 zeroes every swing rotation,
     * because sin(0) is 0.
     */
    private void transformFirstPersonItem(float equipProgress, float swingProgress)
    {
        DrawBuf.translate(0.56F, -0.52F, -0.71999997F);
        DrawBuf.translate(0.0F, equipProgress * -0.6F, 0.0F);
        DrawBuf.rotateY(45.0F);
        float swaySin = ExtMath.sin(swingProgress * swingProgress * (float)Math.PI);
        float swingArc = ExtMath.sin(ExtMath.sqrtf(swingProgress) * (float)Math.PI);
        DrawBuf.rotateY(swaySin * -20.0F);
        DrawBuf.rotateZ(swingArc * -20.0F);
        DrawBuf.rotateX(swingArc * -80.0F);
        DrawBuf.scale(0.4F, 0.4F, 0.4F);
    }

    /**
     * Fixed pose for the BLOCK action, applied after the base transform; it has no swing terms.
     */
    private void doBlockTransformations()
    {
        DrawBuf.translate(-0.5F, 0.2F, 0.0F);
        DrawBuf.rotateY(30.0F);
        DrawBuf.rotateX(-80.0F);
        DrawBuf.rotateY(60.0F);
    }

    public void renderItemInFirstPerson(float partialTicks)
    {
        // Inverted interpolated raise: 0 when fully raised and 1 when lowered, which is the form
        // transformFirstPersonItem expects.
        float f = 1.0F - (this.prevEquippedProgress + (this.equippedProgress - this.prevEquippedProgress) * partialTicks);
        Living clientplayer = this.gm.player;
        float swingProgress = clientplayer.getSwingProgress(partialTicks);
        float pitch = clientplayer.prevPitch + (clientplayer.rotPitch - clientplayer.prevPitch) * partialTicks;
        float yaw = clientplayer.prevYaw + (clientplayer.rotYaw - clientplayer.prevYaw) * partialTicks;

        int light = this.getLightFromPlayer(clientplayer);

        this.rotateWithPlayerRotations(clientplayer, partialTicks);
        DrawBuf.push();
        // The origin is set at eye position and cleared by noOrigin before the matching pop.
        DrawBuf.origin((float)clientplayer.posX, (float)(clientplayer.posY + (double)clientplayer.getEyeHeight()), (float)clientplayer.posZ);

        // Nothing is drawn unless a stack is shown and its item has a wield type.
        if (this.itemToRender != null && this.itemToRender.getItem().getWieldType() != null)
        {
            ItemAction action = this.itemToRender.getItem().getItemPosition();

            // Only NONE applies the swing. BLOCK and AIM pass swing 0 so the item holds still, and
            // BLOCK adds its fixed pose on top; any other action renders with no extra transform.
            switch (action)
            {
                case NONE:
                    this.doItemUsedTransformations(swingProgress);
                    this.transformFirstPersonItem(f, swingProgress);
                    break;
                case BLOCK:
                    this.transformFirstPersonItem(f, 0.0F);
                    this.doBlockTransformations();
                    break;
                case AIM:
                    this.transformFirstPersonItem(f, 0.0F);
                    break;
                default:
                    break;
            }

            this.renderItem(clientplayer, this.itemToRender, false, light);
        }

        DrawBuf.noOrigin();
        DrawBuf.pop();
    }

    /**
     * The two overlays are independent, so a burning player inside a block gets both in one frame.
     */
    public void renderOverlays(float partialTicks)
    {
        if (this.gm.player.isEntityInsideOpaqueBlock())
        {
            State state = this.gm.world.getState(new LocalPos(this.gm.player));
            Living player = this.gm.player;

            // Tests the 8 corners of a small box around the eye: bits 0, 1 and 2 of i pick minus
            // or plus on x, y and z, giving ±0.4·width on x and z and ±0.05 on y. Example: i = 5
            // (binary 101) gives +x, -y, +z. The last opaque corner replaces the state taken at
            // the player's position.
            for (int i = 0; i < 8; i++)
            {
                double d0 = player.posX + (double)(((float)((i >> 0) % 2) - 0.5F) * player.width * 0.8F);
                double d1 = player.posY + (double)(((float)((i >> 1) % 2) - 0.5F) * 0.1F);
                double d2 = player.posZ + (double)(((float)((i >> 2) % 2) - 0.5F) * player.width * 0.8F);
                LocalPos pos = new LocalPos(d0, d1 + (double)player.getEyeHeight(), d2);
                State cornerState = this.gm.world.getState(pos);

                if (cornerState.getBlock().isOpaque())
                {
                    state = cornerState;
                }
            }

            // Air and liquids get no overlay, including when no corner was opaque and the state
            // from the player's position is kept.
            if (state.getBlock() != BlockMap.air && !state.getBlock().getMaterial().isLiquid())
            {
                this.renderBlockInside(partialTicks, this.gm.renderer.getModelManager().getModel(state).getBaseTexture());
            }
        }

        if (this.gm.player.isBurning())
        {
            this.renderFireOverlay(partialTicks);
        }
    }

    /**
     * Called from renderOverlays for a non-air, non-liquid block; draws that block's base sprite
     * from the blocks atlas as one quad, inside a push/pop pair.
     */
    private void renderBlockInside(float partialTicks, Sprite tex)
    {
        DrawBuf bufferbuilder = DrawBuf.getBuffer();
        float f = 0.1F;
        DrawBuf.push();
        float f1 = -1.0F;
        float f2 = 1.0F;
        float f3 = -1.0F;
        float f4 = 1.0F;
        float f5 = -0.5F;
        float f6 = tex.getMinU();
        float f7 = tex.getMaxU();
        float f8 = tex.getMinV();
        float f9 = tex.getMaxV();

        // Two triangles (six vertices, Draw.TRIANGLES) form a 2×2 quad at z -0.5, tinted 0.1
        // grey at half alpha. The left edge takes maxU.
        bufferbuilder.begin();
        bufferbuilder.put(-1.0D, -1.0D, -0.5D, f7, f9, 0.1F, 0.1F, 0.1F, 0.5F);
        bufferbuilder.put(1.0D, -1.0D, -0.5D, f6, f9, 0.1F, 0.1F, 0.1F, 0.5F);
        bufferbuilder.put(1.0D, 1.0D, -0.5D, f6, f8, 0.1F, 0.1F, 0.1F, 0.5F);
        bufferbuilder.put(1.0D, 1.0D, -0.5D, f6, f8, 0.1F, 0.1F, 0.1F, 0.5F);
        bufferbuilder.put(-1.0D, 1.0D, -0.5D, f7, f8, 0.1F, 0.1F, 0.1F, 0.5F);
        bufferbuilder.put(-1.0D, -1.0D, -0.5D, f7, f9, 0.1F, 0.1F, 0.1F, 0.5F);
        bufferbuilder.draw(Draw.TRIANGLES, Shader.TEXTURED, "atlas/blocks");
        DrawBuf.pop();
    }

    /**
     * Draws two copies of the fire sprite with depth testing always passing and depth writes off,
     * so they are not hidden by scene depth. The blend and depth state is restored at the end. If
     * the atlas has no sprite by that name, only the state changes run.
     */
    private void renderFireOverlay(float partialTicks)
    {
        DrawBuf bufferbuilder = DrawBuf.getBuffer();
        Draw.depthAlways();
        Draw.depthMask(false);
        Draw.enableBlend();
        Draw.blendDepthOverlay();
        float f = 1.0F;
        Sprite sprite = this.gm.getTextureMapBlocks().getSprite("fire_layer_1");

        if (sprite != null)
        {
            for (int i = 0; i < 2; ++i)
            {
                DrawBuf.push();
                float f1 = sprite.getMinU();
                float f2 = sprite.getMaxU();
                float f3 = sprite.getMinV();
                float f4 = sprite.getMaxV();
                // With f = 1 the quad spans -0.5 to 0.5 on both x and y.
                float f5 = (0.0F - f) / 2.0F;
                float f6 = f5 + f;
                float f7 = 0.0F - f / 2.0F;
                float f8 = f7 + f;
                float f9 = -0.5F;
                // The side factor i·2-1 is -1 for i = 0 and +1 for i = 1. The first copy shifts
                // +0.24 and turns -10 degrees, the second shifts -0.24 and turns +10 degrees, so
                // the two mirror each other, both lowered by 0.3.
                DrawBuf.translate((float)(-(i * 2 - 1)) * 0.24F, -0.3F, 0.0F);
                DrawBuf.rotateY((float)(i * 2 - 1) * 10.0F);
                bufferbuilder.begin();
                // The left edge takes maxU and the right takes minU, mirroring the sprite
                // horizontally; alpha is 0.9.
                bufferbuilder.put(f5, f7, -0.5F, f2, f4, 1.0F, 1.0F, 1.0F, 0.9F);
                bufferbuilder.put(f6, f7, -0.5F, f1, f4, 1.0F, 1.0F, 1.0F, 0.9F);
                bufferbuilder.put(f6, f8, -0.5F, f1, f3, 1.0F, 1.0F, 1.0F, 0.9F);
                bufferbuilder.put(f6, f8, -0.5F, f1, f3, 1.0F, 1.0F, 1.0F, 0.9F);
                bufferbuilder.put(f5, f8, -0.5F, f2, f3, 1.0F, 1.0F, 1.0F, 0.9F);
                bufferbuilder.put(f5, f7, -0.5F, f2, f4, 1.0F, 1.0F, 1.0F, 0.9F);
                bufferbuilder.draw(Draw.TRIANGLES, Shader.TEXTURED, "atlas/blocks");
                DrawBuf.pop();
            }
        }

        // Runs whether or not the sprite was found, undoing the state set at the top.
        Draw.disableBlend();
        Draw.depthMask(true);
        Draw.depthNormal();
    }

    /**
     * Saves the previous raise first, so renderItemInFirstPerson can interpolate between two
     * updates.
     */
    public void update()
    {
        this.prevEquippedProgress = this.equippedProgress;
        Living entityplayer = this.gm.player;
        ItemStack itemstack = entityplayer.getHeldItem();
        boolean flag = false;

        // flag is true when the shown stack differs from the held one: either both are present but
        // not allEquals, or exactly one of them is null. Two nulls count as unchanged.
        if (this.itemToRender != null && itemstack != null)
        {
            if (!this.itemToRender.allEquals(itemstack))
            {
                flag = true;
            }
        }
        else if (this.itemToRender == null && itemstack == null)
        {
            flag = false;
        }
        else
        {
            flag = true;
        }

        // Moves progress toward 0 (changed) or 1 (same) by at most 0.4 per call. Example: from 1.0
        // with a changed item it goes 0.6, 0.2, 0.0, and the stack swaps on that third call. The
        // stacks then match, so it rises 0.4, 0.8, 1.0.
        float f = 0.4F;
        float f1 = flag ? 0.0F : 1.0F;
        float f2 = ExtMath.clampf(f1 - this.equippedProgress, -f, f);
        this.equippedProgress += f2;

        // The swap happens only while the hand is nearly fully lowered.
        if (this.equippedProgress < 0.1F)
        {
            this.itemToRender = itemstack;
        }
    }

    /**
     * Drops the hand fully. On the next update a pending different stack swaps in at once, and a
     * matching one starts rising by 0.4 per call.
     */
    public void resetProgress()
    {
        this.equippedProgress = 0.0F;
    }
}
