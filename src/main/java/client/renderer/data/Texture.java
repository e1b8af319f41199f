package client.renderer.data;

import client.window.Draw;

/**
 * Holds a GL texture id created on demand; -1 means none exists.
 */
public abstract class Texture
{
    private int id = -1;

    public Texture()
    {

    }

    /**
     * Liefert die OpenGL-Id des Textur-Objektes.
     * @return glTexture-Id
     */
    public int getGlTextureId()
    {
        // The GL texture is created on first request.
        if (id == -1)
        {
            this.id = Draw.createTexture();
        }
        return this.id;
    }

    /**
     * Lösche dieses Textur-Objekt, gib Speicher frei
     * @return glTexture-Id die zuvor genutzt wurde, oder -1
     */
    public int deleteGlTexture()
    {
        if (this.id != -1)
        {
            Draw.deleteTexture(this.id);
            int id = this.id;
            this.id = -1;
            return id;
        }
        return -1;
    }

    /**
     * Lädt die Textur bzw. registriert sie in OpenGL.
     */
    public void loadTexture()
    {
        // default impl is empty
    }
}
