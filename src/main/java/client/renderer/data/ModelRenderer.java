/*
 * Represents one part of a hierarchical model: it holds boxes, builds them into its own vertex
 * buffer, and draws that buffer and its child parts through the shared DrawBuf transform stack.
 * The built vertex data is cached, and it is rebuilt only when the requested color or light
 * differs from the last build. render moves to the part's offset and rotation point, applies the
 * rotations, draws this part, and then renders each child recursively, so children inherit this
 * part's transform. The transform methods apply the same pivot and rotation without drawing, so
 * the caller can attach other geometry. Every rebuild adds to the static counters compiledVbos and
 * compileTime.
 */
package client.renderer.data;

import client.renderer.DrawBuf;
import client.renderer.Shader;
import client.renderer.VertexBuffer;
import client.renderer.living.ModelLiving;
import client.window.Draw;

import java.util.ArrayList;
import java.util.List;

public class ModelRenderer extends VertexBuffer
{
    //Variablen zum Tracken der Kompilierung
	public static int compiledVbos;
    /**
     * Sum of nanoseconds spent in compileVbo across all parts; nothing here resets it.
     */
    public static long compileTime;

    /**
     * One shader is shared by the draw call of every part.
     */
    public static Shader shader = Shader.LIGHTING;

    public float textureWidth;
    public float textureHeight;

    private int textureOffsetX;
    private int textureOffsetY;

    public float rotationPointX;
    public float rotationPointY;
    public float rotationPointZ;

    //Rotationswinkel im Bogenmaß
    public float rotateAngleX;
    public float rotateAngleY;
    public float rotateAngleZ;

    public boolean mirror;
    public boolean showModel = true;
    public boolean skipRender;
    /** Ist das Teil gerade ausgeblendet? */
    public boolean isHidden;
    /**
     * Boxes are built into the buffer in list order by compileVbo.
     */
    public List<ModelBox> cubeList = new ArrayList<>();
    /**
     * Stays null until the first addChild; each render path checks for null before walking it.
     */
    public List<ModelRenderer> childModels;

    public float offsetX;
    public float offsetY;
    public float offsetZ;

    //Farbindex dieses Modells
    public int colorIndex;

    //Zustand der gecacheten Vertex-Daten
    private boolean compiled;
    /**
     * Color and light of the last build; together with compiled they decide whether render must
     * rebuild.
     */
    private int lastColor;
    private int lastLight;

    /**
     * Copies the given boxes into this part's own list; texture size and offsets stay 0.
     */
    public ModelRenderer(List<ModelBox> cubes, int colorIndexIn)
    {
        this.cubeList.addAll(cubes);
        this.colorIndex = colorIndexIn;
    }

    public ModelRenderer(int texOffX, int texOffY, int texWidth, int texHeight)
    {
        this.textureWidth = texWidth;
        this.textureHeight = texHeight;
        this.textureOffsetX = texOffX;
        this.textureOffsetY = texOffY;
    }

    /**
     * Also registers this part in the model's boxes list.
     */
    public ModelRenderer(ModelLiving model, int texOffX, int texOffY, int texWidth, int texHeight)
    {
        this(texOffX, texOffY, texWidth, texHeight);
        model.boxes.add(this);
    }

    public void addChild(ModelRenderer renderer)
    {
        if(this.childModels == null)
            this.childModels = new ArrayList<>();

        this.childModels.add(renderer);
    }

    public void addBox(int texOffX, int texOffY, float offX, float offY, float offZ, int width, int height, boolean mirrorIn)
    {
        this.cubeList.add(new ModelBox(this, texOffX, texOffY, offX, offY, offZ, width, height, mirrorIn));
    }

    public void addBox(float offX, float offY, float offZ, int width, int height, int depth)
    {
        this.cubeList.add(new ModelBox(this, this.textureOffsetX, this.textureOffsetY, offX, offY, offZ, width, height, depth, 0.0F));
    }

    public void addBox(int u, int v, float x, float y, float z, int width, int height, int depth)
    {
        this.cubeList.add(new ModelBox(this, u, v, x, y, z, width, height, depth, 0.0F));
    }

    public void addBox(float x, float y, float z, int width, int height, int depth, float scale)
    {
        this.cubeList.add(new ModelBox(this, this.textureOffsetX, this.textureOffsetY, x, y, z, width, height, depth, scale));
    }

    public void addBox(float offX, float offY, float offZ, int width, int height, int depth, int textureWidth, int textureHeight, int textureDepth)
    {
        this.cubeList.add(new ModelBox(this, this.textureOffsetX, this.textureOffsetY, offX, offY, offZ, width, height, depth, textureWidth, textureHeight, textureDepth, 0.0F));
    }

    /**
     * Setzt die Rotations-Punkte um das center der Modell-Elemente
     */
    public void setRotationPoint(float rotationPointXIn, float rotationPointYIn, float rotationPointZIn)
    {
        this.rotationPointX = rotationPointXIn;
        this.rotationPointY = rotationPointYIn;
        this.rotationPointZ = rotationPointZIn;
    }

    /**
     * Render mit allen Transformationen
     */
    public void render(int color, int light, String texture)
    {
        // Hidden parts return before compiling, so they never build or draw, and neither do their
        // children.
        if (this.isHidden || !this.showModel)
        {
            return;
        }
        // The cache holds a single color/light pair, so rendering one part with alternating colors
        // rebuilds it on every call.
        if(!compiled || lastColor != color || lastLight != light)
        {
            compileVbo(color, light);
        }

        // A skipped part is still compiled, but nothing is drawn, including children; returning
        // before the offset translate keeps the stack balanced.
        if(skipRender)
            return;

        // Offsets are applied unscaled, unlike rotation points, and are undone by the inverse
        // translate at the end rather than by push/pop.
        DrawBuf.translate(offsetX, offsetY, offsetZ);

        // With no rotation, the cheaper path translates and then translates back, instead of
        // pushing the matrix.
        if (this.rotateAngleX == 0.0F && this.rotateAngleY == 0.0F && this.rotateAngleZ == 0.0F)
        {
            if (this.rotationPointX == 0.0F && this.rotationPointY == 0.0F && this.rotationPointZ == 0.0F)
            {
                this.renderVbo(texture);

                if (this.childModels != null)
                {
                    for (int k = 0; k < this.childModels.size(); ++k)
                    {
                        this.childModels.get(k).render(color, light, texture);
                    }
                }
            }
            else
            {
                // Rotation points are in 1/16 units; for example, a point of (0, 12, 0) moves by
                // 0.75 on Y, and the identical negated translate below restores it.
                DrawBuf.translate(this.rotationPointX * 0.0625F, this.rotationPointY * 0.0625F, this.rotationPointZ * 0.0625F);
                this.renderVbo(texture);

                if (this.childModels != null)
                {
                    for (int j = 0; j < this.childModels.size(); ++j)
                    {
                        this.childModels.get(j).render(color, light, texture);
                    }
                }

                DrawBuf.translate(-this.rotationPointX * 0.0625F, -this.rotationPointY * 0.0625F, -this.rotationPointZ * 0.0625F);
            }
        }
        else
        {
            // Rotations can't be undone by a simple inverse translate, so the matrix is saved here
            // and restored after the children are drawn.
            DrawBuf.push();
            DrawBuf.translate(this.rotationPointX * 0.0625F, this.rotationPointY * 0.0625F, this.rotationPointZ * 0.0625F);

            // Rotations are applied Z, then Y, then X; changing this order changes the result for
            // parts rotated on more than one axis.
            if (this.rotateAngleZ != 0.0F)
            {
                // 57.295776 is 180/π, which turns the radian angle into degrees.
                DrawBuf.rotateZ(this.rotateAngleZ * 57.295776F);
            }

            if (this.rotateAngleY != 0.0F)
            {
                DrawBuf.rotateY(this.rotateAngleY * 57.295776F);
            }

            if (this.rotateAngleX != 0.0F)
            {
                DrawBuf.rotateX(this.rotateAngleX * 57.295776F);
            }

            this.renderVbo(texture);

            if (this.childModels != null)
            {
                for (int i = 0; i < this.childModels.size(); ++i)
                {
                    this.childModels.get(i).render(color, light, texture);
                }
            }

            DrawBuf.pop();
        }

        DrawBuf.translate(-offsetX, -offsetY, -offsetZ);
    }

    /**
     * Render with rotations only
     */
    public void renderWithRotation(int color, int light, String texture)
    {
        // Unlike render, this ignores skipRender and the offsets, draws no children, and applies
        // rotations in the order Y, X, Z.
        if (this.isHidden || !this.showModel)
        {
            return;
        }
        if(!compiled || lastColor != color || lastLight != light)
        {
            compileVbo(color, light);
        }

        DrawBuf.push();
        DrawBuf.translate(this.rotationPointX * 0.0625F, this.rotationPointY * 0.0625F, this.rotationPointZ * 0.0625F);

        if (this.rotateAngleY != 0.0F)
        {
            DrawBuf.rotateY(this.rotateAngleY * 57.295776F);
        }

        if (this.rotateAngleX != 0.0F)
        {
            DrawBuf.rotateX(this.rotateAngleX * 57.295776F);
        }

        if (this.rotateAngleZ != 0.0F)
        {
            DrawBuf.rotateZ(this.rotateAngleZ * 57.295776F);
        }

        this.renderVbo(texture);
        DrawBuf.pop();
    }

    /**
     * Wendet die Transformationen dieses Teils an, ohne zu rendern
     */
    public void transform()
    {
        // Leaves the pivot and rotations on the current matrix without pushing, so the caller must
        // save and restore it around this call; offsets are not applied.
        if (this.isHidden || !this.showModel)
        {
            return;
        }

        if (this.rotateAngleX != 0.0F || this.rotateAngleY != 0.0F || this.rotateAngleZ != 0.0F)
        {
            DrawBuf.translate(this.rotationPointX * 0.0625F, this.rotationPointY * 0.0625F, this.rotationPointZ * 0.0625F);

            if (this.rotateAngleZ != 0.0F)
            {
                DrawBuf.rotateZ(this.rotateAngleZ * 57.295776F);
            }

            if (this.rotateAngleY != 0.0F)
            {
                DrawBuf.rotateY(this.rotateAngleY * 57.295776F);
            }

            if (this.rotateAngleX != 0.0F)
            {
                DrawBuf.rotateX(this.rotateAngleX * 57.295776F);
            }
        }
        else
        {
            if (this.rotationPointX != 0.0F || this.rotationPointY != 0.0F || this.rotationPointZ != 0.0F)
            {
                DrawBuf.translate(this.rotationPointX * 0.0625F, this.rotationPointY * 0.0625F, this.rotationPointZ * 0.0625F);
            }
        }
    }

    /**
     * Wendet die Transformationen dieses Teils mit zusätzlicher Verschiebung an, ohne zu rendern
     */
    public void transform(float x, float y, float z)
    {
        // The extra shift is added in model units before scaling; for example, rotationPointY 12
        // plus y 2 translates by 14 × 0.0625 = 0.875.
        if (this.isHidden || !this.showModel)
        {
            return;
        }

        if (this.rotateAngleX != 0.0F || this.rotateAngleY != 0.0F || this.rotateAngleZ != 0.0F)
        {
            DrawBuf.translate((this.rotationPointX + x) * 0.0625F, (this.rotationPointY + y) * 0.0625F, (this.rotationPointZ + z) * 0.0625F);

            if (this.rotateAngleZ != 0.0F)
            {
                DrawBuf.rotateZ(this.rotateAngleZ * 57.295776F);
            }

            if (this.rotateAngleY != 0.0F)
            {
                DrawBuf.rotateY(this.rotateAngleY * 57.295776F);
            }

            if (this.rotateAngleX != 0.0F)
            {
                DrawBuf.rotateX(this.rotateAngleX * 57.295776F);
            }
        }
        else
        {
            // The translate is skipped only when the shifted point sums to zero on all three axes.
            if (this.rotationPointX + x != 0.0F || this.rotationPointY + y != 0.0F || this.rotationPointZ + z != 0.0F)
            {
                DrawBuf.translate((this.rotationPointX + x) * 0.0625F, (this.rotationPointY + y) * 0.0625F, (this.rotationPointZ + z) * 0.0625F);
            }
        }
    }

    /**
     * Kompiliert das Gesamtmodell.
     *
     * @param color Farbe der Vertices
     * @param light Licht der Vertices
     */
    private void compileVbo(int color, int light)
    {
        // The cache key is recorded up front, so the next render with the same color and light
        // reuses this build.
        this.compiled = true;
        this.lastColor = color;
        this.lastLight = light;

        long current = System.nanoTime();

        // Uses the buffer returned by DrawBuf.getBuffer: begin starts filling it, finish closes
        // it, and store copies the result into this VertexBuffer.
        DrawBuf rb = DrawBuf.getBuffer();
        rb.begin();

        for (int i = 0; i < this.cubeList.size(); ++i)
        {
            ModelBox box = this.cubeList.get(i);
            // Each box writes its faces with the same color and light, so both are baked into the
            // vertex data.
            box.render(rb, color, light);
        }

        rb.finish();
        rb.store(this);

        compileTime += System.nanoTime() - current;
        ++compiledVbos;
    }

    private void renderVbo(String texture)
    {
        // Draws the stored vertices as triangles with the shared shader and the given texture.
        DrawBuf.draw(this, Draw.TRIANGLES, shader, texture);
    }
}
