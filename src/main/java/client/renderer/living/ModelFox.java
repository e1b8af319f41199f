/*
 * Builds a fox from seven boxed parts on a 64 by 32 texture and draws it for a living entity. Each
 * render call first poses the parts through setRotationAngles, then looks up the entity's fox
 * texture and draws every part with it, so the pose always follows that call's arguments. Head and
 * tail go through renderWithRotation, the body and legs through plain render.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;
import client.renderer.data.PartTexture;

import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.util.ExtMath;

public class ModelFox extends ModelLiving {
   private final ModelRenderer head = new ModelRenderer(this, 0, 0, 64, 32);
   private final ModelRenderer body;
   private final ModelRenderer leg1;
   private final ModelRenderer leg2;
   private final ModelRenderer leg3;
   private final ModelRenderer leg4;
   private final ModelRenderer tail;

   public ModelFox() {
      super();
      this.head.addBox(-3.0F, -3.0F, -2.0F, 6, 6, 4);
      this.head.setRotationPoint(-1.0F, 15.5F, -7.0F);
      this.body = new ModelRenderer(this, 24, 0, 64, 32);
      this.body.addBox(-3.5F, -2.0F, -2.0F, 5, 13, 5);
      this.body.setRotationPoint(0.0F, 16.0F, -4.0F);
      this.leg1 = new ModelRenderer(this, 0, 18, 64, 32);
      this.leg1.addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2);
      // Each leg box is 2 wide around its pivot, so leg1 spans x -3.49 to -1.49 and leg2 -0.51 to
      // 1.49. Both lie inside the body's -3.5 to 1.5, centred on the x of -1 shared by the body
      // box, head and tail.
      this.leg1.setRotationPoint(-2.49F, 18.0F, 5.0F);
      this.leg2 = new ModelRenderer(this, 0, 18, 64, 32);
      this.leg2.addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2);
      this.leg2.setRotationPoint(0.49F, 18.0F, 5.0F);
      this.leg3 = new ModelRenderer(this, 0, 18, 64, 32);
      this.leg3.addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2);
      this.leg3.setRotationPoint(-2.49F, 18.0F, -4.0F);
      this.leg4 = new ModelRenderer(this, 0, 18, 64, 32);
      this.leg4.addBox(-1.0F, 0.0F, -1.0F, 2, 6, 2);
      this.leg4.setRotationPoint(0.49F, 18.0F, -4.0F);
      this.tail = new ModelRenderer(this, 9, 18, 64, 32);
      this.tail.addBox(-1.5F, 0.0F, -1.0F, 3, 10, 3);
      this.tail.setRotationPoint(-1.0F, 15.0F, 6.0F);
// These extra boxes belong to head, so they turn with it. The first pair is mirrored about x 0,
// spanning -3.15 to -1.15 and 1.15 to 3.15.
head.addBox(16, 14, -3.15F, -4.35F, 0.0F, 2, 2, 1);
head.addBox(16, 14, 1.15F, -4.35F, 0.0F, 2, 2, 1);
// This box reaches from z -5 to -1, sticking three units out in front of the head box, which
// starts at -2.
head.addBox(0, 10, -1.5F, 0.0F, -5.0F, 3, 2, 4);
head.addBox(16, 11, -3.15F, -5.35F, 0.0F, 1, 1, 1);
head.addBox(16, 11, 2.15F, -5.35F, 0.0F, 1, 1, 1);
}

   public void render(Living entityIn, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light) {
      this.setRotationAngles(limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch, entityIn);
      final String texture = PartTexture.getTexturePart(entityIn, PartSlot.FOX, null);
      this.head.renderWithRotation(color, light, texture);
      this.body.render(color, light, texture);
      this.leg1.render(color, light, texture);
      this.leg2.render(color, light, texture);
      this.leg3.render(color, light, texture);
      this.leg4.render(color, light, texture);
      this.tail.renderWithRotation(color, light, texture);
   }

   public void setRotationAngles(float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, Living entityIn) {
      // Tail yaw uses the same phase as leg1 and leg4, so the tail swings in step with
      // those legs.
      this.tail.rotateAngleY = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
      // A quarter turn about x lays the 13-tall body box along z instead of y.
      this.body.rotateAngleX = ((float)Math.PI / 2F);
      // Diagonal legs share a phase: leg1 and leg4 use cos(x), leg2 and leg3 use cos(x + pi). At
      // limbSwing 0 and limbSwingAmount 1, leg1 is at 1.4 radians and leg2 at -1.4.
      this.leg1.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
      this.leg2.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;
      this.leg3.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F + (float)Math.PI) * 1.4F * limbSwingAmount;
      this.leg4.rotateAngleX = ExtMath.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
      // Dividing by 180/pi converts degrees to radians, so a pitch of 90 gives about 1.571.
      this.head.rotateAngleX = headPitch / (180F / (float)Math.PI);
      this.head.rotateAngleY = netHeadYaw / (180F / (float)Math.PI);
      // A fixed tilt of 0.4 pi, or 72 degrees, set again on every call.
      this.tail.rotateAngleX = 1.2566371F;
   }
}
