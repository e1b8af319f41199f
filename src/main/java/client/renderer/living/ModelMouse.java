/*
 * Builds a mouse from eight parts on a 32 by 32 texture and draws it at a quarter of its modelled
 * size. setLivingAnimations restores the y and z pivot of every part and the first tail segment's
 * tilt to their constructor values. setRotationAngles then poses the head, body, legs and second
 * tail segment from the walk cycle, and render calls it itself before drawing. Because of that
 * reset, pivots changed anywhere else only last until the next setLivingAnimations call.
 */
package client.renderer.living;

import client.renderer.DrawBuf;
import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.util.ExtMath;
import common.util.Pair;

public class ModelMouse extends ModelLiving
{
    ModelRenderer backLeftLeg;
    ModelRenderer backRightLeg;
    ModelRenderer frontLeftLeg;
    ModelRenderer frontRightLeg;
    ModelRenderer tail;
    ModelRenderer tail2;
    ModelRenderer head = new ModelRenderer(this, 0, 0, 32, 32);
    ModelRenderer body;

    public ModelMouse()
    {
        // All these boxes belong to head, so they all follow its pitch and yaw.
        this.head.addBox(0, 0, -2.5F, -2.0F, -3.0F, 5, 4, 5);
        this.head.addBox(22, 12, -1.0F, 0.0F, -4.0F, 2, 1, 1);
        this.head.addBox(0, 9, -4.0F, -4.0F, 0.0F, 3, 3, 1);
        this.head.addBox(8, 9, 1.0F, -4.0F, 0.0F, 3, 3, 1);
        this.head.addBox(22, 14, -3.0F, -1.5F, -3.25F, 6, 4, false);
        this.head.setRotationPoint(0.0F, 16.5F, -8.5F);
        this.body = new ModelRenderer(this, 0, 13, 32, 32);
        // The body box is 14 tall along y; the quarter turn about x in setRotationAngles lays it
        // along z.
        this.body.addBox(-3.0F, 3.0F, -8.0F, 6, 14, 5);
        this.body.setRotationPoint(0.0F, 12.0F, -10.0F);
        this.tail = new ModelRenderer(this, 28, 9, 32, 32);
        this.tail.addBox(-0.5F, 0.0F, 0.0F, 1, 8, 1);
        // Only this tail segment keeps the fixed 0.9 tilt: setRotationAngles never touches it,
        // while setLivingAnimations sets it again.
        this.tail.rotateAngleX = 0.9F;
        this.tail.setRotationPoint(0.0F, 16.0F, 6.0F);
        this.tail2 = new ModelRenderer(this, 28, 0, 32, 32);
        this.tail2.addBox(-0.5F, 0.0F, 0.0F, 1, 8, 1);
        this.tail2.setRotationPoint(0.0F, 21.0F, 12.0F);
        this.backLeftLeg = new ModelRenderer(this, 20, 0, 32, 32);
        this.backLeftLeg.addBox(-1.0F, 0.0F, 1.0F, 2, 4, 2);
        this.backLeftLeg.setRotationPoint(1.5F, 18.0F, 2.0F);
        this.backRightLeg = new ModelRenderer(this, 22, 18, 32, 32);
        this.backRightLeg.addBox(-1.0F, 0.0F, 1.0F, 2, 4, 2);
        this.backRightLeg.setRotationPoint(-1.5F, 18.0F, 2.0F);
        this.frontLeftLeg = new ModelRenderer(this, 20, 6, 32, 32);
        this.frontLeftLeg.addBox(-1.0F, 0.0F, 0.0F, 2, 4, 2);
        this.frontLeftLeg.setRotationPoint(1.5F, 18.0F, -5.0F);
        this.frontRightLeg = new ModelRenderer(this, 22, 24, 32, 32);
        this.frontRightLeg.addBox(-1.0F, 0.0F, 0.0F, 2, 4, 2);
        this.frontRightLeg.setRotationPoint(-1.5F, 18.0F, -5.0F);
    }

    @Override
    public Pair<Integer, Integer> getTextureSize(final PartSlot slot, final Part part)
    {
        return new Pair<>(32, 32);
    }

    public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light)
    {
        this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
        final String texture = PartTexture.getTexturePart(entityIn, PartSlot.MOUSE, null);
        // Everything between push and pop is scaled to one quarter and shifted along y by 4.65625.
        // Pop restores the previous transform, so later draws are not scaled.
        float f = 0.25F;
        DrawBuf.push();
        DrawBuf.scale(f, f, f);
        DrawBuf.translate(0.0F, 4.65625F, 0.0F);
        this.head.render(color, light, texture);
        this.body.render(color, light, texture);
        this.tail.render(color, light, texture);
        this.tail2.render(color, light, texture);
        this.backLeftLeg.render(color, light, texture);
        this.backRightLeg.render(color, light, texture);
        this.frontLeftLeg.render(color, light, texture);
        this.frontRightLeg.render(color, light, texture);
        DrawBuf.pop();
    }

    public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn)
    {
        this.head.rotateAngleX = headPitch / (180F / (float)Math.PI);
        this.head.rotateAngleY = netHeadYaw / (180F / (float)Math.PI);
        this.body.rotateAngleX = ((float)Math.PI / 2F);
        // The back-left and front-right legs swing together, and the other pair runs half a cycle
        // behind. The amplitude factor 1.0 caps the swing at limbSwingAmount radians, against 1.4
        // for the fox.
        this.backLeftLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
        this.backRightLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float)Math.PI) * 1.0F * limbSwingAmount;
        this.frontLeftLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float)Math.PI) * 1.0F * limbSwingAmount;
        this.frontRightLeg.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.0F * limbSwingAmount;
        // The second tail segment rocks around 0.55 pi radians by up to a quarter pi times
        // limbSwingAmount, so at amount 1 it ranges from 0.3 pi to 0.8 pi. It uses cos(limbSwing)
        // without the 0.6662 factor, so its period is 2 pi, against about 9.43 for the legs.
        this.tail2.rotateAngleX = 1.7278761F + ((float)Math.PI / 4F) * ExtMath.cos(limbSwing) * limbSwingAmount;
    }
    
    public void setLivingAnimations(Living entity, float limbSwing, float limbSwingAmount, float partialTickTime)
    {
        // These repeat the constructor pivots, so a pivot edited in the constructor must be edited
        // here too, or this call will override it.
        this.body.rotationPointY = 12.0F;
        this.body.rotationPointZ = -10.0F;
        this.head.rotationPointY = 16.5F;
        this.head.rotationPointZ = -8.5F;
        this.tail.rotationPointY = 16.0F;
        this.tail.rotationPointZ = 6.0F;
        this.tail2.rotationPointY = 21.0F;
        this.tail2.rotationPointZ = 12.0F;
        this.frontLeftLeg.rotationPointY = this.frontRightLeg.rotationPointY = 18.0F;
        this.frontLeftLeg.rotationPointZ = this.frontRightLeg.rotationPointZ = -5.0F;
        this.backLeftLeg.rotationPointY = this.backRightLeg.rotationPointY = 18.0F;
        this.backLeftLeg.rotationPointZ = this.backRightLeg.rotationPointZ = 2.0F;
        this.tail.rotateAngleX = 0.9F;
    }
}
