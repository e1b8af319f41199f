package common.model;

import common.util.Enumeration;

/**
 * Surface of a quad, written per vertex as 'shinyness' for the lighting shader: above 0 the
 * specular exponent, 0 no directional highlights, -1 no point highlights either, -2 flat
 * directional light, -3 no diffuse light at all, below -16 the procedural pattern.
 */
public class RenderMaterial extends Enumeration<RenderMaterial> {
	/**
	 * ROUGH at 0 keeps diffuse light without directional highlights; SMOOTH and SHINY are
	 * exponents 4 and 32.
	 */
	public static final RenderMaterial ROUGH = new RenderMaterial("rough", "Rau", 0.0f);
	public static final RenderMaterial SMOOTH = new RenderMaterial("smooth", "Glatt", 4.0f);
	public static final RenderMaterial SHINY = new RenderMaterial("shiny", "Glänzend", 32.0f);
	public static final RenderMaterial NO_SPECULAR = new RenderMaterial("no_specular", "Matt", -1.0f);
	public static final RenderMaterial NO_DIFFUSE_DIRECTIONAL = new RenderMaterial("no_diffuse_directional", "Flach", -2.0f);
	public static final RenderMaterial NO_DIFFUSE_ALL = new RenderMaterial("no_diffuse_all", "Unbeleuchtet", -3.0f);
	/**
	 * -17 is the first whole value below -16, which the shader reads as the pattern.
	 */
	public static final RenderMaterial PATTERN = new RenderMaterial("pattern", "Muster", -17.0f);

	/**
	 * This must follow the constant declarations, since values() collects the instances that
	 * already exist.
	 */
	public static final RenderMaterial[] VALUES = values(RenderMaterial.class);

	public final float shinyness;

	private RenderMaterial(String name, String display, float shinyness) {
		super(name, display);
		this.shinyness = shinyness;
	}
}
