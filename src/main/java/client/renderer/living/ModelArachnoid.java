/*
 * Models a creature with a humanoid upper body set on a spider-like lower body: one box and eight
 * legs. The humanoid parts come from ModelHumanoid, using the arachnoid torso slot, and this class
 * adds its own parts, all pivoting at height 15. render draws the humanoid part shifted 3/16 on Y,
 * then the body and legs, and leaves that same shift on the caller's matrix. setRotationAngles
 * first lets the parent pose the humanoid, then sets a resting spread for the legs and adds a gait
 * swing that depends on limbSwing.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

public class ModelArachnoid extends ModelHumanoid
{
    public ModelRenderer spiderBody;
    public ModelRenderer spiderLeg1;
    public ModelRenderer spiderLeg2;
    public ModelRenderer spiderLeg3;
    public ModelRenderer spiderLeg4;
    public ModelRenderer spiderLeg5;
    public ModelRenderer spiderLeg6;
    public ModelRenderer spiderLeg7;
    public ModelRenderer spiderLeg8;

    public ModelArachnoid()
    {
		super(12, 12, false, PartSlot.ARACHNOID_TORSO, PartSlot.TOP, PartSlot.BOTTOM);

		// Pivot Y shared by the body and all legs.
		int height = 15;

        // The body box is 10 by 8 by 16, running from z -10 to 6 around a pivot at z 9.
        this.spiderBody = new ModelRenderer(this, 0, 0, 52, 24);
		this.spiderBody.addBox(-5.0F, -4.0F, -10.0F, 10, 8, 16);
		this.spiderBody.setRotationPoint(0.0F, height, 9.0F);
        
		// Odd legs pivot at x -4, and their box runs from x -15 to 1, so they reach toward
		// negative X. Even legs pivot at x +4 and reach toward positive X. The pairs sit at z 2,
		// 1, 0 and -1.
		this.spiderLeg1 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg1.addBox(-15.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg1.setRotationPoint(-4.0F, height, 2.0F);
		
		this.spiderLeg2 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg2.addBox(-1.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg2.setRotationPoint(4.0F, height, 2.0F);

		this.spiderLeg3 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg3.addBox(-15.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg3.setRotationPoint(-4.0F, height, 1.0F);

		this.spiderLeg4 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg4.addBox(-1.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg4.setRotationPoint(4.0F, height, 1.0F);
		
		this.spiderLeg5 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg5.addBox(-15.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg5.setRotationPoint(-4.0F, height, 0.0F);
		
		this.spiderLeg6 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg6.addBox(-1.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg6.setRotationPoint(4.0F, height, 0.0F);

		this.spiderLeg7 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg7.addBox(-15.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg7.setRotationPoint(-4.0F, height, -1.0F);
		
		this.spiderLeg8 = new ModelRenderer(this, 0, 0, 36, 4);
		this.spiderLeg8.addBox(-1.0F, -1.0F, -1.0F, 16, 2, 2);
		this.spiderLeg8.setRotationPoint(4.0F, height, -1.0F);    
	}

    /**
     * The humanoid part is drawn inside its own push with the 3/16 shift. The body texture and one
     * leg texture are then looked up for the entity, and all eight legs share that leg texture.
     */
    public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light)
    {
        DrawBuf.push();
		DrawBuf.translate(0.0f, 3.0f / 16.0f, 0.0f);
        super.render(entityIn, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, color, light);
		DrawBuf.pop();
		
        DrawBuf.push();
        
		spiderBody.render(color, light, PartTexture.getTexturePart(entityIn, PartSlot.ARACHNOID_BODY, null));

		String legs = PartTexture.getTexturePart(entityIn, PartSlot.ARACHNOID_LEGS, null);
		
        this.spiderLeg1.render(color, light, legs);
		this.spiderLeg2.render(color, light, legs);
		this.spiderLeg3.render(color, light, legs);
		this.spiderLeg4.render(color, light, legs);
		this.spiderLeg5.render(color, light, legs);
		this.spiderLeg6.render(color, light, legs);
		this.spiderLeg7.render(color, light, legs);
		this.spiderLeg8.render(color, light, legs);
		
		DrawBuf.pop();
		// This translate comes after the last pop, so the 3/16 shift stays on the caller's matrix
		// after render returns.
		DrawBuf.translate(0.0f, 3.0f / 16.0f, 0.0f);
    }

    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn)
    {
        super.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
 
		// Resting tilt: the outer pairs (legs 1-2 and 7-8) use pi/4, the middle pairs use
		// 0.74*pi/4 (about 0.581), and the sign is mirrored per side. f2 is about pi/8. Yaw fans
		// the legs from front to back, so leg 1 gets +pi/4 and leg 7 gets -pi/4. f1 is zero and
		// adds nothing.
		float f = ((float)Math.PI / 4F);
		this.spiderLeg1.rotateAngleZ = -f;
		this.spiderLeg2.rotateAngleZ = f;
		this.spiderLeg3.rotateAngleZ = -f * 0.74F;
		this.spiderLeg4.rotateAngleZ = f * 0.74F;
		this.spiderLeg5.rotateAngleZ = -f * 0.74F;
		this.spiderLeg6.rotateAngleZ = f * 0.74F;
		this.spiderLeg7.rotateAngleZ = -f;
		this.spiderLeg8.rotateAngleZ = f;
		float f1 = -0.0F;
		float f2 = 0.3926991F;
		this.spiderLeg1.rotateAngleY = f2 * 2.0F + f1;
		this.spiderLeg2.rotateAngleY = -f2 * 2.0F - f1;
		this.spiderLeg3.rotateAngleY = f2 * 1.0F + f1;
		this.spiderLeg4.rotateAngleY = -f2 * 1.0F - f1;
		this.spiderLeg5.rotateAngleY = -f2 * 1.0F + f1;
		this.spiderLeg6.rotateAngleY = f2 * 1.0F - f1;
		this.spiderLeg7.rotateAngleY = -f2 * 2.0F + f1;
		this.spiderLeg8.rotateAngleY = f2 * 2.0F - f1;
		// Each pair gets its own phase: 0, pi, pi/2 or 3pi/2. f3-f6 swing yaw using cos at double
		// speed, and f7-f10 lift using abs(sin) at single speed, so the lift never goes below
		// zero. Both have an amplitude of 0.4*limbSwingAmount. For example, with limbSwing 0 and
		// an amount of 1: f3=-0.4, f4=0.4, f5 and f6 are about 0, f7 and f8 are about 0, and
		// f9=f10=0.4.
		float f3 = -(ExtMath.cos(limbSwing * 0.6662F * 2.0F + 0.0F) * 0.4F) * limbSwingAmount;
		float f4 = -(ExtMath.cos(limbSwing * 0.6662F * 2.0F + (float)Math.PI) * 0.4F) * limbSwingAmount;
		float f5 = -(ExtMath.cos(limbSwing * 0.6662F * 2.0F + ((float)Math.PI / 2F)) * 0.4F) * limbSwingAmount;
		float f6 = -(ExtMath.cos(limbSwing * 0.6662F * 2.0F + ((float)Math.PI * 3F / 2F)) * 0.4F) * limbSwingAmount;
		float f7 = Math.abs(ExtMath.sin(limbSwing * 0.6662F + 0.0F) * 0.4F) * limbSwingAmount;
		float f8 = Math.abs(ExtMath.sin(limbSwing * 0.6662F + (float)Math.PI) * 0.4F) * limbSwingAmount;
		float f9 = Math.abs(ExtMath.sin(limbSwing * 0.6662F + ((float)Math.PI / 2F)) * 0.4F) * limbSwingAmount;
		float f10 = Math.abs(ExtMath.sin(limbSwing * 0.6662F + ((float)Math.PI * 3F / 2F)) * 0.4F) * limbSwingAmount;
		// Each right leg gets the negated value of its left partner, so the two legs of a pair
		// move as mirror images.
		this.spiderLeg1.rotateAngleY += f3;
		this.spiderLeg2.rotateAngleY += -f3;
		this.spiderLeg3.rotateAngleY += f4;
		this.spiderLeg4.rotateAngleY += -f4;
		this.spiderLeg5.rotateAngleY += f5;
		this.spiderLeg6.rotateAngleY += -f5;
		this.spiderLeg7.rotateAngleY += f6;
		this.spiderLeg8.rotateAngleY += -f6;
		this.spiderLeg1.rotateAngleZ += f7;
		this.spiderLeg2.rotateAngleZ += -f7;
		this.spiderLeg3.rotateAngleZ += f8;
		this.spiderLeg4.rotateAngleZ += -f8;
		this.spiderLeg5.rotateAngleZ += f9;
		this.spiderLeg6.rotateAngleZ += -f9;
		this.spiderLeg7.rotateAngleZ += f10;
		this.spiderLeg8.rotateAngleZ += -f10;
    }
}
