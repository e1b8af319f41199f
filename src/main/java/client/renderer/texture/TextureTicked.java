/*
 * Base for procedurally animated textures: a subclass fills an ARGB array on each renderStep, and
 * the array is sized by getWidth and getHeight, which default to size.
 */
package client.renderer.texture;

public abstract class TextureTicked
{
	protected final int size;

	protected TextureTicked(int size)
	{
		this.size = size;
	}
	
	public abstract void renderStep(int[] data);

	public int getWidth() {
		return this.size;
	}

	public int getHeight() {
		return this.size;
	}

	public int getFrameTime() {
		return 1;
	}
	
	public static interface TextureCreator
	{
		public TextureTicked create(int res);
	}
}
