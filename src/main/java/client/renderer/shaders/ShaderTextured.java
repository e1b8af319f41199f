/*
 * Holds the GLSL bodies of a vertex and a fragment shader, as Java strings, for textured geometry
 * that can also be face-shaded. The vertex stage passes the texture coordinate and a per-vertex
 * color to the fragment stage, which samples, multiplies and discards faint fragments.
 */
package client.renderer.shaders;

public class ShaderTextured
{
	/**
	 * When shade is set, faces with an x normal are scaled to 0.6 brightness, z normals to 0.8 and
	 * downward normals to 0.5; all others stay at 1.0, and alpha is left alone.
	 */
	public static final String VERTEX =
	"	out vec2 tex_coord;\n" +
	"	out vec4 fill_color;\n\n" +
	"	uniform mat4 model;\n" +
	"	uniform mat4 view;\n" +
	"	uniform mat4 projection;\n" +
	"	uniform vec3 origin;\n" + 
	"	uniform bool shade;\n\n" +
	"	void main() {\n" +
	"		tex_coord = coord;\n" +
	"		fill_color = shade ? vec4(color.rgb * (norm.x != 0.0 ? 0.6 : (norm.z != 0.0 ? 0.8 : (norm.y < 0.0 ? 0.5 : 1.0))), color.a) : color;\n" +
	"		gl_Position = projection * view * vec4(vec3(model * vec4(pos, 1.0)), 1.0);\n" +
	"	}\n";
	
	/**
	 * Fragments whose alpha is at or below min_alpha are discarded instead of being written.
	 */
	public static final String FRAGMENT =
	"	in vec2 tex_coord;\n" +
	"	in vec4 fill_color;\n\n" +
	"	uniform sampler2D tex;\n" +
	"	uniform bool use_tex;\n" +
	"	uniform float min_alpha;\n\n" +
	"	void main() {\n" +
	"		vec4 texel = use_tex ? texture(tex, tex_coord) * fill_color : fill_color;\n" +
	"		if(texel.a <= min_alpha)\n" +
	"			discard;\n" +
	"		FragColor = texel;\n" +
	"	}\n";
}
