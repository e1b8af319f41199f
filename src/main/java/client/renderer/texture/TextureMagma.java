/*
 * Animates a lava texture on a wrapping size×size heat grid. Each step sums a 3×3 neighbourhood
 * read at a small sine-based offset that warps the pattern. It adds a blurred copy of a slow heat
 * layer that is fed by rare random bursts. The buffers are then swapped and mapped to opaque
 * red-orange pixels; the & mask wrapping assumes that size is a power of two.
 */
package client.renderer.texture;

import common.util.ExtMath;

public class TextureMagma extends TextureTicked
{
	public float[] coeff;
	public float[] lastCoeff;
	public float[] lastFactor;
	public float[] factor;

	public TextureMagma(int size)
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

		for (int i = 0; i < size; ++i)
		{
			for (int j = 0; j < size; ++j)
			{
				float f = 0.0F;
				// The sine runs over a quarter turn across the row; times 1.2, it truncates to 0
				// for roughly the first 63% of the cells and to 1 after that, shifting sampling by
				// one cell.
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
				// factor drops 0.06 per step and is set to 1.5 with a 0.5% chance, so after a
				// burst lastFactor keeps gaining heat for about 25 steps; it is clamped at zero.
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

		for (int k = 0; k < size * size; ++k)
		{
			// The value is doubled, then clamped to [0,1]; red never falls below 155, so even cold
			// lava stays reddish.
			float value = this.coeff[k] * 2.0F;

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
			data[k] = 255 << 24 | r << 16 | g << 8 | b;
		}
	}
}
