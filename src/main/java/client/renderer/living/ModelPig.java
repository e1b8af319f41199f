/*
 * Builds a pig as a quadruped for the pig part slot, adding one head box.
 */
package client.renderer.living;

import common.entity.living.PartSlot;

public class ModelPig extends ModelQuadruped {
    public ModelPig() {
        super(6, PartSlot.PIG);
        head.addBox(16, 16, -2.0F, 0.0F, -9.0F, 4, 3, 1);
    }
}
