/*
 * Serves as the base for living-entity models. Subclasses must supply render and may override the
 * posing hooks, texture size, voxel building and colour naming, whose defaults here do nothing or
 * return fixed values.
 */
package client.renderer.living;

import client.renderer.data.ModelRenderer;

import common.entity.living.Living;
import common.entity.living.Part;
import common.entity.living.PartSlot;
import common.util.Pair;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelLiving {
   public final List<ModelRenderer> boxes = new ArrayList<>();
   /**
    * IdentityHashMap compares Part keys by reference, so two distinct but equal Part objects get
    * separate entries.
    */
   public final Map<Part, VoxelPart> voxels = new IdentityHashMap<>();

   public abstract void render(Living entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch, int color, int light);

   public void setRotationAngles(float limbSwing, float limbSwingAmount, float time, float yaw, float pitch, Living entity) {
   }

   public void setLivingAnimations(Living entity, float limbSwing, float limbSwingAmount, float partial) {
   }

   /**
    * By default the model is hidden if firstPerson is true, i.e. for the own body in first person.
    */
   public boolean setModelVisibilities(Living entity, boolean firstPerson) {
      return !firstPerson;
   }

   public Pair<Integer, Integer> getTextureSize(PartSlot slot, Part part) {
      // The default texture is 64 by 32; ModelMouse overrides this with 32 by 32, and ModelSheep
      // with 64 by 64 for the wool slot.
      return new Pair<>(Integer.valueOf(64), Integer.valueOf(32));
   }

   public VoxelPart makeVoxels(final String texName, final int[] texture, final PartSlot slot, final Part part) {
      return null;
   }

   public String getColorName(final PartSlot slot, final Part part, final int index) {
      // Labels are one-based: index 0 gives "Farbe 1".
      return "Farbe " + (index + 1);
   }

   /**
    * Copies the three rotation angles and the pivot point, and nothing else about the part.
    */
   protected static void copyModelAngles(ModelRenderer source, ModelRenderer dest) {
      dest.rotateAngleX = source.rotateAngleX;
      dest.rotateAngleY = source.rotateAngleY;
      dest.rotateAngleZ = source.rotateAngleZ;
      dest.rotationPointX = source.rotationPointX;
      dest.rotationPointY = source.rotationPointY;
      dest.rotationPointZ = source.rotationPointZ;
   }
}
