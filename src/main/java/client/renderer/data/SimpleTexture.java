/*
 * Loads one image into an OpenGL texture, either through the server texture source or from a
 * bundled resource. The server flag chooses the source. Calling loadTexture again first deletes
 * the old GL texture and then uploads into a freshly created one. A missing or unreadable image is
 * replaced by a 64×64 placeholder, so a texture is always uploaded.
 */
package client.renderer.data;

import client.renderer.TextureManager;
import client.util.FileUtils;
import client.window.Draw;

import common.log.Log;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SimpleTexture extends Texture
{
    public final boolean server;
    private final String texture;

    public SimpleTexture(boolean server, String texture)
    {
        this.server = server;
        this.texture = texture;
    }

    @Override
    public void loadTexture()
    {
        // After the delete, getGlTextureId below creates a new id, so a reload never draws into
        // the deleted texture.
        int id = this.deleteGlTexture();

        if (id != -1)
        {
            Log.RENDER.debug("Textur '%s' mit ID #%d wurde gelöscht", texture, id);
        }

        BufferedImage img = null;

        try
        {
            img = server ? TextureManager.getServerTexture(texture)
                    : FileUtils.readImage(FileUtils.getResource(texture));
        }
        catch (FileNotFoundException e)
        {
            Log.IO.warn("Textur ist nicht vorhanden: " + texture);
        }
        catch (IOException e)
        {
            Log.IO.error(e, "Konnte Textur nicht laden: " + texture);
        }

        // Both failure branches leave img null, so a missing file and a read error both fall back
        // to the placeholder.
        if (img == null)
        {
            img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
            img.setRGB(0, 0, 64, 64, TextureManager.DUMMY_DATA_LARGE, 0, 64);
        }

        int tex = this.getGlTextureId();
        Draw.bindTexture(tex);
        Draw.setParams(false, false, false, false, 1.0F);
        Draw.uploadTexture(img);

        Log.RENDER.debug("Textur '%s' wurde mit ID #%d geladen", texture, tex);
    }
}
