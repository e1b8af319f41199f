/*
 * Animates flowing water. The surface grid is blurred along its second axis from the cell and the
 * two before it, and fed by a fast random ripple layer. It is then read one row further back each
 * step, so the pattern scrolls, and tiled into the four quadrants of a 2size×2size image.
 * Coloring, tinting and premultiplication match the still water texture, and the masks need size
 * to be a power of two.
 */
package client.renderer.texture;

public class TextureWaterFlow extends TextureTicked
{
	public final int color;
	public float[] coeff;
	public float[] lastCoeff;
	public float[] lastFactor;
	public float[] factor;
	public int counter;

	public TextureWaterFlow(int size, int clr)
	{
		super(size);
		this.color = clr;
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
		int mask2 = mask * size;
		int cmask = mask | mask2;
		this.counter++;
		
		for (int i = 0; i < size; ++i)
		{
			for (int k = 0; k < size; ++k)
			{
				float f = 0.0F;

				// The cell and the two rows before it are summed, wrapping, and divided by 3.2, so
				// the pattern fades as it is carried along.
				for (int nx = k - 2; nx <= k; ++nx)
				{
					int sx = i & mask, sy = nx & mask;
					f += this.coeff[sx + sy * size];
				}

				this.lastCoeff[i + k * size] = f / 3.2F + this.lastFactor[i + k * size] * 0.8F;
			}
		}

		for (int j = 0; j < size; ++j)
		{
			for (int l = 0; l < size; ++l)
			{
				this.lastFactor[j + l * size] += this.factor[j + l * size] * 0.05F;

				if (this.lastFactor[j + l * size] < 0.0F)
				{
					this.lastFactor[j + l * size] = 0.0F;
				}

				// factor falls 0.3 per step and is reset to 0.5 with a 20% chance, so bursts add
				// heat for about two steps and recur often, which gives busier ripples than still
				// water.
				this.factor[j + l * size] -= 0.3F;

				if (Math.random() < 0.2D)
				{
					this.factor[j + l * size] = 0.5F;
				}
			}
		}

		float[] afloat = this.lastCoeff;
		this.lastCoeff = this.coeff;
		this.coeff = afloat;

		for (int n = 0; n < size * size; ++n)
		{
			// The read scrolls one full row per step, three times faster than flowing lava; cmask
			// wraps the index into the grid.
			float value = this.coeff[(n - this.counter * size) & cmask];

			if (value > 1.0F)
			{
				value = 1.0F;
			}

			if (value < 0.0F)
			{
				value = 0.0F;
			}

			float v = value * value;
			int r = (int)(32.0F + v * 32.0F);
			int g = (int)(50.0F + v * 64.0F);
			int b = 255;
			int a = (int)(146.0F + v * 50.0F);
			// tint with the given ARGB color
			if (this.color != -1)
			{
				r = r * (this.color >> 16 & 255) / 255;
				g = g * (this.color >> 8 & 255) / 255;
				b = b * (this.color >> 0 & 255) / 255;
				a = a * (this.color >> 24 & 255) / 255;
			}

			r = r * a / 255;
			g = g * a / 255;
			b = b * a / 255;
			int pixel = 255 << 24 | r << 16 | g << 8 | b;
			// This uses the same quadrant tiling as the flowing lava texture; the ORs act as
			// additions because the column, the added size and the doubled row bits never overlap.
			data[((n & mask) + size) | (((n & mask2) + size * size) * 2)] = pixel;
			data[(n & mask) | (((n & mask2) + size * size) * 2)] = pixel;
			data[((n & mask) + size) | ((n & mask2) * 2)] = pixel;
			data[(n & mask) | ((n & mask2) * 2)] = pixel;
		}
	}

	@Override
	public int getWidth() {
		// Doubled to match the 2×2 tiling that renderStep writes.
		return this.size * 2;
	}

	@Override
	public int getHeight() {
		return this.size * 2;
	}
}
