package client.renderer;

import client.util.Matrix;
import client.window.Draw;

import common.log.Log;
import common.model.RenderMaterial;
import common.util.Vec3f;
import common.util.Vec3i;
import common.world.LocalPos;
import common.world.Side;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Stack;

/**
 * Auf die statische Instanz aus {@link #getBuffer()} kann in anderen
 * Klassen zugegriffen werden, um Vertices anzuhaengen. Matrizen und weitere
 * Attribute werden ueber die statischen Methoden gesetzt.
 * 
 * <br><br>Um ein neues Bild zu erstellen und auf den
 * Bildschirm zu bringen muss folgender Ablauf befolgt werden:
 * 
 * <br><br>{@link #identity()} oder eine andere Funktion, um die aktuelle Matrix zu modifizieren.
 * <br>{@link #begin()} um das Zeichnen neuer Inhalte zu signalisieren
 * <br>Inhalt via {@link #put(double, double, double, int)}
 * oder anderer Zeichenmethoden hinzufuegen.
 * <br>{@link #draw(int, Shader, String)}, um den Buffer abzuschliessen, an die GPU zu senden
 * und mithilfe des VAOs zu zeichnen
 */
public class DrawBuf {

	/**
	 * Splits a quad given as corners 0..3 into two triangles (0,1,2) and (2,3,0); the quad put
	 * writes these six vertices in this order.
	 */
	private static final int[] QUAD_TO_TRI = {
		0, 1, 2,
		2, 3, 0
	};
	
	/**
	 * Shared instance with 0x200000 ints (8 MiB). It is static, so begin, put and draw must not be
	 * interleaved by two callers.
	 */
	private static final DrawBuf BUFFER = new DrawBuf(0x200000);
	/**
	 * Scratch space for one 4x4 float matrix. Every matrix upload reuses it, so its contents are
	 * only valid until the next call to matrix.
	 */
	private static final FloatBuffer MATRIX_BUFFER = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	private static final int VAO = Draw.createArray();
	private static final int VBO = Draw.createBuffer(VAO);
	/**
	 * Holds copies pushed by push. The top entry is the same object as model until the next push.
	 */
	private static final Stack<Matrix> STACK = new Stack<>();
	
	private static float minAlpha = 0.1f;
	private static boolean shade = false;
	private static Matrix model = new Matrix(), view = new Matrix(), projection = new Matrix();
	private static float originX, originY, originZ;
	
	public static DrawBuf getBuffer() {
		return BUFFER;
	}
	
	public static void minAlpha(float min) {
		minAlpha = min;
	}
	
	public static void shade() {
		shade = true;
	}
	
	public static void noShade() {
		shade = false;
	}
	
	public static void origin(float x, float y, float z) {
		originX = x;
		originY = y;
		originZ = z;
	}
	
	public static void noOrigin() {
		originX = 0;
		originY = 0;
		originZ = 0;
	}
	
	/**
	 * @return Die gleiche Instanz der Matrix, die direkt veraendert werden kann.
	 */
	public static Matrix getMatrix() {
		return model;
	}
	
	public static Matrix getViewMatrix() {
		return view;
	}
	
	public static Matrix getProjectionMatrix() {
		return projection;
	}
	
	public static void setView(Matrix mat) {
		view = mat;
	}
	
	public static void setProjection(Matrix mat) {
		projection = mat;
	}

	public static void identity() {
		model.identity();
	}
	
	/**
	 * Speichert die aktuelle Matrix auf dem Stack
	 */
	public static void push() {
		// kopieren, da es sich sonst um die gleiche Zeigerreferenz handelt
		STACK.push(model = model.copy());
	}
	
	/**
	 * Entfernt die oberste Matrix vom Stack und setzt die aktuelle Matrix auf den vorherigen Eintrag
	 */
	public static void pop() {
		STACK.pop();
		// An empty stack falls back to a fresh Matrix instead of throwing. A pop with no matching
		// push still throws EmptyStackException from STACK.pop.
		model = STACK.isEmpty() ? new Matrix() : STACK.lastElement();
	}
	
	/**
	 * Verschiebt die aktuelle Matrix um den angegebenen Vektor
	 */
	public static void translate(float x, float y, float z) {
		model.translate(new Vec3f(x, y, z));
	}
	
	/**
	 * Rotiert die Matrix um X in Grad
	 */
	public static void rotateX(float angle) {
		model.rotateDeg(angle, new Vec3f(1, 0, 0));
	}
	
	/**
	 * Rotiert die Matrix um Y in Grad
	 */
	public static void rotateY(float angle) {
		model.rotateDeg(angle, new Vec3f(0, 1, 0));
	}
	
	/**
	 * Rotiert die Matrix um Z in Grad
	 */
	public static void rotateZ(float angle) {
		model.rotateDeg(angle, new Vec3f(0, 0, 1));
	}
	
	/**
	 * Rotiert die Matrix um eine Achse in Grad
	 */
	public static void rotateAxis(float angle, float x, float y, float z) {
		// The axis is normalized, so its length does not matter. An all-zero axis cannot be
		// normalized and must not be passed.
		model.rotateDeg(angle, new Vec3f(x, y, z).normalize());
	}
	
	/**
	 * Skaliert eine Matrix
	 */
	public static void scale(float x, float y, float z) {
		model.scale(new Vec3f(x, y, z));
	}
	
	public static void matrix(int loc, Matrix mat) {
		// Matrix.store writes into the shared MATRIX_BUFFER, so the upload must follow right away
		// before another matrix is stored.
		mat.store(MATRIX_BUFFER);
		Draw.matrix(loc, MATRIX_BUFFER);
	}
	
	public static void vec(int loc, Vec3f vec) {
		Draw.vec3(loc, vec.x, vec.y, vec.z);
	}
	
	/**
	 * Zeichnet die angegebenen Drawables relativ zur Position x, y, z mit ihrer jeweiligen Modellmatrix.
	 */
	public static void draw(double x, double y, double z, Iterable<Drawable> draws, int mode, Shader shader, String texture) {
		if(texture != null) {
			TextureManager.bindTexture(texture);
		}
		
		Draw.beginShader(shader.getProgram());
		// Textur an- oder abschalten
		Draw.boolv(shader.use_tex, texture != null);
		
		// Allgemeine Uniforms
		matrix(shader.view, view);
		matrix(shader.projection, projection);
		Draw.vec1(shader.min_alpha, minAlpha);
		Draw.boolv(shader.shade, shade);
		
		// Buffer individuell verschieben
		for(Drawable draw : draws) {
			Vec3i pos = draw.getPosition();
			// The offset is computed in double before the cast to float, so large world positions
			// lose precision only after subtracting the camera position.
			Draw.vec3(shader.offset, (float) (pos.getX() - x), (float) (pos.getY() - y), (float) (pos.getZ() - z));
			matrix(shader.model, draw.getModelMatrix());
			// Origin gets the drawable's absolute position, unlike the global origin used by the
			// other draw methods.
			Draw.vec3(shader.origin, pos.getX(), pos.getY(), pos.getZ());
			Draw.drawBuffer(mode, draw.getVertexCount(), draw.getVertexArrayId());
		}
		// Resets the offset so later draws with this shader do not inherit the last drawable's
		// shift.
		Draw.vec3(shader.offset, 0, 0, 0);
		Draw.endShader();
	}
	
	/**
	 * Zeichnet einen VertexBuffer mit der aktuellen {@link DrawBuf#model} Matrix.
	 */
	public static void draw(VertexBuffer draw, int mode, Shader shader, String texture) {
		// Textur binden
		if(texture != null) {
			TextureManager.bindTexture(texture);
		}
		
		Draw.beginShader(shader.getProgram());
		// Textur an- oder abschalten
		Draw.boolv(shader.use_tex, texture != null);
		
		// Uniforms
		matrix(shader.model, model);
		matrix(shader.view, view);
		matrix(shader.projection, projection);
		Draw.vec3(shader.origin, originX, originY, originZ);
		Draw.vec1(shader.min_alpha, minAlpha);
		Draw.boolv(shader.shade, shade);
		
		Draw.drawBuffer(mode, draw.getVertexCount(), draw.getVertexArrayId());
		Draw.endShader();
	}
	
	/**
	 * Packs one signed byte per axis with X in bits 0-7, Y in 8-15 and Z in 16-23. 127 is +1 and
	 * 129 is -127 as a signed byte, so it stands for -1. DOWN and any other side fall to the
	 * default of -Y.
	 */
	private static int getNormal(Side facing) {
		switch (facing) {
			case UP:
				return 127 << 8;
			case NORTH:
				return 129 << 16;
			case SOUTH:
				return 127 << 16;
			case WEST:
				return 129;
			case EAST:
				return 127;
			default:
				return 129 << 8;
		}
	}
	
	private ByteBuffer buffer;
	private IntBuffer intBuf;
	private int count;
	private boolean drawing;
	
	public DrawBuf(int size) {
		// The size is given in ints; Integer.SIZE / 8 = 4 bytes each, so 0x200000 gives 8388608
		// bytes.
		buffer = ByteBuffer.allocateDirect(Integer.SIZE / 8 * size).order(ByteOrder.nativeOrder());
		intBuf = buffer.asIntBuffer();
	}
	
	/**
	 * Zeichnet den aktuellen Buffer nachdem er auf die GPU uebertragen wurde.
	 */
	public void draw(int mode, Shader shader, String texture) {
		// finish throws unless begin was called, and it sets the limit that uploadBuffer reads.
		finish();
		// The vertex count comes from the upload, because finish has already reset the field count
		// to 0.
		int count = Draw.uploadBuffer(buffer, VBO);
		
		if(texture != null) {
			TextureManager.bindTexture(texture);
		}
		
		Draw.beginShader(shader.getProgram());
		// Textur an- oder abschalten
		Draw.boolv(shader.use_tex, texture != null);
		
		matrix(shader.model, model);
		matrix(shader.view, view);
		matrix(shader.projection, projection);
		Draw.vec3(shader.origin, originX, originY, originZ);
		Draw.vec1(shader.min_alpha, minAlpha);
		Draw.boolv(shader.shade, shade);
		Draw.drawBuffer(mode, count, VAO);
		Draw.endShader();
	}
	
	/**
	 * Beendet den Buffer und erlaubt das zeichnen. Kann nur
	 * aufgerufen werden, wenn {@link #begin()} ausgefuehrt wurde.
	 */
	public void finish() {
		if(!drawing) {
			throw new IllegalStateException("Puffer nicht in Verwendung");
		}
		
		drawing = false;
		// Bytes pro Element * Elemente pro Punkt * Punkte
		buffer.position(0);
		// Each vertex is 9 ints of 4 bytes. For example, 6 vertices give a limit of 4 * 9 * 6 =
		// 216 bytes.
		buffer.limit(4 * 9 * count);
		count = 0;
	}
	
	/**
	 * Schreibt den bisherigen Buffer in das angegebene VertexBuffer in eine VBO
	 */
	public void store(VertexBuffer draw) {
		if(drawing) {
			throw new IllegalStateException("Puffer bereits in Verwendung");
		}
		
		// Uploads whatever lies between the position and limit left by finish. It must therefore
		// come after finish or draw; after begin it throws.
		draw.setVertexCount(Draw.uploadBuffer(buffer, draw.getVertexBufferId()));
	}
	
	/**
	 * Macht es moeglich neue Vertices zum Buffer hinzuzufuegen. Kann 
	 * nur ausgefuehrt werden, wenn der Buffer nicht bereits in Verwendung ist.
	 */
	public void begin() {
		if(drawing) {
			throw new IllegalStateException("Puffer bereits in Verwendung");
		}
		
		drawing = true;
		count = 0;
		// Opens the whole capacity for writing again after finish had cut the limit down.
		buffer.limit(buffer.capacity());
	}
	
	/**
	 * Stellt sicher, dass noch Platz fuer size Integer im Puffer ist, und vergroessert ihn sonst in Schritten von 2 MiB.
	 */
	private void grow(int size) {
		// intBuf has its own position, separate from buffer, and that position is the write
		// cursor.
		if(size > intBuf.remaining()) {
			int cap = buffer.capacity();
			// Rest der aktuellen Kapazitaet, der nicht in ganze Schritte passt
			int ex = cap % 0x200000;
			// Neuen Speicheranteil anhand des noetigen Mehrspeichers uebernehmen
			int alloc = ex + (((intBuf.position() + size) * 4 - ex) / 0x200000 + 1) * 0x200000;
			Log.RENDER.warn("Musste Puffer vergr\u00f6\u00dfern: Alte Gr\u00f6\u00dfe " + cap + " Bytes, neue Gr\u00f6\u00dfe " + alloc + " Bytes.");
			
			int pos = intBuf.position();
			ByteBuffer buf = ByteBuffer.allocateDirect(alloc).order(ByteOrder.nativeOrder());
			// Copies the whole old contents up to its limit. This relies on begin having set limit
			// to the capacity.
			buffer.position(0);
			buf.put(buffer);
			buf.rewind();
			
			buffer = buf;
			// A view on the new buffer starts at position 0, so the saved write position must be
			// restored.
			intBuf = this.buffer.asIntBuffer();
			intBuf.position(pos);
		}
	}
	
	public void put(LocalPos offset, LocalPos pos, int color, int light, Side normal, RenderMaterial material, Vec3f[] positions, float[] uvs) {
		// Swaps the R and B bytes (ARGB to ABGR) to fit a little-endian byte order per vertex. For
		// example, 0xFF112233 becomes 0xFF332211.
		color = (color & 0xff000000) | ((color << 16) & 0x00ff0000) | ((color & 0x0000ff00)) | ((color >> 16) & 0x000000ff);
		// Light also has its low and third bytes swapped, but its top byte is cleared.
		light = ((light << 16) & 0x00ff0000) | (light & 0x0000ff00) | ((light >> 16) & 0x000000ff);
		// 54 = 6 vertices * 9 ints. positions and uvs must hold at least 4 corners, because
		// QUAD_TO_TRI indexes up to 3.
		grow(54);
		// Sets the cursor from count rather than trusting the current position, so writes always
		// follow the last complete vertex.
		intBuf.position(this.count * 9);
		
		for(int s = 0; s < 6; ++s) {
			int n = QUAD_TO_TRI[s];
			// The block offset is computed in double and then cast to float before the model-space
			// corner is added.
			intBuf.put(Float.floatToRawIntBits((float) ((double) pos.getX() + (double) -offset.getX()) + positions[n].x));
			intBuf.put(Float.floatToRawIntBits((float) ((double) pos.getY() + (double) -offset.getY()) + positions[n].y));
			intBuf.put(Float.floatToRawIntBits((float) ((double) pos.getZ() + (double) -offset.getZ()) + positions[n].z));
			intBuf.put(Float.floatToRawIntBits(uvs[n * 2 + 0]));
			intBuf.put(Float.floatToRawIntBits(uvs[n * 2 + 1]));
			intBuf.put(normal != null ? getNormal(normal) : 0);
			intBuf.put(color);
			intBuf.put(light);
			intBuf.put(Float.floatToRawIntBits(material.shinyness));
		}
		
		this.count += 6;
	}
	
	public void put(LocalPos offset, LocalPos pos, int light, Side normal, RenderMaterial material, double x, double y, double z, float u, float v) {
		grow(9);
		intBuf.position(this.count * 9);
		intBuf.put(Float.floatToRawIntBits((float) ((double) pos.getX() + -offset.getX()) + (float) x));
		intBuf.put(Float.floatToRawIntBits((float) ((double) pos.getY() + -offset.getY()) + (float) y));
		intBuf.put(Float.floatToRawIntBits((float) ((double) pos.getZ() + -offset.getZ()) + (float) z));
		intBuf.put(Float.floatToRawIntBits(u));
		intBuf.put(Float.floatToRawIntBits(v));
		intBuf.put(normal != null ? getNormal(normal) : 0);
		// Plain white, opaque; written without a channel swap because all bytes are equal.
		intBuf.put(0xffffffff);
		intBuf.put(((light << 16) & 0x00ff0000) | (light & 0x0000ff00) | ((light >> 16) & 0x000000ff));
		intBuf.put(Float.floatToRawIntBits(material.shinyness));
		this.count++;
	}
	
	public void put(int color, int light, Side normal, RenderMaterial material, double x, double y, double z, double u, double v) {
		grow(9);
		intBuf.position(this.count * 9);
		intBuf.put(Float.floatToRawIntBits((float) x));
		intBuf.put(Float.floatToRawIntBits((float) y));
		intBuf.put(Float.floatToRawIntBits((float) z));
		intBuf.put(Float.floatToRawIntBits((float) u));
		intBuf.put(Float.floatToRawIntBits((float) v));
		intBuf.put(normal != null ? getNormal(normal) : 0);
		intBuf.put((color & 0xff000000) | ((color << 16) & 0x00ff0000) | ((color & 0x0000ff00)) | ((color >> 16) & 0x000000ff));
		intBuf.put(((light << 16) & 0x00ff0000) | (light & 0x0000ff00) | ((light >> 16) & 0x000000ff));
		intBuf.put(Float.floatToRawIntBits(material.shinyness));
		this.count++;
	}
	
	public void put(double x, double y, double z, double u, double v, int color) {
		put(color, 0, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, u, v);
	}
	
	public void put(double x, double y, double z, int color) {
		put(color, 0, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, 0, 0);
	}
	
	public void put(double x, double y, double z, double u, double v, float r, float g, float b, float a) {
		// Channels are expected in 0..1. Values outside that range overflow into the neighbouring
		// byte after the shift.
		put(((int) (a * 255f)) << 24 | ((int) (r * 255f)) << 16 | ((int) (g * 255f)) << 8 | ((int) (b * 255f)), 0, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, u, v);
	}
	
	public void put(double x, double y, double z, double u, double v, int color, int light) {
		put(color, light, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, u, v);
	}
	
	public void put(double x, double y, double z, int color, int light) {
		put(color, light, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, 0, 0);
	}
	
	public void put(double x, double y, double z, double u, double v, float r, float g, float b, float a, int light) {
		put(((int) (a * 255f)) << 24 | ((int) (r * 255f)) << 16 | ((int) (g * 255f)) << 8 | ((int) (b * 255f)), light, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, u, v);
	}
	
	public void put(double x, double y, double z, float r, float g, float b, float a, int light) {
		put(((int) (a * 255f)) << 24 | ((int) (r * 255f)) << 16 | ((int) (g * 255f)) << 8 | ((int) (b * 255f)), light, null, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, 0, 0);
	}
	
	public void put(double x, double y, double z, double u, double v, int color, int light, Side normal) {
		put(color, light, normal, RenderMaterial.NO_DIFFUSE_ALL, x, y, z, u, v);
	}
}
