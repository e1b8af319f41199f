/*
 * Compiles three GLSL programs, one per constant, from the vertex and fragment source each
 * constant carries, plus an init callback and optional name/value pairs that become #define lines.
 * loadShaders builds every constant in declaration order, while compile binds each new program,
 * looks up its uniform locations into public int fields and runs init while the program is still
 * bound. Locations used by all three programs live in per-constant fields, but the LIGHTING and
 * POST groups are static fields filled only when that constant compiles. The renderer writes
 * uniforms through these locations after binding the program returned by getProgram.
 */
package client.renderer;

import client.Client;
import client.window.Draw;

import common.log.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public enum Shader {

	/**
	 * World-geometry program: the vertex stage bakes per-face shading (0.6 for x-facing, 0.8 for
	 * z-facing, 0.5 for downward, otherwise 1.0) and sets shine to mat when lighting is on or mat
	 * is below -16, else -4, so with lighting off calc_dir_light returns only its ambient term and
	 * point lights add no diffuse or specular. Fragments with shine at or below -16 draw a
	 * procedural pattern and return early. Point-light attenuation is 1 / (ambient.w + diffuse.w *
	 * d + specular.w * d * d), with d scaled per axis by range; w values 1, 0, 1 at d = 2 give
	 * 1/5. MAX_LIGHTS sizes the light block from lightMaximum, raised to at least 1, so a setting
	 * of 0 still yields a one-element array.
	 */
	LIGHTING("lighting",
			"""
			out vec3 vertex;
			out vec3 normal;
			out vec2 tex_coord;
			out vec4 fill_color;
			out vec3 light_color;
			out float brightness;
			out float shine;
			out float shading;

			uniform mat4 model;
			uniform mat4 view;
			uniform mat4 projection;
			uniform vec3 origin;
			uniform vec3 offset;
			uniform bool shade;
			uniform bool lighting;

			void main() {
				vec3 nvertex = vec3(model * vec4(pos, 1.0));
				vertex = vec3(nvertex.x + origin.x, nvertex.y + origin.y, nvertex.z + origin.z);
				shading = shade ? (norm.x != 0.0 ? 0.6 : (norm.z != 0.0 ? 0.8 : (norm.y < 0.0 ? 0.5 : 1.0))) : 1.0;
				normal = mat3(transpose(inverse(model))) * norm.xyz;
				shine = lighting || mat < -16.0 ? mat : -4.0;
				tex_coord = coord;
				fill_color = color;
				light_color = light;
				brightness = max(light.r, max(light.g, light.b));
				gl_Position = projection * view * vec4(offset + nvertex, 1.0);
			}
		""",
			"""
			#define GLM_PI 3.14159265358979323846264338327950288
			#define GLM_SQRT2 1.41421356237309504880168872420969808
			#define vis_div 24.0

			struct light_t {
				vec4 position;
				vec4 ambient; // constant
				vec4 diffuse; // linear
				vec4 specular; // quadratic
				vec4 range;
			};

			in vec3 vertex;
			in vec3 normal;
			in vec2 tex_coord;
			in vec4 fill_color;
			in vec3 light_color;
			in float brightness;
			in float shine;
			in float shading;

			uniform vec2 tex_mul;
			uniform vec3 cam_pos;
			uniform sampler2D tex;
			uniform vec3 specular;
			uniform float max_vert_dist;
			uniform float max_cam_dist;
			uniform float light_factor;
			uniform vec3 sun_direction;
			uniform vec3 sun_ambient;
			uniform vec3 moon_direction;
			uniform vec3 moon_ambient;
			uniform int n_lights;
			uniform bool use_tex;
			uniform bool sky_light;
			uniform bool moon_light;
			uniform float time;
			uniform float min_alpha;
			uniform light_block {
				light_t lights[MAX_LIGHTS];
			};

			float v2rand(vec2 uv) {
				return fract(sin(dot(uv, vec2(12.9898,78.233))) * 43758.5453123);
			}

			float avg(vec4 v) {
				return ((v.r + v.g + v.b) / 3.0) * v.a;
			}

			float gauss(float v, float b, float c) {
				return (1.0 / (c * sqrt(2.0 * GLM_PI))) * exp(-(pow(v - b, 2.0) / (2.0 * pow(c, 2.0))));
			}

			float dgauss(float v, float b, float c) {
				return b + v * c;
			}

			float inside(vec2 vec, vec2 offs, float a, float b, float scale, float x1, float x2, float y1, float y2) {
				vec2 cscaled = (mod(vec + offs + 1.0, 1.0)) * scale;
				return (x2 < x1 ? (cscaled.x >= x1 || cscaled.x <= x2) : (cscaled.x >= x1 && cscaled.x <= x2)) || (y2 < y1 ? (cscaled.y >= y1 || cscaled.y <= y2) : (cscaled.y >= y1 && cscaled.y <= y2)) || (abs(cscaled.y - (cscaled.x - (x2 < x1 ? (x1 - x2) : (x2 - x1)) * GLM_SQRT2 * (x2 < x1 ? 0.0 : (x1 < scale / 2.0 ? x1 : (x2 - scale))))) < GLM_SQRT2) ? b : a;
			}

			/*
			vec4 pcf_sample(sampler2D stex, vec2 pos) {
				vec4 avg = vec4(0.0);
				vec2 texel = 1.0 / textureSize(stex, 0);
				for(int x = -1; x <= 1; x++) {
					for(int y = -1; y <= 1; y++) {
						avg += texture(stex, pos + vec2(x, y) * texel);
					}
				}
				return avg /= 9.0;
			}
			*/

			/*
			void main() {
				gl_FragColor = vec4(clamp(-0.3 + 1.8 * (vertex.y + 64.0) / 128.0, 0.0, 1.0), clamp(-0.7 + 2.2 * (vertex.y + 64.0) / 128.0, 0.0, 1.0), clamp(0.1 + 2.0 * (vertex.y + 64.0) / 128.0, 0.0, 1.0), 1.0);
			}
			*/

			vec3 calc_dir_light(vec3 norm, vec3 dir, vec3 rgb, vec3 direction, vec3 color) {
				if(shine <= -2.0)
					return color * rgb;
				vec3 ldir = normalize(-direction);
				float diff = max(dot(norm, ldir), 0.0);
				vec3 rdir = reflect(-ldir, norm);
				float spec = shine <= 0.0 ? 0.0 : pow(max(dot(dir, rdir), 0.0), shine < 4.0 ? 4.0 : shine) * (shine < 4.0 ? shine / 4.0 : 1.0);
				vec3 ambient = color * rgb; // + clamp(vec3(0.0), 0.0, 1.0);
				vec3 diffuse = color * 0.5 * diff * rgb;
				vec3 speculars = color * 1.25 * spec * specular * rgb;
				return (ambient + diffuse + speculars);
			}

			vec3 calc_point_light(light_t light, vec3 norm, vec3 dir, vec3 rgb) {
				rgb = clamp(rgb + light_factor, 0.0, 1.0);
				vec3 ldir = normalize(light.position.xyz - vertex);
				float diff = shine <= -3.0 ? 0.0 : max(dot(norm, ldir), 0.0);
				vec3 rdir = reflect(-ldir, norm);
				float spec = shine <= -1.0 ? 0.0 : pow(max(dot(dir, rdir), 0.0), shine < 4.0 ? 4.0 : shine) * (shine < 1.0 ? shine / 4.0 : 1.0);
				float distance = length((light.position.xyz - vertex) / light.range.xyz);
				float attenuation = 1.0 / (light.ambient.w + light.diffuse.w * distance + light.specular.w * (distance * distance));
				vec3 ambient = light.ambient.xyz * rgb;
				vec3 diffuse = light.diffuse.xyz * diff * rgb;
				vec3 speculars = light.specular.xyz * spec * specular * rgb;
				ambient *= attenuation;
				diffuse *= attenuation;
				speculars *= attenuation;
				return (ambient + diffuse + speculars);
			}

			void main() {
				if(shine <= -16.0) {
			//		vec2 coord = fract(tex_coord * textureSize(tex, 0) / 256.0) * vis_div; // vertex.xz + vec2(0.25, 0.5)) * 24.0 / 2.0;
			//		vec2 shift = vec2(v2rand(coord + fract(time)) * 2.0 - 1.0, v2rand(coord + 0.5 + fract(time)) * 2.0 - 1.0);
			//		shift = vec2(dgauss(shift.x, 0.0, 1.0), dgauss(shift.y, 0.0, 1.0)) * 0.015;
			//		vec3 cl = vec3(inside(coord / vis_div, shift, 0.0, 1.0, 64.0, 1.0, 3.0, 1.0, 3.0), inside(coord / vis_div, shift, 0.0, 1.0, 64.0, 63.0, 1.0, 63.0, 1.0), inside(coord / vis_div, shift, 0.0, 1.0, 64.0, 61.0, 63.0, 61.0, 63.0));
			//		FragColor = vec4(mix(vec3(0.0, 0.0, clamp(0.1 + 0.2 * (vertex.y + 64.0) / 128.0, 0.0, 1.0)), cl, clamp(cl.x + cl.y + cl.z, 0.0, 1.0)), 1.0);
					vec2 coord = fract(tex_coord * tex_mul) * vis_div;
					vec2 shift = vec2(v2rand(coord + fract(time)) * 2.0 - 1.0, v2rand(coord + 0.5 + fract(time)) * 2.0 - 1.0);
					shift = vec2(dgauss(shift.x, 0.0, 1.0), dgauss(shift.y, 0.0, 1.0)) * 0.015;
					vec3 cl = vec3(inside(coord / vis_div, shift, 0.0, 1.0, 64.0, 1.0, 3.0, 1.0, 3.0), inside(coord / vis_div, shift, 0.0, 1.0, 64.0, 63.0, 1.0, 63.0, 1.0), inside(coord / vis_div, shift, 0.0, 1.0, 64.0, 61.0, 63.0, 61.0, 63.0));
					float white = clamp((vertex.y - 112.0) / 16.0, 0.0, 1.0);
					FragColor = vec4(mix(vec3(white, white, clamp(white + 0.1 + 0.2 * (vertex.y + 64.0) / 128.0, 0.0, 1.0)), cl, clamp(cl.x + cl.y + cl.z, 0.0, 1.0)), 1.0);
					return;
				}

				vec4 texel = use_tex ? texture(tex, tex_coord) * fill_color : fill_color;
				if(texel.a <= min_alpha)
					discard;
				vec3 norm = normalize(normal);
				vec3 dir = normalize(cam_pos - vertex);
				float sky = sky_light ? vertex.y < 0.0 ? 0.0 : (vertex.y < 64.0 ? vertex.y / 64.0 : 1.0) : 1.0;
				vec3 rgb = texel.rgb * shading;
				vec3 direct = rgb * sky * (1.0 - brightness * light_factor);
				vec3 result = rgb * light_color + calc_dir_light(norm, dir, direct, sun_direction, sun_ambient);
				if(moon_light)
					result += calc_dir_light(norm, dir, direct, moon_direction, moon_ambient);
				for(int z = 0; z < n_lights; z++) {
					if(distance(vertex, lights[z].position.xyz) <= max_vert_dist && distance(cam_pos, lights[z].position.xyz) <= max_cam_dist)
						result += calc_point_light(lights[z], norm, dir, rgb);
				}
				// result.r = clamp(vertex.y / 64.0, 0.0, 1.0);
				FragColor = vec4(result, texel.a);
			}
		""",
			() -> Draw.integer(Draw.getLocation("tex"), 0), "MAX_LIGHTS", (Supplier<Integer>) () -> Math.max(1, Client.CLIENT.lightMaximum)
			),
	/**
	 * Unlit program: the same face shading is multiplied into fill_color in the vertex stage, and
	 * fragments whose final alpha is at or below min_alpha are discarded.
	 */
	TEXTURED("textured",
			"""
			out vec2 tex_coord;
			out vec4 fill_color;

			uniform mat4 model;
			uniform mat4 view;
			uniform mat4 projection;
			uniform vec3 origin;
			uniform bool shade;

			void main() {
				tex_coord = coord;
				fill_color = shade ? vec4(color.rgb * (norm.x != 0.0 ? 0.6 : (norm.z != 0.0 ? 0.8 : (norm.y < 0.0 ? 0.5 : 1.0))), color.a) : color;
				gl_Position = projection * view * vec4(vec3(model * vec4(pos, 1.0)), 1.0);
			}
		""",
			"""
			in vec2 tex_coord;
			in vec4 fill_color;

			uniform sampler2D tex;
			uniform bool use_tex;
			uniform float min_alpha;

			void main() {
				vec4 texel = use_tex ? texture(tex, tex_coord) * fill_color : fill_color;
				if(texel.a <= min_alpha)
					discard;
				FragColor = texel;
			}
		""",
			() -> {
				// Runs while the program is bound, pointing the tex sampler at texture unit 0.
				Draw.integer(Draw.getLocation("tex"), 0);
			}
			),
	/**
	 * Screen-space fog pass: depth is linearised as 2nf / (f + n - (2d - 1)(f - n)); with n = 0.1,
	 * f = 100 and a stored depth of 1 this gives 100, equal to clip_far, so such fragments get no
	 * fog at all. The fog amount is smoothstep(fog_start, fog_end, depth) times a horizontal
	 * factor that is 1 at the screen centre and 2 at either edge, times fog_density, clamped to
	 * 0..1, squared when fog_exponential is set, and then scaled by fog_intensity.
	 */
	POST("post",
			"""
			out vec2 tex_coord;

			uniform mat4 model;
			uniform mat4 view;
			uniform mat4 projection;
			uniform vec3 origin;
			uniform bool shade;

			void main() {
				tex_coord = coord;
				gl_Position = projection * view * vec4(vec3(model * vec4(pos, 1.0)), 1.0);
			}
		""",
			"""
			in vec2 tex_coord;

			uniform sampler2D tex;
			uniform sampler2D depth_tex;
			uniform bool use_tex;
			uniform float min_alpha;

			uniform float clip_near;
			uniform float clip_far;
			uniform vec3 fog_color;
			uniform float fog_start;
			uniform float fog_end;
			uniform float fog_density;
			uniform float fog_intensity;
			uniform bool fog_exponential;

			void main() {
				vec4 texel = texture(tex, tex_coord);
				float mul = abs(tex_coord.x * 2.0 - 1.0);
				mul = (0.5 + mul * mul * 0.5) * 2.0;
				float bbuf = 2.0 * clip_near * clip_far / (clip_far + clip_near - (2.0 * texture(depth_tex, tex_coord).r - 1.0) * (clip_far - clip_near));
				float depth = clamp(smoothstep(fog_start, fog_end, bbuf) * mul * fog_density, 0.0, 1.0); //  * (bbuf >= clip_far ? 1.0 : 2.0)
				FragColor = mix(texel, vec4(fog_color, 1.0), bbuf >= clip_far ? 0.0 : ((fog_exponential ? depth * depth : depth) * fog_intensity));
			}
		""",
			() -> {
				// Colour input is read from texture unit 0.
				Draw.integer(Draw.getLocation("tex"), 0);
				// Depth input is read from texture unit 1, so the depth texture has to be bound
				// there before drawing with this program.
				Draw.integer(Draw.getLocation("depth_tex"), 1);
			}
			);

	/**
	 * Uniform locations of the LIGHTING program, shared statically and overwritten each time
	 * LIGHTING compiles; clip_near and clip_far carry a program prefix because POST uses the same
	 * uniform names.
	 */
	public static int lighting_clip_near;
	public static int lighting_clip_far;
	public static int screen;
	public static int sun_direction;
	public static int moon_direction;
	public static int sun_ambient;
	public static int moon_ambient;
	public static int light_factor;
	public static int max_vert_dist;
	public static int max_cam_dist;
	public static int n_lights;
	public static int specular;
	public static int lighting;
	public static int sky_light;
	public static int moon_light;
	public static int cam_pos;
	public static int time;
	public static int tex_mul;

	/**
	 * Uniform locations of the POST program, written only when POST compiles.
	 */
	public static int post_clip_near;
	public static int post_clip_far;
	public static int fog_color;
	public static int fog_start;
	public static int fog_end;
	public static int fog_density;
	public static int fog_intensity;
	public static int fog_exponential;

	private final String name;
	private final String vertex;
	private final String fragment;
	private final Runnable init;
	/**
	 * Null when the constant was given no name/value pairs; otherwise it keeps them in the order
	 * they were passed.
	 */
	private final Map<String, Supplier<Integer>> variables;
	/**
	 * Zero means no program is loaded; loadShaders, unload and update all branch on this value.
	 */
	private int program;

	/**
	 * A failed load is fatal only when the constant has no program yet; on a reload the old
	 * program stays in use and the failure is just logged, because compile deletes the old program
	 * only after the new one has been built.
	 */
	public static void loadShaders() {
		for(final Shader shader : values()) {
			if(!shader.load()) {
				if(shader.program == 0) {
					throw new IllegalStateException("Konnte erforderliches Shader-Programm '" + shader.name + "' nicht erstellen");
				}
				else {
					Log.RENDER.error("Konnte Shader-Programm '%s' nicht neu laden", shader.name);
				}
			}
		}
	}

	/**
	 * Deleting every program resets each constant to zero, so the next loadShaders call treats any
	 * failure as fatal again.
	 */
	public static void unloadShaders() {
		for(final Shader shader : values()) {
			shader.unload();
		}
	}

	/**
	 * The trailing varargs must come in name/value-supplier pairs; an odd count throws. LIGHTING
	 * passes one pair, giving a single MAX_LIGHTS entry.
	 */
	private Shader(final String name, final String vertex, final String fragment, final Runnable init, final Object... vars) {
		this.name = name;
		this.vertex = vertex;
		this.fragment = fragment;
		this.init = init;
		if(vars.length % 2 == 1)
			throw new IllegalArgumentException("Es muss eine gerade Zahl an Argmumenten angegeben werden");
		this.variables = vars.length == 0 ? null : new LinkedHashMap<>();
		// vars holds alternating name / value supplier pairs
		for(int z = 0; z < vars.length / 2; z++) {
			variables.put((String) vars[z * 2], (Supplier<Integer>) vars[z * 2 + 1]);
		}
	}

	/**
	 * Suppliers are evaluated on every call, so each compile picks up their current values, and
	 * each pair becomes one "#define NAME value" line.
	 */
	private String buildInclude() {
		if(variables == null)
			return "";
		final StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, Supplier<Integer>> entry : variables.entrySet()) {
			sb.append("#define ").append(entry.getKey()).append(' ').append(entry.getValue().get()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * The same define block is prepended to both stages, so a name such as MAX_LIGHTS is visible
	 * to the vertex and fragment code alike.
	 */
	private boolean compile(final String vcode, final String fcode) {
		final String include = buildInclude();
		final int newProgram = Draw.compileShader(include + vcode, include + fcode, msg -> Log.RENDER.error(msg));
		// A failed compile returns here before program is touched, leaving any earlier program and
		// its locations valid.
		if(newProgram <= 0)
			return false;
		if(program != 0) {
			Draw.deleteShader(program);
			Log.RENDER.debug("Shader '%s' / ID #%d wurde mit ID #%d neu geladen", name, program, newProgram);
		}
		else {
			Log.RENDER.debug("Shader '%s' wurde mit ID #%d geladen", name, newProgram);
		}
		program = newProgram;
		// Locations are looked up and init runs while the new program is bound; the common
		// locations go into this constant's own fields.
		Draw.beginShader(program);
		use_tex = Draw.getLocation("use_tex");
		model = Draw.getLocation("model");
		view = Draw.getLocation("view");
		projection = Draw.getLocation("projection");
		origin = Draw.getLocation("origin");
		offset = Draw.getLocation("offset");
		min_alpha = Draw.getLocation("min_alpha");
		shade = Draw.getLocation("shade");
		// Only the matching constant refills its static group, so those locations always belong to
		// the most recent build of that program.
		if(this == LIGHTING) {
			lighting_clip_near = Draw.getLocation("clip_near");
			lighting_clip_far = Draw.getLocation("clip_far");
			screen = Draw.getLocation("screen");
			sun_direction = Draw.getLocation("sun_direction");
			moon_direction = Draw.getLocation("moon_direction");
			sun_ambient = Draw.getLocation("sun_ambient");
			moon_ambient = Draw.getLocation("moon_ambient");
			light_factor = Draw.getLocation("light_factor");
			max_vert_dist = Draw.getLocation("max_vert_dist");
			max_cam_dist = Draw.getLocation("max_cam_dist");
			n_lights = Draw.getLocation("n_lights");
			specular = Draw.getLocation("specular");
			lighting = Draw.getLocation("lighting");
			sky_light = Draw.getLocation("sky_light");
			moon_light = Draw.getLocation("moon_light");
			cam_pos = Draw.getLocation("cam_pos");
			time = Draw.getLocation("time");
			tex_mul = Draw.getLocation("tex_mul");
		}
		else if(this == POST) {
			post_clip_near = Draw.getLocation("clip_near");
			post_clip_far = Draw.getLocation("clip_far");
			fog_color = Draw.getLocation("fog_color");
			fog_start = Draw.getLocation("fog_start");
			fog_end = Draw.getLocation("fog_end");
			fog_density = Draw.getLocation("fog_density");
			fog_intensity = Draw.getLocation("fog_intensity");
			fog_exponential = Draw.getLocation("fog_exponential");
		}
		init.run();
		Draw.endShader();
		return true;
	}

	private boolean load() {
		return compile(vertex, fragment);
	}

	/**
	 * Returns false without doing anything when nothing is loaded.
	 */
	private boolean unload() {
		if(program == 0)
			return false;
		Draw.deleteShader(program);
		Log.RENDER.debug("Shader '%s' / ID #%d wurde gelöscht", name, program);
		program = 0;
		return true;
	}

	/**
	 * Does nothing for an unloaded constant, so it cannot bring back a program that unload
	 * removed; a failed rebuild keeps the old program.
	 */
	public void update() {
		if(program == 0)
			return;
		if(!load()) {
			Log.RENDER.error("Konnte Shader-Programm '%s' nicht neu laden", name);
		}
	}

	public int getProgram() {
		return program;
	}

	/**
	 * Locations of the uniforms shared by all three programs, held per constant because each
	 * program assigns its own locations.
	 */
	public int use_tex;
	public int model;
	public int view;
	public int projection;
	public int origin;
	public int offset;
	public int min_alpha;
	public int shade;

}
