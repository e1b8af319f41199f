package client.renderer.data;

import client.window.Draw;

/**
 * A texture whose ARGB pixels are kept in an array that callers change and then upload.
 */
public class DynamicTexture extends Texture
{
    private final int[] data;
    private final int width;
    private final int height;
    private boolean allocated;

    public DynamicTexture(int width, int height)
    {
        this.width = width;
        this.height = height;
        // One ARGB int per pixel, width * height of them; uploads send the whole array.
        this.data = new int[width * height];
    }

    /**
     * Uploads the current pixels; the array is not cleared.
     */
    @Override
    public void loadTexture()
    {
        this.updateTexture();
    }

    /**
     * The storage is allocated on the first upload after the GL texture was created.
     */
    public void updateTexture()
    {
        Draw.bindTexture(this.getGlTextureId());
        // Storage and parameters are set only once per GL texture; later uploads just replace the
        // pixels.
        if (!this.allocated)
        {
            Draw.allocateTexture(this.width, this.height);
            Draw.setParams(false, false, false, false, 1.0F);
            this.allocated = true;
        }
        Draw.uploadTexture(this.data, this.width, this.height, 0, 0);
    }

    @Override
    public int deleteGlTexture()
    {
        // Cleared so that storage is allocated again on the next upload.
        this.allocated = false;
        return super.deleteGlTexture();
    }

    public int[] getData()
    {
        // This is the live array, not a copy; changes show after the next updateTexture.
        return this.data;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }
}
