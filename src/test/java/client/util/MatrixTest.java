package client.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import common.util.Vec3f;

import java.nio.FloatBuffer;

import org.junit.jupiter.api.Test;

public class MatrixTest {
    /**
     * Applies a matrix the way the shader does, from the column-major values that store writes,
     * and divides by w.
     */
    private static float[] apply(Matrix mat, float x, float y, float z) {
        FloatBuffer buf = FloatBuffer.allocate(16);
        mat.store(buf);
        float[] out = new float[4];
        for (int row = 0; row < 4; row++)
            out[row] = buf.get(row) * x + buf.get(4 + row) * y + buf.get(8 + row) * z + buf.get(12 + row);
        return new float[] {out[0] / out[3], out[1] / out[3], out[2] / out[3]};
    }

    @Test
    public void modelAndProjectionMapPointsAsOpenGlDoes() {
        // Later calls act first on the geometry: scale, then a right-handed turn, then the move.
        Matrix model = new Matrix().translate(new Vec3f(0.0f, 0.0f, -5.0f)).rotateDeg(90.0f, new Vec3f(0.0f, 1.0f, 0.0f)).scale(new Vec3f(2.0f, 2.0f, 2.0f));
        // 1, 0, 0 is scaled to 2, 0, 0, turned 90 degrees about y to 0, 0, -2, and then moved to
        // 0, 0, -7.
        assertArrayEquals(new float[] {0.0f, 0.0f, -7.0f}, apply(model, 1.0f, 0.0f, 0.0f), 1e-5f);

        Matrix projection = Matrix.perspective(90.0f, 1.0f, 1.0f, 100.0f);
        // With a 90 degree field of view, x equals -z at the edge, and the near plane at z -1 maps
        // to depth -1.
        assertArrayEquals(new float[] {1.0f, 0.0f, -1.0f}, apply(projection, 1.0f, 0.0f, -1.0f), 1e-5f);
        // At the far plane, 100 away, the depth is 1.
        assertArrayEquals(new float[] {0.0f, 1.0f, 1.0f}, apply(projection, 0.0f, 100.0f, -100.0f), 1e-4f);

        // The GUI projection: pixels with y down onto -1 to 1 with y up.
        Matrix gui = Matrix.ortho(0.0f, 640.0f, 480.0f, 0.0f, -1000.0f, 1000.0f);
        assertArrayEquals(new float[] {-1.0f, 1.0f, 0.0f}, apply(gui, 0.0f, 0.0f, 0.0f), 1e-5f);
        assertArrayEquals(new float[] {1.0f, -1.0f, 0.0f}, apply(gui, 640.0f, 480.0f, 0.0f), 1e-5f);
    }
}
