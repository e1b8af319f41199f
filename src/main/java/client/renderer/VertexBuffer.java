package client.renderer;

import client.window.Draw;

/**
 * Owns one vertex array together with its vertex buffer. Both are created on the first request of
 * an id, so objects may be built before the GL context exists; -1 means none exists.
 */
public class VertexBuffer
{
    private int vao = -1;
    private int vbo = -1;
    private int count;

    /**
     * The buffer must be created through createBuffer, which records the vertex layout into the
     * array.
     */
    private void create()
    {
        // Both ids are made together and cleared together, so checking the array alone is enough.
        if (this.vao == -1)
        {
            this.vao = Draw.createArray();
            this.vbo = Draw.createBuffer(this.vao);
        }
    }

    public int getVertexArrayId()
    {
        this.create();
        return this.vao;
    }

    public int getVertexBufferId()
    {
        this.create();
        return this.vbo;
    }

    public int getVertexCount()
    {
        return this.count;
    }

    public void setVertexCount(int count)
    {
        this.count = count;
    }

    public void delete()
    {
        if (this.vao != -1)
        {
            Draw.deleteBuffers(this.vao, this.vbo);
            // Back to -1, so the next id request builds a fresh pair.
            this.vao = this.vbo = -1;
        }
        // The count is reset even when nothing was ever created.
        this.count = 0;
    }
}
