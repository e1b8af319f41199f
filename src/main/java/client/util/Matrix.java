package client.util;

import common.util.Vec3f;

import java.nio.FloatBuffer;

/**
 * A 4x4 float matrix kept in column-major order, as OpenGL reads it. Every modifying method
 * multiplies from the right, so it acts on the geometry drawn afterwards in local space.
 */
public class Matrix
{
    /**
     * Element (row, col) sits at index col * 4 + row.
     */
    private final float[] m = new float[16];

    public Matrix()
    {
        this.identity();
    }

    public static Matrix perspective(float fov, float aspect, float near, float far)
    {
        Matrix mat = new Matrix();
        // f is the cotangent of half the vertical field of view, given in degrees; 90 degrees
        // gives f = 1.
        float f = (float)(1.0 / Math.tan(Math.toRadians(fov) / 2.0));
        mat.m[0] = f / aspect;
        mat.m[5] = f;
        // Maps eye depth -near to -1 and -far to 1 after the divide by w; near and far must
        // differ.
        mat.m[10] = (far + near) / (near - far);
        // Puts -z into w, so the later divide by w gives the perspective shrink.
        mat.m[11] = -1.0F;
        mat.m[14] = 2.0F * far * near / (near - far);
        // w must come from -z alone, so the identity's 1 here is cleared.
        mat.m[15] = 0.0F;
        return mat;
    }

    /**
     * With top smaller than bottom the y axis points down, as in the GUI.
     */
    public static Matrix ortho(float left, float right, float bottom, float top, float near, float far)
    {
        // For example, ortho(0, 800, 600, 0, ...) maps y 0 to 1, the top edge, and y 600 to -1.
        Matrix mat = new Matrix();
        mat.m[0] = 2.0F / (right - left);
        mat.m[5] = 2.0F / (top - bottom);
        mat.m[10] = -2.0F / (far - near);
        mat.m[12] = -(right + left) / (right - left);
        mat.m[13] = -(top + bottom) / (top - bottom);
        mat.m[14] = -(far + near) / (far - near);
        return mat;
    }

    public Matrix identity()
    {
        for (int z = 0; z < 16; z++)
        {
            // Indices 0, 5, 10 and 15 are the diagonal in this layout.
            this.m[z] = z % 5 == 0 ? 1.0F : 0.0F;
        }
        return this;
    }

    public Matrix copy()
    {
        Matrix mat = new Matrix();
        System.arraycopy(this.m, 0, mat.m, 0, 16);
        return mat;
    }

    public float get(int row, int col)
    {
        return this.m[col * 4 + row];
    }

    /**
     * @return A new matrix this * right
     */
    public Matrix multiply(Matrix right)
    {
        Matrix mat = new Matrix();
        for (int col = 0; col < 4; col++)
        {
            for (int row = 0; row < 4; row++)
            {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++)
                {
                    // Element (row, k) of this sits at k * 4 + row, and (k, col) of right at col *
                    // 4 + k.
                    sum += this.m[k * 4 + row] * right.m[col * 4 + k];
                }
                mat.m[col * 4 + row] = sum;
            }
        }
        return mat;
    }

    public Matrix translate(Vec3f vec)
    {
        for (int row = 0; row < 4; row++)
        {
            // Adds this * (x, y, z, 0) to the fourth column, which equals multiplying by a
            // translation from the right.
            this.m[12 + row] += this.m[row] * vec.x + this.m[4 + row] * vec.y + this.m[8 + row] * vec.z;
        }
        return this;
    }

    /**
     * Right-handed rotation about a normalised axis.
     */
    public Matrix rotateDeg(float angle, Vec3f axis)
    {
        float rad = (float)Math.toRadians(angle);
        float c = (float)Math.cos(rad);
        float s = (float)Math.sin(rad);
        float t = 1.0F - c;
        float x = axis.x, y = axis.y, z = axis.z;
        Matrix rot = new Matrix();
        rot.m[0] = t * x * x + c;
        rot.m[1] = t * x * y + s * z;
        rot.m[2] = t * x * z - s * y;
        rot.m[4] = t * x * y - s * z;
        rot.m[5] = t * y * y + c;
        rot.m[6] = t * y * z + s * x;
        rot.m[8] = t * x * z + s * y;
        rot.m[9] = t * y * z - s * x;
        rot.m[10] = t * z * z + c;
        // multiply returns a new matrix, so the result is copied back to keep this method in
        // place.
        System.arraycopy(this.multiply(rot).m, 0, this.m, 0, 16);
        return this;
    }

    public Matrix scale(Vec3f vec)
    {
        for (int row = 0; row < 4; row++)
        {
            // Scaling the first three columns equals multiplying by a diagonal scale matrix from
            // the right.
            this.m[row] *= vec.x;
            this.m[4 + row] *= vec.y;
            this.m[8 + row] *= vec.z;
        }
        return this;
    }

    /**
     * Writes the 16 values column by column at the absolute indices 0 to 15.
     */
    public void store(FloatBuffer buf)
    {
        for (int z = 0; z < 16; z++)
        {
            // Absolute puts leave the buffer position as it was; the buffer needs room for 16
            // floats.
            buf.put(z, this.m[z]);
        }
    }
}
