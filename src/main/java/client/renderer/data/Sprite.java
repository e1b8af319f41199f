/*
 * Holds one sprite region of a texture atlas: its origin and size, its UV bounds, and the pixel
 * frames used for animation. initSprite needs width and height, so one of the loadSprite methods
 * must run first. updateAnimation is called once per tick. Every frametime ticks it either lets a
 * ticked texture redraw the single frame or moves on to the next stored frame. It then uploads
 * that frame into the atlas at the origin and into the eight surrounding cells.
 */
package client.renderer.data;

import client.renderer.texture.TextureTicked;
import client.window.Draw;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class Sprite
{
    protected final List<int[]> data = new ArrayList<>();
    /**
     * Number of updateAnimation calls between frame changes.
     */
    private int frametime;
    protected int originX;
    protected int originY;
    protected int width;
    protected int height;
    private float minU;
    private float maxU;
    private float minV;
    private float maxV;
    protected int frameCounter;
    protected int tickCounter;

    /**
     * When set, frames are generated by this texture instead of being read from the stored frame
     * list.
     */
    private TextureTicked tickedTexture;

    /**
     * Keeps the image from the single-image loadSprite until getCachedImage takes it.
     */
    private BufferedImage cachedImage;

    /**
     * inX and inY are the atlas size, not the sprite size. Each UV edge is pulled inward by
     * 0.01/size. For example, with atlas 256, origin 16 and width 16, minU is 0.0625 plus about
     * 0.00004 and maxU is 0.125 minus the same amount.
     */
    public void initSprite(int inX, int inY, int originInX, int originInY)
    {
        this.originX = originInX;
        this.originY = originInY;
        float uBorder = (float)(0.01F / (double)inX);
        float vBorder = (float)(0.01F / (double)inY);
        this.minU = (float)originInX / (float)inX + uBorder;
        this.maxU = (float)(originInX + this.width) / (float)inX - uBorder;
        this.minV = (float)originInY / (float)inY + vBorder;
        this.maxV = (float)(originInY + this.height) / (float)inY - vBorder;
    }

    public int getOriginX()
    {
        return this.originX;
    }

    public int getOriginY()
    {
        return this.originY;
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public float getMinU()
    {
        return this.minU;
    }

    public float getMaxU()
    {
        return this.maxU;
    }

    /**
     * Maps u from 0..16 linearly into minU..maxU, so u = 8 gives the middle of the sprite.
     */
    public float getInterpolatedU(double u)
    {
        float f = this.maxU - this.minU;
        return this.minU + f * (float)u / 16.0F;
    }

    public float getMinV()
    {
        return this.minV;
    }

    public float getMaxV()
    {
        return this.maxV;
    }

    public float getInterpolatedV(double v)
    {
        float f = this.maxV - this.minV;
        return this.minV + f * ((float)v / 16.0F);
    }

    /**
     * Writes the frame into all nine cells of a 3×3 grid centred on the origin, so the pixels
     * around the sprite repeat its edges.
     */
    private void uploadTextureBordered(int[] data)
    {
        Draw.uploadTexture(data, this.width, this.height, originX - width, originY - height);
        Draw.uploadTexture(data, this.width, this.height, originX,         originY - height);
        Draw.uploadTexture(data, this.width, this.height, originX + width, originY - height);
        Draw.uploadTexture(data, this.width, this.height, originX - width, originY);
        Draw.uploadTexture(data, this.width, this.height, originX,         originY);
        Draw.uploadTexture(data, this.width, this.height, originX + width, originY);
        Draw.uploadTexture(data, this.width, this.height, originX - width, originY + height);
        Draw.uploadTexture(data, this.width, this.height, originX,         originY + height);
        Draw.uploadTexture(data, this.width, this.height, originX + width, originY + height);
    }

    public void updateAnimation()
    {
        ++this.tickCounter;

        if (this.tickCounter >= this.frametime)
        {
            this.tickCounter = 0;

            if(tickedTexture != null)
            {
                // This branch does not advance frameCounter; the ticked texture redraws frame 0 in
                // place.
                tickedTexture.renderStep(data.get(0));
            }
            else
            {
                if (++this.frameCounter >= this.data.size())
                {
                    this.frameCounter = 0;
                }
            }

            this.uploadTextureBordered(data.get(frameCounter));
        }
    }

    public void loadSprite(BufferedImage image)
    {
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.cachedImage = image;
    }

    /**
     * Expects square frames stacked vertically, each as wide as the image. A 16×64 strip gives
     * four 16×16 frames, and any partial frame left over from the integer division is dropped.
     */
    public void loadSprite(BufferedImage image, int frametime)
    {
        int size = this.width = this.height = image.getWidth();
        int height = image.getHeight();
        int[] data = new int[size * height];
        image.getRGB(0, 0, size, height, data, 0, size);
        int frames = height / size;

        for (int z = 0; z < frames; ++z)
        {
            int[] frame = new int[size * size];
            // Frame z starts at z × size × size in the row-major pixel array.
            System.arraycopy(data, z * frame.length, frame, 0, frame.length);
            this.data.add(frame);
        }

        this.frametime = frametime;
    }

    public void loadSprite(TextureTicked tex)
    {
        this.tickedTexture = tex;
        this.width = tickedTexture.getWidth();
        this.height = tickedTexture.getHeight();
        // A single buffer for the ticked texture to draw into on each step.
        data.add(new int[height * width]);
        this.frametime = tickedTexture.getFrameTime();
    }

    public BufferedImage getCachedImage()
    {
        // Hands the image over once; later calls return null.
        BufferedImage img = this.cachedImage;
        this.cachedImage = null;
        return img;
    }
}
