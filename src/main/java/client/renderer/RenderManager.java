/*
 * Draws entities on the client through a static registry that maps entity classes to renderers and
 * model types to living models, plus shared camera state (camera position, viewing entity, yaw,
 * pitch, client). cacheActiveRenderInfo fills yaw, pitch, view and gm, which the overlay, fire and
 * distance code read afterwards. renderEntity interpolates the entity between ticks, makes it
 * camera-relative, picks a light value and hands off to the renderer, then optionally adds fire
 * and a debug box. preRenderOverlay and postRenderOverlay bracket billboard drawing with a matrix
 * push and pop, and renderLabel and renderBar are drawn inside that bracket.
 */
package client.renderer;

import client.Client;
import client.gui.Gui;
import client.renderer.data.Sprite;
import client.renderer.data.TextureMap;
import client.renderer.living.ModelLiving;
import client.window.Draw;

import common.entity.Entity;
import common.entity.living.Living;
import common.entity.living.ModelType;
import common.util.ExtMath;
import common.util.Vec3;
import common.world.BoundingBox;
import common.world.LocalPos;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class RenderManager {
	/**
	 * Lookups for unregistered subclasses are cached here under the subclass with the inherited
	 * renderer, or with null if no class up to Entity has one.
	 */
	public static final Map<Class<? extends Entity>, Render<? extends Entity>> RENDERS = new HashMap<>();
	public static final Map<ModelType, ModelLiving> MODELS = new IdentityHashMap<>();
	/**
	 * Camera position subtracted from interpolated entity positions, so renderers receive
	 * camera-relative coordinates.
	 */
	public static double posX, posY, posZ;
	public static Entity view;
	public static float yaw, pitch;
	public static Client gm;
	public static boolean debugBox;

	@SuppressWarnings("unchecked")
	private static <T extends Entity> Render<T> getRender(Class<? extends Entity> clazz) {
		Render<? extends Entity> render = RENDERS.get(clazz);
		// fall back to the superclass renderer and cache it for this class
		if (render == null && clazz != Entity.class) {
			render = getRender((Class<? extends Entity>) clazz.getSuperclass());
			RENDERS.put(clazz, render);
		}
		return (Render<T>) render;
	}

	private static <T extends Entity> Render<T> getRender(Entity entity) {
		return getRender(entity.getClass());
	}

	public static ModelLiving getRenderObject(ModelType model) {
		return MODELS.get(model);
	}

	public static void cacheActiveRenderInfo(Entity entity, Client gmIn, float partial) {
		gm = gmIn;
		view = entity;
		// Interpolates by partial tick, e.g. prevYaw 10, rotYaw 20, partial 0.25 gives 12.5.
		yaw = entity.prevYaw + (entity.rotYaw - entity.prevYaw) * partial;
		pitch = entity.prevPitch + (entity.rotPitch - entity.prevPitch) * partial;

		// In view mode 2 yaw is turned 180 degrees, and billboards that rotate by yaw turn with
		// it.
		if (gmIn.thirdPersonView == 2)
			yaw += 180;
	}

	public static boolean shouldRender(Entity entity, double camX, double camY, double camZ) {
		if (getRender(entity.getClass()) == null)
			return false;
		BoundingBox bb = entity.getEntityBoundingBox();

		// A NaN or zero-size box is replaced by a 4x4x4 box centred on the entity so the frustum
		// test still has something to test.
		if (bb.hasNaN() || bb.getAverageEdgeLength() == 0.0D)
			bb = new BoundingBox(entity.posX - 2.0D, entity.posY - 2.0D, entity.posZ - 2.0D,
					entity.posX + 2.0D, entity.posY + 2.0D, entity.posZ + 2.0D);

		// Visible when in range and inside the frustum (or exempt from the check), or when it is a
		// leashed Living whose holder is in the frustum, so the leash is still drawn while the
		// entity itself is off screen.
		return (entity.isInRangeToRender3d(camX, camY, camZ)
				&& (entity.noFrustumCheck || Frustum.isInFrustum(bb))) || (entity instanceof Living
				&& (((Living) entity).getLeashed() && ((Living) entity).getLeashedTo() != null &&
				Frustum.isInFrustum(((Living) entity).getLeashedTo().getEntityBoundingBox())));
	}

	public static boolean renderEntity(Entity entity, float partial) {
		// On the first tick the last-tick position has not been set yet, so it is copied from the
		// current one to avoid interpolating from a stale position.
		if (entity.ticksExisted == 0) {
			entity.lastTickPosX = entity.posX;
			entity.lastTickPosY = entity.posY;
			entity.lastTickPosZ = entity.posZ;
		}
		double x = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partial;
		double y = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partial;
		double z = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partial;
		LocalPos pos = new LocalPos(entity.posX, entity.posY + entity.getEyeHeight(), entity.posZ);
		// Burning entities get full light 0xFFFFFF; otherwise the combined light at eye height is
		// used if that block is loaded, and 0 if not.
		return renderEntity(entity, x - posX, y - posY, z - posZ, partial,
				entity.isBurning() ? 0xFFFFFF : entity.worldObj.isBlockLoaded(pos) ? entity.worldObj.getCombinedLight(pos) : 0);
	}

	public static boolean renderEntity(Entity entity, double x, double y, double z, float partial, int light) {
		Render render = getRender(entity.getClass());

		if (render != null) {
			render.doRender(entity, x, y, z, partial, light);
			// Fire needs gm for the block texture map.
			if (gm != null && entity.isBurning())
				renderEntityFire(entity, x, y, z);
			if (debugBox)
				renderDebugBoundingBox(entity, x, y, z, partial);
			return true;
		} else
			return false;
	}

	public static boolean preRenderOverlay(Entity entity, double x, double y, double z, int maxDistance, float scale) {
		if (gm == null)
			return false;
		// Compares squared distances to avoid a square root, e.g. maxDistance 64 allows up to
		// 4096. The method returns true only after pushing a matrix, so callers must call
		// postRenderOverlay only in that case.
		double dist = entity.getDistanceSqToEntity(view);
		if (!(dist > maxDistance * maxDistance) && gm.canRenderGui() && !gm.charEditor) {
			// Inverts the scale, e.g. 40 becomes 0.025; negating X and Y flips the billboard into
			// screen orientation.
			scale = 1F / scale;
			DrawBuf.push();
			DrawBuf.translate((float) x, (float) y, (float) z);
			DrawBuf.rotateY(-yaw);
			DrawBuf.rotateX(pitch);
			DrawBuf.scale(-scale, -scale, scale);
			Draw.enableBlend();
			Draw.blendDepthOverlay();
			return true;
		}
		return false;
	}

	public static void postRenderOverlay() {
		Draw.disableBlend();
		DrawBuf.pop();
	}

	/**
	 * Draws the text at four one-pixel offsets to thicken it.
	 */
	public static void renderLabel(int x, int y, String str, int color) {
		Drawing.drawTextCentered(str, Gui.FONT, x, y, color);
		Drawing.drawTextCentered(str, Gui.FONT, x + 1, y + 1, color);
		Drawing.drawTextCentered(str, Gui.FONT, x, y + 1, color);
		Drawing.drawTextCentered(str, Gui.FONT, x + 1, y, color);
	}

	public static void renderBar(int x, int y, int amount, int max, int width, int height, int background, int color) {
		Drawing.drawRect(x - width / 2, y, width, height, 0xFF000000 | background);
		if (amount > 0) {
			color |= 0xFF000000;
			// Nudges the fill 0.01 toward the viewer so it draws in front of the background, then
			// restores the offset.
			DrawBuf.translate(0, 0, -0.01F);
			// Fill width is the clamped fraction of the inner width, e.g. amount 30, max 60, width
			// 42 gives 0.5 * 40 = 20.
			Drawing.drawGradient(x + 1 - width / 2, y + 1, (int) (ExtMath.clampf((float) amount / max, 0, 1) * (width - 2)),
					height - 2, color, Drawing.mulColor(color, 0.1F));
			DrawBuf.translate(0, 0, 0.01F);
		}
	}

	private static void renderEntityFire(Entity entity, double x, double y, double z) {
		TextureMap map = gm.getTextureMapBlocks();
		Sprite layer0 = map.getSprite("fire_layer_0"), layer1 = map.getSprite("fire_layer_1");
		if (layer0 == null || layer1 == null)
			return;

		DrawBuf.push();
		DrawBuf.translate((float) x, (float) y, (float) z);
		float scale = entity.width * 1.4F;
		DrawBuf.scale(scale, scale, scale);

		DrawBuf rb = DrawBuf.getBuffer();

		float xOff = 0.5F;
		float yOff = 0.0F;
		// Height in scaled units; each loop pass consumes 0.45 of it. E.g. height 1.8 and width
		// 0.6 give scale 0.84 and rem of about 2.14, so five quads are drawn.
		float rem = entity.height / scale;
		// Starts the first quad at the bottom of the bounding box; each pass then raises the next
		// quad by 0.45.
		float yOff2 = (float) (entity.posY - entity.getEntityBoundingBox().minY);
		float zOff = 0.0F;

		DrawBuf.rotateY(-yaw);
		DrawBuf.translate(0, 0, -0.3F + (int) rem * 0.02F);
		int i = 0;

		rb.begin();

		while (rem > 0.0F) {
			Sprite icon = i % 2 == 0 ? layer0 : layer1;
			float u0 = icon.getMinU(), v0 = icon.getMinV();
			float u1 = icon.getMaxU(), v1 = icon.getMaxV();

			// Mirrors U for quads 0 and 1, 4 and 5, and so on, while the sprite alternates every
			// quad, so neighbouring flames differ.
			if (i / 2 % 2 == 0) {
				float swap = u1;
				u1 = u0;
				u0 = swap;
			}

			// Each quad is two triangles of six vertices; later quads narrow by 0.9 and move 0.03
			// further back.
			rb.put(xOff - yOff, 0.0F - yOff2, zOff, u1, v1, -1, 0xFFFFFF);
			rb.put(-xOff - yOff, 0.0F - yOff2, zOff, u0, v1, -1, 0xFFFFFF);
			rb.put(-xOff - yOff, 1.4F - yOff2, zOff, u0, v0, -1, 0xFFFFFF);
			rb.put(-xOff - yOff, 1.4F - yOff2, zOff, u0, v0, -1, 0xFFFFFF);
			rb.put(xOff - yOff, 1.4F - yOff2, zOff, u1, v0, -1, 0xFFFFFF);
			rb.put(xOff - yOff, 0.0F - yOff2, zOff, u1, v1, -1, 0xFFFFFF);

			rem -= 0.45F;
			yOff2 -= 0.45F;
			xOff *= 0.9F;
			zOff += 0.03F;
			++i;
		}

		rb.draw(Draw.TRIANGLES, Shader.LIGHTING, "atlas/blocks");

		DrawBuf.pop();
	}

	private static void renderDebugBoundingBox(Entity entity, double x, double y, double z, float partial) {
		Draw.depthMask(false);
		// Saves the cull state so it is restored only if it was enabled.
		boolean cull = Draw.isCullEnabled();
		Draw.disableCull();
		Draw.disableBlend();

		BoundingBox bb = entity.getEntityBoundingBox();
		// Shifts the world box into camera-relative space by replacing the entity position with x,
		// y, z.
		BoundingBox offbb = new BoundingBox(bb.minX - entity.posX + x, bb.minY - entity.posY + y, bb.minZ - entity.posZ + z,
				bb.maxX - entity.posX + x, bb.maxY - entity.posY + y, bb.maxZ - entity.posZ + z);
		Renderer.drawOutlinedBoundingBox(offbb, -1);

		// A thin red slab marks eye height for living entities.
		if (entity instanceof Living) {
			float size = entity.width / 2F;
			Renderer.drawOutlinedBoundingBox(new BoundingBox(x - size, y + entity.getEyeHeight() - 0.01F, z - size,
							x + size, y + entity.getEyeHeight() + 0.01F, z + size),
					0xFFFF0000);
		}

		DrawBuf rb = DrawBuf.getBuffer();
		// A blue line runs two units along the look vector from the eye.
		Vec3 look = entity.getLook(partial);
		rb.begin();
		rb.put(x, y + (double) entity.getEyeHeight(), z, 0xFF0000FF);
		rb.put(x + look.x * 2, y + (double) entity.getEyeHeight() + look.y * 2, z + look.z * 2, 0xFF0000FF);
		rb.draw(Draw.LINE_STRIP, Shader.TEXTURED, null);

		if (cull)
			Draw.enableCull();
		Draw.disableBlend();
		Draw.depthMask(true);
	}

	/**
	 * Debug-only pass that interpolates the same way as renderEntity but draws only the box,
	 * returning false when debug boxes are off.
	 */
	public static boolean renderBox(Entity entity, float partial) {
		if (debugBox) {
			if (entity.ticksExisted == 0) {
				entity.lastTickPosX = entity.posX;
				entity.lastTickPosY = entity.posY;
				entity.lastTickPosZ = entity.posZ;
			}
			double x = entity.lastTickPosX + (entity.posX - entity.lastTickPosX) * partial;
			double y = entity.lastTickPosY + (entity.posY - entity.lastTickPosY) * partial;
			double z = entity.lastTickPosZ + (entity.posZ - entity.lastTickPosZ) * partial;
			renderDebugBoundingBox(entity, x - posX, y - posY, z - posZ, partial);
			return true;
		} else
			return false;
	}
}
