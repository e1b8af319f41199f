/*
 * Animates a flame texture by repeated averaging over a heat grid that is a quarter taller than
 * the output. Each step blurs every cell from the row after it, reseeds the last rows with random
 * heat and swaps the two buffers. It then maps the first size×size cells to ARGB pixels. The
 * constructor can pre-run steps on a scratch array so the fire starts out already burning.
 */
package client.renderer.texture;

public class TextureFlame extends TextureTicked
{
	public final int color;
	public float[] coeff;
	public float[] lastCoeff;
	
	public TextureFlame(int size, int burnedClr, int pre)
	{
		super(size);
		// Cells are indexed x + y*size over height rows; for size 16 that is 16 columns by 20
		// rows.
		this.coeff = new float[(size + size / 4) * (size + size / 4)];
		this.lastCoeff = new float[(size + size / 4) * (size + size / 4)];
		this.color = burnedClr;
		
		if(pre > 0)
		{
			int[] tex = new int[size * size];
			
			for(int z = 0; z < pre; ++z)
			{
				this.renderStep(tex);
			}
		}
	}

	@Override
	public void renderStep(int[] data)
	{
		int size = this.size;
		int height = size + size / 4;
		int idiv = size + size / 8;
		int min = idiv + size / 16;
		
		for(int x = 0; x < size; ++x)
		{
			for(int y = 0; y < height; ++y)
			{
				int div = idiv;
				// Each cell starts from the next row's cell (the last row wraps to row 0) weighted
				// by idiv, then adds the up-to-six neighbours in its own row and the next. div
				// counts all six slots even when they fall off the grid, so edge cells cool
				// faster.
				float value = this.coeff[x + (y + 1) % height * size] * div;
				
				for(int dx = x - 1; dx <= x + 1; ++dx)
				{
					for(int dy = y; dy <= y + 1; ++dy)
					{
						int sx = (dx), sy = (dy);
						
						if(sx >= 0 && sy >= 0 && sx < size && sy < height)
						{
							value += this.coeff[sx + sy * size];
						}
						
						++div;
					}
				}
				
				this.lastCoeff[x + y * size] = (value / (div * 1.06F));
				
				// Rows from min on are refilled with random fuel; for size 16, idiv is 18 and min
				// is 19, so only row 19 is reseeded.
				if(y >= min)
				{
					this.lastCoeff[x + y * size] = (float)(Math.random() * Math.random() * Math.random() * 0.25D * size + Math.random() * 0.1F + 0.2F);
				}
			}
		}
		
		float[] af = this.lastCoeff;
		this.lastCoeff = this.coeff;
		this.coeff = af;
		
		for (int k = 0; k < size * size; ++k)
		{
			float f = this.coeff[k] * 1.8F;

			if (f > 1.0F)
			{
				f = 1.0F;
			}

			if (f < 0.0F)
			{
				f = 0.0F;
			}

			float v = f;
			int r = (int)(v * 155.0F + 100.0F);
			int g = (int)(v * v * 255.0F);
			int b = (int)(v * v * v * v * v * v * v * v * v * v * 255.0F);
			int a = 255;

			// Cells below half intensity are made fully transparent.
			if (v < 0.5F)
			{
				a = 0;
			}
			
			v = (v - 0.5F) * 2.0F;
			
			if(this.color != -1)
			{
				// A tint color first collapses the pixel to its gray average, then scales that
				// gray and the alpha by the tint's channels.
				b = (r + g + b) / 3;
				r = b * (this.color >> 16 & 255) / 255;
				g = b * (this.color >> 8 & 255) / 255;
				b = b * (this.color >> 0 & 255) / 255;
				a = a * (this.color >> 24 & 255) / 255;
			}

			data[k] = a << 24 | r << 16 | g << 8 | b;
		}
	}
}
