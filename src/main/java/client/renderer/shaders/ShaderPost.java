/*
 * GLSL source for a post-processing pass that tints the rendered image with fog read from the
 * depth buffer.
 */
package client.renderer.shaders;

public class ShaderPost {
	/**
	 * Forwards the texture coordinate and transforms the position through the model, view and
	 * projection matrices. The origin and shade uniforms are declared but not read here.
	 */
	public static final String VERTEX = "\tout vec2 tex_coord;\n\n\tuniform mat4 model;\n\tuniform mat4 view;\n\tuniform mat4 projection;\n\tuniform vec3 origin;\n\tuniform bool shade;\n\n\tvoid main() {\n\t\ttex_coord = coord;\n\t\tgl_Position = projection * view * vec4(vec3(model * vec4(pos, 1.0)), 1.0);\n\t}\n";
	/**
	 * Turns stored depth back into eye distance using the near and far clip planes. Fog ramps
	 * between fog_start and fog_end and is scaled by a screen-edge factor, which is 1 at the
	 * horizontal center and 2 at the edges. Exponential mode squares the amount. Depth at or past
	 * the far plane gets no fog.
	 */
	public static final String FRAGMENT = "\tin vec2 tex_coord;\n\n\tuniform sampler2D tex;\n\tuniform sampler2D depth_tex;\n\tuniform bool use_tex;\n\tuniform float min_alpha;\n\n\tuniform float clip_near;\n\tuniform float clip_far;\n\tuniform vec3 fog_color;\n\tuniform float fog_start;\n\tuniform float fog_end;\n\tuniform float fog_density;\n\tuniform float fog_intensity;\n\tuniform bool fog_exponential;\n\n\tvoid main() {\n\t\tvec4 texel = texture(tex, tex_coord);\n\t\tfloat mul = abs(tex_coord.x * 2.0 - 1.0);\n\t\tmul = (0.5 + mul * mul * 0.5) * 2.0;\n\t\tfloat bbuf = 2.0 * clip_near * clip_far / (clip_far + clip_near - (2.0 * texture(depth_tex, tex_coord).r - 1.0) * (clip_far - clip_near));\n\t\tfloat depth = clamp(smoothstep(fog_start, fog_end, bbuf) * mul * fog_density, 0.0, 1.0); //  * (bbuf >= clip_far ? 1.0 : 2.0)\n\t\tFragColor = mix(texel, vec4(fog_color, 1.0), bbuf >= clip_far ? 0.0 : ((fog_exponential ? depth * depth : depth) * fog_intensity));\n\t}\n";
}
