/*
 * Bakes one face of a full 0 to 16 model cube for each side, with the whole texture as uv, and
 * checks the quad that comes out. Its face and normal are that side, and its four corners lie in
 * that side's plane of a unit cube. Its corners wind counter-clockwise seen from outside. Its uvs
 * run from 0 at corner 0 to 1 at corner 2.
 */
package client.renderer.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import client.renderer.data.BakedQuad;

import common.model.BlockFaceUV;
import common.model.BlockPartFace;
import common.model.ModelRotation;
import common.model.RenderMaterial;
import common.util.Vec3f;
import common.world.Side;

import org.junit.jupiter.api.Test;

public class FaceBakeryTest {
    @Test
    public void cubeFacesLieOnTheirSideWoundOutwardsWithUpperLeftUv() {
        for (Side side : Side.values()) {
            // The uv rectangle 0, 0 to 16, 16 with rotation 0 spans the whole texture.
            BlockPartFace face = new BlockPartFace(side, "stone", new BlockFaceUV(new float[] {0.0f, 0.0f, 16.0f, 16.0f}, 0));
            // Model units 0 to 16 come out as 0 to 1 in the quad positions, which is what the
            // corner checks below expect.
            BakedQuad quad = FaceBakery.makeBakedQuad(new Vec3f(0.0f, 0.0f, 0.0f), new Vec3f(16.0f, 16.0f, 16.0f), face, null, side,
                ModelRotation.X0_Y0, null, false, true, RenderMaterial.ROUGH);
            assertSame(side, quad.face);
            assertSame(side, quad.normal);
            Vec3f[] p = quad.positions;
            // Outward unit direction of the side; its one non-zero axis is the coordinate that
            // gets checked, and the winding test dots the cross product with it.
            int[] dir = {side.getFrontOffsetX(), side.getFrontOffsetY(), side.getFrontOffsetZ()};
            for (Vec3f corner : p) {
                // Every corner sits in the plane of its side of the unit cube.
                float[] c = {corner.x, corner.y, corner.z};
                for (int axis = 0; axis < 3; axis++) {
                    // Only the axis the side faces is fixed: 1 for a positive side, 0 for a
                    // negative one, so the down face has every corner at y 0.
                    if (dir[axis] != 0)
                        assertEquals(dir[axis] > 0 ? 1.0f : 0.0f, c[axis], side.toString());
                }
            }
            // Counter-clockwise seen from outside: the normal of (1 - 0) x (2 - 0) points out.
            float ax = p[1].x - p[0].x, ay = p[1].y - p[0].y, az = p[1].z - p[0].z;
            float bx = p[2].x - p[0].x, by = p[2].y - p[0].y, bz = p[2].z - p[0].z;
            // The cross product is written out per component and dotted with the outward
            // direction; a positive result means the winding faces out.
            float dot = (ay * bz - az * by) * dir[0] + (az * bx - ax * bz) * dir[1] + (ax * by - ay * bx) * dir[2];
            assertTrue(dot > 0.0f, side.toString());
            // Corner 0 is the upper left of the texture, corner 2 the lower right.
            assertEquals(0.0f, quad.uvs[0]);
            assertEquals(0.0f, quad.uvs[1]);
            // Uvs hold two floats per corner, so indices 4 and 5 are the u and v of corner 2.
            assertEquals(1.0f, quad.uvs[4]);
            assertEquals(1.0f, quad.uvs[5]);
        }
    }
}
