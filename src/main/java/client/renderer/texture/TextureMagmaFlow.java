/*
 * Runs the same lava simulation as the still magma texture, but the output scrolls and is tiled.
 * counter rises every step, and the grid is read one more row back every three steps. Each pixel
 * is written to all four quadrants of a 2size×2size image, which matches the doubled width and
 * height reported. The masks need size to be a power of two.
 */
package client.renderer.texture;

import common.util.ExtMath;

public class TextureMagmaFlow extends TextureTicked
{
	public float[] coeff;
	public float[] lastCoeff;
	public float[] lastFactor;
	public float[] factor;
	public int counter;

	public TextureMagmaFlow(int size)
	{
		super(size);
		this.coeff = new float[size * size];
		this.lastCoeff = new float[size * size];
		this.lastFactor = new float[size * size];
		this.factor = new float[size * size];
	}
	
	@Override
	public void renderStep(int[] data)
	{
		int size = this.size;
		int mask = size - 1;
		// mask2 keeps the row bits of a flat index, and cmask wraps any flat index into the grid;
		// for size 16 these are mask 15, mask2 240 and cmask 255.
		int mask2 = mask * size;
		int cmask = mask | mask2;
		this.counter++;
		for (int i = 0; i < size; ++i)
		{
			for (int j = 0; j < size; ++j)
			{
				float f = 0.0F;
				int shiftX = (int)(ExtMath.sin(j * 3.141593F / 2.0F / (float)size) * 1.2F);
				int shiftY = (int)(ExtMath.sin(i * 3.141593F / 2.0F / (float)size) * 1.2F);

				for (int nx = i - 1; nx <= i + 1; ++nx)
				{
					for (int ny = j - 1; ny <= j + 1; ++ny)
					{
						int sx = (nx + shiftX) & mask, sy = (ny + shiftY) & mask;
						f += this.coeff[sx + sy * size];
					}
				}

				this.lastCoeff[i + j * size] = f / 10.0F + (this.lastFactor[(i + 0 & mask) + (j + 0 & mask) * size] + this.lastFactor[(i + 1 & mask) + (j + 0 & mask) * size] + this.lastFactor[(i + 1 & mask) + (j + 1 & mask) * size] + this.lastFactor[(i + 0 & mask) + (j + 1 & mask) * size]) / 4.0F * 0.8F;
				this.lastFactor[i + j * size] += this.factor[i + j * size] * 0.01F;

				if (this.lastFactor[i + j * size] < 0.0F)
				{
					this.lastFactor[i + j * size] = 0.0F;
				}

				this.factor[i + j * size] -= 0.06F;

				if (Math.random() < 0.005D)
				{
					this.factor[i + j * size] = 1.5F;
				}
			}
		}

		float[] af = this.lastCoeff;
		this.lastCoeff = this.coeff;
		this.coeff = af;

		for (int n = 0; n < size * size; ++n)
		{
			// Subtracting (counter/3)*size and masking reads one row further back every three
			// steps, wrapping at the grid edge; for example, counter 7 reads two rows back.
			float value = this.coeff[(n - (this.counter / 3) * size) & cmask] * 2.0F;

			if (value > 1.0F)
			{
				value = 1.0F;
			}

			if (value < 0.0F)
			{
				value = 0.0F;
			}

			float v = value;
			int r = (int)(v * 100.0F + 155.0F);
			int g = (int)(v * v * 255.0F);
			int b = (int)(v * v * v * v * 128.0F);
			int pixel = 255 << 24 | r << 16 | g << 8 | b;
			// n&mask is the column and n&mask2 is row*size. Doubling the row part gives
			// row*(2*size) for the wider output, and adding size or size*size moves the pixel to
			// the right or lower quadrant. For size 16, n=17 writes indices 561, 545, 49 and 33.
			data[((n & mask) + size) | (((n & mask2) + size * size) * 2)] = pixel;
			data[(n & mask) | (((n & mask2) + size * size) * 2)] = pixel;
			data[((n & mask) + size) | ((n & mask2) * 2)] = pixel;
			data[(n & mask) | ((n & mask2) * 2)] = pixel;
		}
	}

	@Override
	public int getWidth() {
		// This is twice the simulation size because renderStep fills a 2×2 tiling.
		return this.size * 2;
	}

	@Override
	public int getHeight() {
		return this.size * 2;
	}
}
