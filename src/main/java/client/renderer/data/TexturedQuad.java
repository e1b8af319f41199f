package client.renderer.data;

import client.renderer.DrawBuf;

import common.util.Vec3;
import common.util.Vec3f;
import common.util.Vec3i;
import common.world.Side;

/**
 * Ein Viereck,
 * welches gerendert werden kann.
 */
public class TexturedQuad {
	/**Ein Punkt mit Textur-Koordinaten*/
	public static class PositionTextureVertex {
		public final Vec3 pos;
		public final float texX;
		public final float texY;
		
		/**
		 * Erzeugt einen neuen Punkt mit Positions- und Textur-Koordinaten
		 * @param vector - Position
		 * @param tx - X-Koordinate der Textur (U)
		 * @param ty - Y-Koordinate der Textur (V)
		 */
		public PositionTextureVertex(Vec3 vector, float tx, float ty) {
			this.pos = vector;
			this.texX = tx;
			this.texY = ty;
		}
	}
	
	/**
	 * Vertex indices for the two triangles 0,1,2 and 2,3,0. Slot 5 keeps its default value 0.
	 */
	private static final int[] QUAD_TRI;
	
	static {
		QUAD_TRI = new int[6];
		QUAD_TRI[1] = 1;
		QUAD_TRI[2] = 2;
		QUAD_TRI[3] = 2;
		QUAD_TRI[4] = 3;
	}
	
	/**Punkte, die zu diesem Viereck gehören*/
	public final PositionTextureVertex[] vertices = new PositionTextureVertex[4];
	/**Normale für Lichtberechnung*/
	public final Side normal;
	
	/**
	 * Erzeugt einen neuen Quad
	 * @param u2v1 - Obere rechte Ecke
	 * @param u1v1 - Obere linke Ecke
	 * @param u1v2 - Untere linke Ecke
	 * @param u2v2 - Untere rechte Ecke
	 * @param u1 - Texturen-U links
	 * @param v1 - Texturen-V oben
	 * @param u2 - Texturen-U rechts
	 * @param v2 - Texturen-V unten
	 * @param tw - Texturbreite
	 * @param th - Texturhöhe
	 */
	public TexturedQuad(Vec3 u2v1, Vec3 u1v1, Vec3 u1v2, Vec3 u2v2,
			float u1, float v1, float u2, float v2, float tw, float th) {
		
		// Texture coordinates are given in texels and divided by the texture size. For example,
		// u=8 on a 64 wide texture gives 0.125.
		vertices[0] = new PositionTextureVertex(u2v1, u2 / tw, v1 / th);
		vertices[1] = new PositionTextureVertex(u1v1, u1 / tw, v1 / th);
		vertices[2] = new PositionTextureVertex(u1v2, u1 / tw, v2 / th);
		vertices[3] = new PositionTextureVertex(u2v2, u2 / tw, v2 / th);
		
		normal = calcNormal();
	}
	
	/**
	 * Erzeugt einen neuen Quad
	 * @param verts - Die 4 Ecken des Quads
	 * @param uvs - Textur-Koordinaten
	 * @param tw - Breite der Textur
	 * @param th - Höhe der Textur
	 */
	public TexturedQuad(Vec3[] verts, int[] uvs, float tw, float th) {
		this(verts[0], verts[1], verts[2], verts[3], uvs[0], uvs[1], uvs[2], uvs[3], tw, th);
	}
	
	/**
	 * Erzeugt einen Quad
	 * @param verts - Die 4 Ecken des Quads
	 * @param u1 - Texturen-U links
	 * @param v1 - Texturen-V oben
	 * @param u2 - Texturen-U rechts
	 * @param v2 - Texturen-V unten
	 * @param tw - Texturbreite
	 * @param th - Texturhöhe
	 */
	public TexturedQuad(Vec3[] verts, float u1, float v1, float u2, float v2, float tw, float th) {
		this(verts[0], verts[1], verts[2], verts[3], u1, v1, u2, v2, tw, th);
	}
	
	/**
	 * Invertiert den Quad
	 */
	public void flipFace() {
		// Reversing the vertex order flips the winding. The stored normal is not recomputed.
		PositionTextureVertex[] vertices = new PositionTextureVertex[this.vertices.length];
		for (int i = 0; i < this.vertices.length; i++) {
			vertices[i] = this.vertices[this.vertices.length - i - 1];
		}
		
		System.arraycopy(vertices, 0, this.vertices, 0, this.vertices.length);
	}
	
	/**
	 * Berechnet die nach außen zeigende Normale
	 * @return Die Richtung, in welches das Quad zeigt
	 */
	private Side calcNormal() {
		// The normal comes from the cross product of the edges at vertex 1, so only vertices 0 to
		// 2 matter.
		Vec3 norma = vertices[1].pos.subtractRev(vertices[0].pos);
		Vec3 normb = vertices[1].pos.subtractRev(vertices[2].pos);
		Vec3 norm = normb.cross(norma).normalize();
		
		Vec3f vec = new Vec3f((float) norm.x, (float) norm.y, (float) norm.z);
		float best = 0;
		Side dir = null;
		
		for (Side face : Side.values()) {
			Vec3i dv = face.getDirVector();
			// Y negieren, weil invertiert
			Vec3f dir2 = new Vec3f(dv.getX(), dv.getY() * -1, dv.getZ());
			float dot = vec.dot(dir2);
			// Picks the side with the largest positive dot product. If no side is positive, for
			// example with a degenerate quad, UP is used.
			if (dot >= 0 && dot > best) {
				best = dot;
				dir = face;
			}
		}
		
		return dir == null ? Side.UP : dir;
	}
	
	/**Erzeugt 2 Dreiecke aus den 4 Eckpunkten*/
	public void addTo(DrawBuf renderer, int color, int light) {
		for (int i = 0; i < 6; i++) {
			PositionTextureVertex vertex = vertices[QUAD_TRI[i]];
			// Model positions are in sixteenths of a block.
			renderer.put(vertex.pos.x * (1 / 16D), vertex.pos.y * (1 / 16D), vertex.pos.z * (1 / 16D),
					vertex.texX, vertex.texY, color, light, normal);
		}
	}
}
