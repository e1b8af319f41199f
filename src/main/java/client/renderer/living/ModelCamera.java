/*
 * A model with nothing to draw: render is empty and setModelVisibilities always returns false.
 */
package client.renderer.living;

import common.entity.living.Living;

public class ModelCamera extends ModelLiving {

	public ModelCamera() {
	}

	@Override
	public void render(Living entity, float limbSwing, float limbSwingAmount, float ticksExisted, float yaw, float pitch, int color, int light) {
	}

	@Override
	public boolean setModelVisibilities(Living entity, boolean full) {
		return false;
	}

}
