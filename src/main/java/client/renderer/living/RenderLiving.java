package client.renderer.living;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.RenderManager;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.Entity;
import common.entity.living.Living;
import common.entity.living.PartInfo;
import common.util.ExtMath;

/**
 * Draws every living entity with the model registered for its model type, then the voxel parts it
 * wears in the same model space, the rope to the holder of its leash, and a name label with a health
 * bar above it.
 */
public class RenderLiving implements Render<Living> {
	/**
	 * Interpolates an angle the short way round, so 350 to 10 passes through 0.
	 */
	private static float interpolate(float prev, float value, float partial) {
		// With partial 0.5, going from 350 to 10 gives 350 + 20 * 0.5 = 360.
		return prev + ExtMath.wrapf(value - prev) * partial;
	}

	/**
	 * A rope sagging from the middle of the entity at x, y, z to the holder's hand, relative to
	 * the camera.
	 */
	private static void renderLeash(Living entity, Entity holder, double x, double y, double z, float partial) {
		// The rope starts at half the entity's height.
		y += (double) entity.height * 0.5D;
		double dx = holder.lastTickPosX + (holder.posX - holder.lastTickPosX) * (double) partial - RenderManager.posX - x;
		// The holder's end sits at 0.7 of its eye height.
		double dy = holder.lastTickPosY + (holder.posY - holder.lastTickPosY) * (double) partial + (double) holder.getEyeHeight() * 0.7D - RenderManager.posY - y;
		double dz = holder.lastTickPosZ + (holder.posZ - holder.lastTickPosZ) * (double) partial - RenderManager.posZ - z;
		// Forced opaque, whatever alpha the leash color has.
		int color = 0xFF000000 | entity.getLeashColor();
		DrawBuf buf = DrawBuf.getBuffer();
		buf.begin();
		// 24 lines, each from the end of the one before
		for (int n = 0; n < 48; n++) {
			// Integer division maps n = 0, 1, 2, 3 to steps 0, 1, 1, 2 and so on, so each pair of
			// vertices spans one twenty-fourth. The sag f * (1 - f) * 1.2 is deepest, 0.3, at the
			// middle.
			double f = (double) ((n + 1) / 2) / 24.0D;
			buf.put(x + dx * f, y + dy * f - f * (1.0D - f) * 1.2D, z + dz * f, color);
		}
		buf.draw(Draw.LINES, Shader.TEXTURED, null);
	}

	public void doRender(Living entity, double x, double y, double z, float partial, int light) {
		ModelLiving model = RenderManager.getRenderObject(entity.getModel());
		if (model == null)
			return;
		Client gm = Client.CLIENT;
		// True for the own body seen in first person: bipeds hide only the head then, other models
		// are not drawn at all.
		if (!model.setModelVisibilities(entity, entity == gm.getRenderViewEntity() && gm.thirdPersonView == 0 && gm.showPlayerFirstPerson && !gm.charEditor))
			return;

		float yaw = interpolate(entity.prevYawOffset, entity.yawOffset, partial);
		float headYaw = ExtMath.wrapf(interpolate(entity.prevHeadYaw, entity.headYaw, partial) - yaw);
		float pitch = entity.prevPitch + (entity.rotPitch - entity.prevPitch) * partial;
		// Capped at 1 so no model swings beyond its full stride.
		float amount = Math.min(entity.prevLswingAmount + (entity.lswingAmount - entity.prevLswingAmount) * partial, 1.0F);
		float swing = entity.limbSwing - entity.lswingAmount * (1.0F - partial);
		float age = (float) entity.ticksExisted + partial;

		// Red while hurt or dying, half transparent for ghosts, fully lit while a fuse blinks.
		int color = entity.hurtTime > 0 || entity.deathTime > 0 ? 0xFFFF8080 : 0xFFFFFFFF;
		if (entity.isGhost()) {
			// Keeps the RGB and sets alpha to 0x80, about half.
			color = color & 0x00FFFFFF | 0x80000000;
			Draw.enableBlend();
			Draw.blendBase();
		}
		if (entity.isGlowing())
			light = 0xFFFFFF;

		DrawBuf.push();
		Draw.disableCull();
		DrawBuf.translate((float) x, (float) y, (float) z);
		// Models face -z, so a yaw of 0 (facing +z) needs a half turn.
		DrawBuf.rotateY(180.0F - yaw);
		// A dying entity tips over onto its side within the first second.
		if (entity.deathTime > 0)
			DrawBuf.rotateZ(Math.min(ExtMath.sqrtf(((float) entity.deathTime + partial - 1.0F) / 20.0F * 1.6F), 1.0F) * 90.0F);
		// Model space has y pointing down and the feet 24 pixels (1.5 units) below its origin.
		float scale = entity.getRenderScale();
		// Negating two axes is a half turn about z, so faces keep their winding while y points
		// down.
		DrawBuf.scale(-scale, -scale, scale);
		DrawBuf.translate(0.0F, -1.5F, 0.0F);
		// Must come before render, since models read what it stores, such as the slime's squish
		// and the dragon's wing beat.
		model.setLivingAnimations(entity, swing, amount, partial);
		model.render(entity, swing, amount, age, headYaw, pitch, color, light);
		// Voxel parts are drawn inside the same transform so they line up with the model.
		for (PartInfo info : entity.parts.values()) {
			VoxelPart voxels = model.voxels.get(info.part);
			if (voxels != null)
				voxels.renderLayer(entity, partial, color, light, info);
		}
		DrawBuf.pop();
		// Switched off only after the pop, matching the enable above; the leash and label draw
		// without blending.
		if (entity.isGhost())
			Draw.disableBlend();
		if (entity.getLeashed() && entity.getLeashedTo() != null)
			renderLeash(entity, entity.getLeashedTo(), x, y, z, partial);

		// The view entity gets no label; for others the label floats 0.5 above the hitbox.
		if (entity != gm.getRenderViewEntity() && RenderManager.preRenderOverlay(entity, x, y + entity.height + 0.5D, z, 64, 60.0F)) {
			RenderManager.renderLabel(0, 0, entity.getName(), 0xFFFFFFFF);
			RenderManager.renderBar(0, 16, entity.getHealth(), entity.getMaxHealth(), 42, 5, 0x000000,
					Living.getHealthColor(entity.getHealth(), entity.getMaxHealth()).getColor());
			RenderManager.postRenderOverlay();
		}
	}
}
