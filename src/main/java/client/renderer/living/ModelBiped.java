/*
 * Drives a biped's held-item pose and draws the held item and any arrows stuck in the entity.
 * setModelVisibilities reads the held item and sets the pose flags that ModelBipedBase later turns
 * into arm angles. renderItem places the item through the subclass's transformHand plus a fixed
 * offset. It then places each stuck arrow at a repeatable random point on a random model box.
 */
package client.renderer.living;

import client.Client;
import client.renderer.DrawBuf;
import client.renderer.RenderManager;
import client.renderer.data.ModelBox;
import client.renderer.data.ModelRenderer;

import common.entity.Entity;
import common.entity.living.Living;
import common.entity.projectile.Arrow;
import common.item.ItemAction;
import common.item.ItemStack;
import common.rng.Random;
import common.util.ExtMath;

public abstract class ModelBiped extends ModelBipedBase {

	/**
	 * Offset of the held item from the hand transform, in model units of 1/16.
	 */
	private final float xshift, yshift;

	public ModelBiped(int arms, int legs) {
		super(arms, legs);
		this.xshift = -0.0625F;
		// With arms 12 the item is shifted by (12 - 5) / 16 = 0.4375 on y.
		this.yshift = (arms - 5) * 0.0625F;
	}

	public ModelBiped(float ashift, float xshift, float yshift) {
		super(ashift);
		this.xshift = xshift * 0.0625F;
		this.yshift = yshift * 0.0625F;
	}

	@Override
	public boolean setModelVisibilities(Living entity, boolean full) {
		ItemStack stack = entity.getHeldItem();

		// Recomputes the pose flags from the held item on each call. heldItemRight is 0 for no
		// item or one without a wield type, 1 for a wielded item and 3 when its position is BLOCK.
		// AIM sets aimedBow instead, and the left hand is always reset to empty.
		this.head.skipRender = full;
		this.heldItemLeft = 0;
		this.aimedBow = false;
		this.isSneak = entity.isSneakingVisually();

		if (stack != null && stack.getItem().getWieldType() != null) {
			this.heldItemRight = 1;
			ItemAction action = stack.getItem().getItemPosition();

			if (action == ItemAction.BLOCK) {
				this.heldItemRight = 3;
			} else if (action == ItemAction.AIM) {
				this.aimedBow = true;
			}
		} else {
			this.heldItemRight = 0;
		}

		return true;
	}

	protected abstract void transformHand();

	protected void renderItem(Living entity, int light) {
		ItemStack stack = entity.getHeldItem();

		if (stack != null && stack.getItem().getWieldType() != null) {
			DrawBuf.push();
			transformHand();
			DrawBuf.translate(xshift, yshift, 0.0625F);

			stack.getItem();

			if (entity.isSneakingVisually()) {
				DrawBuf.translate(0.0F, 0.203125F, 0.0F);
			}

			Client.CLIENT.getItemRenderer().renderItem(entity, stack, true, light);
			DrawBuf.pop();
		}

		// Arrows stuck in the entity, placed at seeded random points on random boxes
		int arrows = entity.getArrowCountInEntity();
		if (arrows > 0) {
			Entity arrow = new Arrow(entity.worldObj, entity.posX, entity.posY, entity.posZ);
			// Seeding with the entity id gives the same arrow positions every frame.
			Random rand = new Random(entity.getId());

			for (int n = 0; n < arrows; ++n) {
				DrawBuf.push();
				ModelRenderer model = this.boxes.get(rand.zrange(this.boxes.size()));
				ModelBox box = model.cubeList.get(rand.zrange(model.cubeList.size()));
				model.transform();

				float xo = rand.floatv();
				float yo = rand.floatv();
				float zo = rand.floatv();
				// Each fraction interpolates between the box corners, and dividing by 16 turns
				// model pixels into units.
				float ax = (box.posX1 + (box.posX2 - box.posX1) * xo) / 16.0F;
				float ay = (box.posY1 + (box.posY2 - box.posY1) * yo) / 16.0F;
				float az = (box.posZ1 + (box.posZ2 - box.posZ1) * zo) / 16.0F;

				DrawBuf.translate(ax, ay, az);

				// Fractions are mapped to -1..1 and negated, so the arrow's direction is the
				// reverse of the point's offset from the box center; e.g. 0.75 becomes 0.5 and
				// then -0.5.
				xo = xo * 2.0F - 1.0F;
				yo = yo * 2.0F - 1.0F;
				zo = zo * 2.0F - 1.0F;
				xo *= -1.0F;
				yo *= -1.0F;
				zo *= -1.0F;
				float d = ExtMath.sqrtf(xo * xo + zo * zo);
				// Yaw comes from the horizontal direction, and pitch from the vertical part
				// against the horizontal length d, both converted to degrees.
				arrow.prevYaw = arrow.rotYaw = (float) (Math.atan2(xo, zo) * 180.0D / Math.PI);
				arrow.prevPitch = arrow.rotPitch = (float) (Math.atan2(yo, d) * 180.0D / Math.PI);

				RenderManager.renderEntity(arrow, 0.0D, 0.0D, 0.0D, 0.0F, light);
				DrawBuf.pop();
			}
		}
	}

}
