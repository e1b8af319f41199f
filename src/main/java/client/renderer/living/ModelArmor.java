/*
 * Draws worn armor as a biped model whose boxes are enlarged around the body, with an optional
 * inner set of body and leg boxes for leggings. The public renderLayer copies the pose flags from
 * the wearer's humanoid model and walks the main non-animal armor slots. For each armor piece it
 * calls the per-item renderLayer, which switches on the parts for that piece's slot and picks its
 * texture. Dyed pieces get a tinted base pass and then an overlay pass. The private renderLayer
 * poses the model and draws all parts with one texture and tint.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;

import common.enchantment.Enchantment;
import common.enchantment.EnchantmentHelper;
import common.entity.living.Living;
import common.init.Equipment;
import common.item.Item;
import common.item.ItemStack;
import common.item.ItemTags;

import java.util.ArrayList;
import java.util.List;

public class ModelArmor extends ModelBipedBase {

	/**
	 * Armor slots the slot loop walks, in Equipment.VALUES order; filled once by the static block
	 * below.
	 */
	private static final Equipment[] SLOTS;
	/**
	 * Builds the texture path from the armor's texture name, layer 2 for leggings and 1 otherwise,
	 * plus an optional suffix; for texture "plate", legs false and layer "overlay" this gives
	 * "armor/plate_layer_1_overlay".
	 */
	private static String getArmorResource(ItemTags.ArmorInfo item, boolean legs, String layer) {
		return String.format("armor/%s_layer_%d%s", item.texture(), Integer.valueOf(legs ? 2 : 1), layer == null ? "" : '_' + layer);
	}

	/**
	 * Inner leg-layer boxes used by leggings; all three stay null when the model is built without
	 * legs, and the render code tests only bodyLegs to decide for all three.
	 */
	public ModelRenderer bodyLegs, rightLegLegs, leftLegLegs;

	// Main armor slots worn by non-animal entities
	static {
		List<Equipment> list = new ArrayList<>();
		for (Equipment tool : Equipment.VALUES) {
			if (tool.isArmor() && tool.isMainArmor() && !tool.isAnimalArmor()) {
				list.add(tool);
			}
		}
		SLOTS = list.toArray(new Equipment[list.size()]);
	}

	/**
	 * Pivot heights are measured from 24 minus the arm and leg lengths, so with arms 12 and legs
	 * 12 the head and body pivot at 0, the arms at 2 and the legs at 12. The outer boxes are grown
	 * by 1.0 and share a 64x32 texture.
	 */
	public ModelArmor(int arms, int legs, boolean hasLegs) {
		super(arms, legs);
		float size = 1.0F;

		head = new ModelRenderer(this, 0, 0, 64, 32);
		head.addBox(-4.0F, -8.0F, -4.0F, 8, 8, 8, size);
		head.setRotationPoint(0.0F, 24.0F - arms - legs, 0.0F);

		body = new ModelRenderer(this, 16, 16, 64, 32);
		body.addBox(-4.0F, 0.0F, -2.0F, 8, arms, 4, size);
		body.setRotationPoint(0.0F, 24.0F - arms - legs, 0.0F);

		rightArm = new ModelRenderer(this, 40, 16, 64, 32);
		rightArm.addBox(-3.0F, -2.0F, -2.0F, 4, arms, 4, size);
		rightArm.setRotationPoint(-5.0F, 26.0F - arms - legs, 0.0F);

		leftArm = new ModelRenderer(this, 40, 16, 64, 32);
		leftArm.mirror = true;
		leftArm.addBox(-1.0F, -2.0F, -2.0F, 4, arms, 4, size);
		leftArm.setRotationPoint(5.0F, 26.0F - arms - legs, 0.0F);

		rightLeg = new ModelRenderer(this, 0, 16, 64, 32);
		rightLeg.addBox(-2.0F, 0.0F, -2.0F, 4, legs, 4, size);
		rightLeg.setRotationPoint(-1.9F, 36.0F - arms - legs, 0.0F);

		leftLeg = new ModelRenderer(this, 0, 16, 64, 32);
		leftLeg.mirror = true;
		leftLeg.addBox(-2.0F, 0.0F, -2.0F, 4, legs, 4, size);
		leftLeg.setRotationPoint(1.9F, 36.0F - arms - legs, 0.0F);

		if (hasLegs) {
			// The leg layer is grown by only 0.5, half the growth of the outer boxes.
			size = 0.5F;

			bodyLegs = new ModelRenderer(this, 16, 16, 64, 32);
			bodyLegs.addBox(-4.0F, 0.0F, -2.0F, 8, arms, 4, size);
			bodyLegs.setRotationPoint(0.0F, 24.0F - arms - legs, 0.0F);

			rightLegLegs = new ModelRenderer(this, 0, 16, 64, 32);
			rightLegLegs.addBox(-2.0F, 0.0F, -2.0F, 4, legs, 4, size);
			rightLegLegs.setRotationPoint(-1.9F, 36.0F - arms - legs, 0.0F);

			leftLegLegs = new ModelRenderer(this, 0, 16, 64, 32);
			leftLegLegs.mirror = true;
			leftLegLegs.addBox(-2.0F, 0.0F, -2.0F, 4, legs, 4, size);
			leftLegLegs.setRotationPoint(1.9F, 36.0F - arms - legs, 0.0F);
		}
	}

	@Override
	public void render(Living entity, float limbSwing, float limbSwingAmount, float ticksExisted, float yaw, float pitch, int color, int light) {
		// Armor is drawn only through renderLayer; this entry point throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * Poses the parts, then draws every part with the given texture and tint; the sneak offset is
	 * applied inside the push/pop pair so it does not carry over to later draws.
	 */
	private void renderLayer(Living entity, float limbSwing, float limbSwingAmount, float ticksExisted, float yaw, float pitch, int color, int light, String texture) {
		this.setRotationAngles(limbSwing, limbSwingAmount, ticksExisted, yaw, pitch, entity);

		DrawBuf.push();
		if (isSneak) {
			DrawBuf.translate(0.0F, 0.2F, 0.0F);
		}

		head.render(color, light, texture);
		body.render(color, light, texture);
		rightArm.render(color, light, texture);
		leftArm.render(color, light, texture);
		rightLeg.render(color, light, texture);
		leftLeg.render(color, light, texture);

		if (bodyLegs != null) {
			// setRotationAngles does not pose the leg-layer parts, so they copy the angles just
			// set on the outer body and legs.
			copyModelAngles(body, bodyLegs);
			copyModelAngles(rightLeg, rightLegLegs);
			copyModelAngles(leftLeg, leftLegLegs);

			bodyLegs.render(color, light, texture);
			rightLegLegs.render(color, light, texture);
			leftLegLegs.render(color, light, texture);
		}

		DrawBuf.pop();
	}

	/**
	 * Copies the wearer model's pose flags so the armor takes the same pose, then draws each worn
	 * armor piece.
	 */
	public void renderLayer(Living entity, ModelHumanoid base, float limbSwing, float limbSwingAmount, float ticksExisted, float yaw, float pitch, int light) {
		this.swingProgress = base.swingProgress;
		this.isRiding = base.isRiding;
		this.heldItemLeft = base.heldItemLeft;
		this.heldItemRight = base.heldItemRight;
		this.isSneak = base.isSneak;
		this.aimedBow = base.aimedBow;

		for (Equipment slot : SLOTS) {
			ItemStack stack = entity.getArmor(slot);

			if (stack != null && stack.getItem().getTag() instanceof ItemTags.ArmorInfo) {
				// Items with a positive vanity enchantment level are not drawn.
				if (EnchantmentHelper.getEnchantmentLevel(Enchantment.VANITY, stack) <= 0) {
					// Without a leg layer, leggings and boots are skipped; this also keeps the
					// per-item renderLayer from reaching the null bodyLegs for leggings.
					if (this.bodyLegs == null && (slot == Equipment.LEGGINGS || slot == Equipment.BOOTS)) {
						continue;
					}

					// Dyeable items pass their dye color; others pass white, which the per-item
					// method does not use for them.
					this.renderLayer(entity, limbSwing, limbSwingAmount, ticksExisted, yaw, pitch, stack.getItem().canBeDyed() ? stack.getDyeColor() : 0xffffff, light, stack.getItem());
				}
			}
		}
	}

	/**
	 * Expects an item whose tag is an ArmorInfo; the cast throws otherwise.
	 */
	public void renderLayer(Living entity, float limbSwing, float limbSwingAmount, float ticksExisted, float yaw, float pitch, int color, int light, Item armor) {
		ItemTags.ArmorInfo info = (ItemTags.ArmorInfo) armor.getTag();
		Equipment slot = info.type();

		// All flags are cleared first so parts switched on for a previous item do not stay on;
		// only the parts for this item's slot are then switched on.
		this.head.showModel = false;
		this.body.showModel = false;
		this.rightArm.showModel = false;
		this.leftArm.showModel = false;
		this.rightLeg.showModel = false;
		this.leftLeg.showModel = false;

		if (this.bodyLegs != null) {
			this.bodyLegs.showModel = false;
			this.rightLegLegs.showModel = false;
			this.leftLegLegs.showModel = false;
		}

		if (slot == Equipment.BOOTS) {
			this.rightLeg.showModel = true;
			this.leftLeg.showModel = true;
		} else if (slot == Equipment.LEGGINGS) {
			this.bodyLegs.showModel = true;
			this.rightLegLegs.showModel = true;
			this.leftLegLegs.showModel = true;
		} else if (slot == Equipment.CHESTPLATE) {
			this.body.showModel = true;
			this.rightArm.showModel = true;
			this.leftArm.showModel = true;
		} else if (slot == Equipment.HELMET) {
			this.head.showModel = true;
		}

		boolean flag = slot == Equipment.LEGGINGS;
		String tex = getArmorResource(info, flag, null);
		// Dyeable armor: tinted base layer first, then the untinted overlay
		if (armor.canBeDyed()) {
			// The alpha byte is forced to full, so a dye color of 0x3366cc becomes 0xff3366cc.
			this.renderLayer(entity, limbSwing, limbSwingAmount, ticksExisted, yaw, pitch, 0xff000000 | color, light, tex);
			tex = getArmorResource(info, flag, "overlay");
		}

		this.renderLayer(entity, limbSwing, limbSwingAmount, ticksExisted, yaw, pitch, 0xffffffff, light, tex);
	}

}
