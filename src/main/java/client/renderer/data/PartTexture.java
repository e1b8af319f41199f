package client.renderer.data;

import client.renderer.Drawing;
import client.renderer.RenderManager;
import client.renderer.TextureManager;
import client.renderer.living.ModelLiving;
import client.renderer.living.VoxelPart;
import client.window.Draw;

import common.entity.living.Living;
import common.entity.living.ModelType;
import common.entity.living.Part;
import common.entity.living.PartInfo;
import common.entity.living.PartSlot;
import common.init.PartMap;
import common.log.Log;
import common.util.Pair;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;

/**
 * Texture for a body part. Its size is fixed at construction from the models of the part's slot,
 * and loading also rebuilds the part's voxels.
 */
public class PartTexture extends Texture
{
    private final Part part;

    /** Breite der Textur */
    private final int width;
    /** Höhe der Textur */
    private final int height;

    /**
     * Gibt den Dateinamen und Pfad zu einem Part zurück.
     *
     * @param entity Entität
     * @param slot Slot
     * @param fallback Ersatz-Part, falls im Slot kein Part ist
     *
     * @return Resourcename der Textur
     */
    public static String getTexturePart(Living entity, PartSlot slot, Part fallback)
    {
        PartInfo partInfo = entity.parts.get(slot);
        // Returns null when the slot is empty and no fallback is given.
        return partInfo == null ? (fallback == null ? null : "part/" + fallback.texture) : "part/" + partInfo.part.texture;
    }

    /**
     * Gibt die mit der Farbe des Parts multiplizierte Farbe zurück.
     *
     * @param entity Entität
     * @param slot Slot
     * @param index Index der Farbe des Parts
     * @param color Ausgangsfarbe
     *
     * @return multiplizierte Farbe
     */
    public static int getTextureColor(Living entity, PartSlot slot, int index, int color)
    {
        PartInfo partInfo = entity.parts.get(slot);

        // An index at or beyond the part's colour count leaves the colour unchanged.
        if (partInfo != null && index < partInfo.part.colors)
        {
            color = Drawing.mulColors(color, partInfo.colors[index], partInfo.part.alphaMask[index]);
        }

        return color;
    }

    /**
     * Gibt die mit der Farbe des Parts multiplizierte Farbe zurück.
     *
     * @param info Info des Parts, aus dem die Farbe entnommen wird
     * @param index Index der Farbe des Parts
     * @param color Ausgangsfarbe
     *
     * @return multiplizierte Farbe
     */
    public static int getTextureColor(PartInfo info, int index, int color)
    {
        if(info != null && index < info.part.colors)
        {
            color = Drawing.mulColors(color, info.colors[index], info.part.alphaMask[index]);
        }
        return color;
    }

	/**
	 * Like getTextureColor, but multiplies with the given tint instead of the part's stored
	 * colour. The part's alpha mask still applies, and a part must be in the slot.
	 */
	public static int getTextureTint(Living entity, PartSlot slot, int index, int color, int tint)
    {
        PartInfo partInfo = entity.parts.get(slot);

        if (partInfo != null && index < partInfo.part.colors)
        {
            color = Drawing.mulColors(color, tint, partInfo.part.alphaMask[index]);
        }

        return color;
    }

    /**
     * Gibt den Dateinamen und Pfad zu einem Part zurück.
     *
     * @param part Part
     *
     * @return Resourcename der Textur
     */
    public static String getTexturePart(Part part)
    {
        return "part/" + part.texture;
    }

    /**
     * Erstellt ein neues Textur-Objekt für Teil-Texturen.
     */
    public PartTexture(Part part)
    {
        this.part = part;
        PartSlot slot = PartMap.getSlot(part);
        Pair<Integer, Integer> size = null;

        // Every model of the slot must report the same size, or construction throws. With no
        // models, size stays null and unboxing it below throws a NullPointerException.
        for(ModelType model : slot.models)
        {
            Pair<Integer, Integer> sub = RenderManager.getRenderObject(model).getTextureSize(slot, part);
            if(size != null && !sub.equals(size))
            {
                throw new IllegalStateException("Modelle für "+part.texture+" haben unterschiedliche Texturauflösungen");
            }
            size = sub;
        }

        width = size.first();
        height = size.second();
    }

    /**
     * Lädt die Textur.
     * */
    @Override
    public void loadTexture()
    {
        int id = this.deleteGlTexture();

        if (id != -1)
        {
            Log.RENDER.debug("Teil-Textur '%s' mit ID #%d wurde gelöscht", part.texture, id);
        }

        PartSlot slot = PartMap.getSlot(part);
        // The image is read from the npc slot folder, while the voxels are keyed by the "part/"
        // name that getTexturePart returns.
        String loc = "npc/" + slot.getName() + "/" + part.texture;
        BufferedImage img = null;

        try
        {
            img = TextureManager.getServerTexture(loc);
        }
        catch (FileNotFoundException e)
        {
            Log.IO.warn("Teil-Textur ist nicht vorhanden: " + loc);
        }

        // Images of another size are dropped for the placeholder, because the pixel array and
        // voxels use the size fixed in the constructor.
        if (img != null && (img.getWidth() != this.width || img.getHeight() != this.height))
        {
            Log.IO.error("Teil-Textur " + loc + " hat die falsche Größe (%d x %d statt %d x %d)", img.getWidth(), img.getHeight(), this.width, this.height);
            img = null;
        }

        if (img == null)
        {
            img = new BufferedImage(this.width, this.height, BufferedImage.TYPE_INT_ARGB);
            // The placeholder data is read with a row stride of 256, so width and height must fit
            // inside that array.
            img.setRGB(0, 0, this.width, this.height, TextureManager.DUMMY_DATA_XL, 0, 256);
        }

        int tex = this.getGlTextureId();
        Draw.bindTexture(tex);
        Draw.setParams(false, false, false, false, 1.0F);
        Draw.uploadTexture(img);

        // Pixels are read back with stride equal to width for voxel generation.
        int[] data = new int[this.width * this.height];
        img.getRGB(0, 0, this.width, this.height, data, 0, this.width);

        // Voxel-Daten erzeugen
        for(ModelType model : slot.models)
        {
            ModelLiving render = RenderManager.getRenderObject(model);
            VoxelPart voxel = render.makeVoxels("part/" + part.texture, data, slot, part);
            // put returns the replaced voxels and remove the removed ones, so old voxels are
            // discarded either way.
            if(voxel != null) // Replace / Put
                voxel = render.voxels.put(part, voxel);
            else // Keine Voxel mehr: alte entfernen
                voxel = render.voxels.remove(part);
            if(voxel != null) // Delete old
                voxel.discard();
        }

        Log.RENDER.debug("Teil-Textur '%s' wurde mit ID #%d geladen", part.texture, tex);
    }
}
