/*
 * Animates a still water texture. Each step blurs the surface grid horizontally and adds a damped
 * ripple layer that is fed by frequent random bursts. The buffers are then swapped, and the grid
 * is written as opaque blue pixels, optionally tinted by an ARGB color.
 */
package client.renderer.texture;

public class TextureWater extends TextureTicked
{
	public final int color;
	public float[] coeff;
	public float[] lastCoeff;
	public float[] lastFactor;
	public float[] factor;
	public int counter;
	
	public TextureWater(int size, int clr)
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
		this.counter++;
		
		for (int i = 0; i < size; ++i)
		{
			for (int k = 0; k < size; ++k)
			{
				float f = 0.0F;

				// Only the cell and its two horizontal neighbours are summed, wrapping at the
				// edges; dividing by 3.3 rather than 3 makes the surface decay each step.
				for (int nx = i - 1; nx <= i + 1; ++nx)
				{
					int sx = (nx) & mask, sy = (k) & mask;
					f += this.coeff[sx + sy * size];
				}

				this.lastCoeff[i + k * size] = f / 3.3F + this.lastFactor[i + k * size] * 0.8F;
			}
		}

		for (int j = 0; j < size; ++j)
		{
			for (int l = 0; l < size; ++l)
			{
				// Bursts set factor to 0.5 with a 5% chance, and it falls 0.1 per step, so
				// lastFactor grows for about five steps and then sinks back, clamped at zero.
				this.lastFactor[j + l * size] += this.factor[j + l * size] * 0.05F;

				if (this.lastFactor[j + l * size] < 0.0F)
				{
					this.lastFactor[j + l * size] = 0.0F;
				}

				this.factor[j + l * size] -= 0.1F;

				if (Math.random() < 0.05D)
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
			float value = this.coeff[n];

			if (value > 1.0F)
			{
				value = 1.0F;
			}

			if (value < 0.0F)
			{
				value = 0.0F;
			}

			// Squaring the clamped value adds contrast; v=0.25 (value 0.5) gives r 40, g 66 and
			// alpha 158.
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

			// The channels are premultiplied by the computed alpha, while the stored alpha is
			// always 255, so alpha only darkens the color.
			r = r * a / 255;
			g = g * a / 255;
			b = b * a / 255;
			data[n] = 255 << 24 | r << 16 | g << 8 | b;
		}
	}
}
