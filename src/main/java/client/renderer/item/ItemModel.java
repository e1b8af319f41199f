/*
 * Record holding an item's baked quads, per-face quad lists, texture name and GUI transforms; a
 * null face list means builtin, and a null texture means 3D in the GUI.
 */
package client.renderer.item;

import client.renderer.data.BakedQuad;

import common.model.GuiPosition;

import java.util.List;

public record ItemModel(List<BakedQuad> getQuads, List<List<BakedQuad>> getFace, String getTexture, GuiPosition getTransforms)
{
    public boolean isBuiltin()
    {
        return this.getFace == null;
    }

    public boolean isGui3d()
    {
        return this.getTexture == null;
    }
}
