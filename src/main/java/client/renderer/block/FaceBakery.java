package client.renderer.block;

import client.renderer.data.BakedQuad;
import client.renderer.data.Sprite;

import common.model.BlockFaceUV;
import common.model.BlockPartFace;
import common.model.BlockPartRotation;
import common.model.ModelRotation;
import common.model.RenderMaterial;
import common.util.Vec3f;
import common.world.Axis;
import common.world.Side;

/**
 * Turns one face of a model element into a quad in block units. The corners run top left, bottom
 * left, bottom right, top right as seen from outside, which is counter-clockwise.
 */
public abstract class FaceBakery
{
    /**
     * Corners per side in Side order; bit 0, 1 and 2 pick the to coordinate instead of the from
     * coordinate for x, y and z.
     */
    private static final int[][] CORNERS = {
        {4, 0, 1, 5},
        {2, 6, 7, 3},
        {3, 1, 0, 2},
        {6, 4, 5, 7},
        {2, 0, 4, 6},
        {7, 5, 1, 3}
    };

    public static Side rotateFace(ModelRotation rot, Side side)
    {
        // Each step is one quarter turn, e.g. an angleX of 270 gives three turns about x.
        for (int z = 0; z < rot.angleX / 90; z++)
        {
            side = side.rotateAround(Axis.X);
        }
        for (int z = 0; z < rot.angleY / 90; z++)
        {
            side = side.rotateAround(Axis.Y);
        }
        return side;
    }

    /**
     * Positions and uvs come in model units of 0 to 16. Without a sprite the uvs span the whole
     * texture.
     */
    public static BakedQuad makeBakedQuad(Vec3f from, Vec3f to, BlockPartFace face, Sprite sprite, Side side, ModelRotation modelRot, BlockPartRotation partRot, boolean uvLocked, boolean shade, RenderMaterial mat)
    {
        Side rotated = rotateFace(modelRot, side);
        BlockFaceUV uv = face.uv;
        float[] data = new float[20];

        for (int i = 0; i < 4; i++)
        {
            // Example: corner 5 has bits 1 and 4 set, giving (to.x, from.y, to.z).
            int corner = CORNERS[side.ordinal()][i];
            float[] pos = {(corner & 1) != 0 ? to.x : from.x, (corner & 2) != 0 ? to.y : from.y, (corner & 4) != 0 ? to.z : from.z};

            if (partRot != null)
            {
                // The element's own rotation comes first, about its origin in model space, and the
                // block state rotation follows.
                rotatePart(pos, partRot);
            }

            rotateModel(pos, modelRot);
            float u, v;

            // Without a model rotation, world and model agree, so the face's own uvs already fit.
            if (uvLocked && modelRot != ModelRotation.X0_Y0)
            {
                // The uvs follow the position in the world, so the texture does not turn with the
                // model.
                u = rotated == Side.NORTH ? 16.0F - pos[0] : rotated == Side.EAST ? 16.0F - pos[2] : rotated == Side.WEST ? pos[2] : pos[0];
                v = rotated == Side.UP ? pos[2] : rotated == Side.DOWN ? 16.0F - pos[2] : 16.0F - pos[1];
            }
            else
            {
                u = uv.getU(i);
                v = uv.getV(i);
            }

            // Model units become block units, e.g. 8 becomes 0.5.
            data[i * 5 + 0] = pos[0] / 16.0F;
            data[i * 5 + 1] = pos[1] / 16.0F;
            data[i * 5 + 2] = pos[2] / 16.0F;
            // Without a sprite, u of 0 to 16 maps to 0 to 1.
            data[i * 5 + 3] = sprite == null ? u / 16.0F : sprite.getInterpolatedU(u);
            data[i * 5 + 4] = sprite == null ? v / 16.0F : sprite.getInterpolatedV(v);
        }

        return new BakedQuad(data, rotated, shade ? rotated : null, mat);
    }

    /**
     * Right-handed rotation about the element's origin; rescale stretches the other two axes so a
     * rotated face still spans the block.
     */
    private static void rotatePart(float[] pos, BlockPartRotation rot)
    {
        // p and q are the two other axes in cyclic order, e.g. ordinal 1 (y) gives p = z and q =
        // x.
        int a = rot.axis.ordinal(), p = (a + 1) % 3, q = (a + 2) % 3;
        float[] origin = {rot.origin.x, rot.origin.y, rot.origin.z};
        double rad = Math.toRadians(rot.angle);
        // At 22.5 degrees, rescale stretches by 1 / cos, about 1.082.
        double scale = rot.rescale ? 1.0 / Math.cos(rad) : 1.0;
        double dp = pos[p] - origin[p], dq = pos[q] - origin[q];
        pos[p] = origin[p] + (float)((dp * Math.cos(rad) - dq * Math.sin(rad)) * scale);
        pos[q] = origin[q] + (float)((dp * Math.sin(rad) + dq * Math.cos(rad)) * scale);
    }

    /**
     * Quarter turns about the block centre in the same sense as Side.rotateAround: x first, then
     * y.
     */
    private static void rotateModel(float[] pos, ModelRotation rot)
    {
        for (int z = 0; z < rot.angleX / 90; z++)
        {
            float y = pos[1];
            // One x turn maps (y, z) to (z, 16 - y), e.g. (0, 4) to (4, 16).
            pos[1] = pos[2];
            pos[2] = 16.0F - y;
        }
        for (int z = 0; z < rot.angleY / 90; z++)
        {
            float x = pos[0];
            // One y turn maps (x, z) to (16 - z, x).
            pos[0] = 16.0F - pos[2];
            pos[2] = x;
        }
    }
}
