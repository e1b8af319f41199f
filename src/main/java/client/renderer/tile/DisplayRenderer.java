/*
 * Draws each display block as a flat square textured from the block's pixel array, keeping one
 * texture per block position in a static map keyed "display/x,y,z". getTexture creates that
 * texture on first use and copies the pixels again only when the block's lastUpdated value differs
 * from the stored one. It also stamps the entry with the current time. renderElements turns and
 * scales the square and draws it with that texture, and unloadTextures deletes every cached
 * texture and empties the map.
 */
package client.renderer.tile;

import client.renderer.DrawBuf;
import client.renderer.Drawing;
import client.renderer.TextureManager;
import client.renderer.data.DynamicTexture;
import client.renderer.data.Texture;
import client.tileentity.ClientDisplay;

import common.block.Rotatable;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DisplayRenderer extends ElementRenderer<ClientDisplay>
{
    /**
     * Cache entry: time is the wall-clock ms of the last lookup, updated is the block's
     * lastUpdated at the last upload, and texture is the name it is registered under.
     */
    private static class TimedTexture
    {
        public long time, updated;
        public String texture;
    }

    private static final Map<String, TimedTexture> DISPLAYS = new HashMap<>();

    private static String getTextureLocation(LocalPos pos)
    {
        return "display/" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    public static void unloadTextures()
    {
        for(TimedTexture tex : DISPLAYS.values())
            TextureManager.deleteTexture(tex.texture);
        DISPLAYS.clear();
    }

    /**
     * Returns the texture name for the block, or null when 256 entries are cached and none has
     * been idle for over a minute.
     */
    private static String getTexture(ClientDisplay te)
    {
        String id = getTextureLocation(te.getPos());
        TimedTexture tex = DISPLAYS.get(id);

        if(tex == null)
        {
            // at most 256 display textures; evict those unused for a minute
            if(DISPLAYS.size() >= 256)
            {
                long now = System.currentTimeMillis();
                Iterator<String> iterator = DISPLAYS.keySet().iterator();

                while(iterator.hasNext())
                {
                    String oid = iterator.next();
                    TimedTexture ttex = DISPLAYS.get(oid);

                    if(now - ttex.time > 60000)
                    {
                        TextureManager.deleteTexture(ttex.texture);
                        iterator.remove();
                    }
                }

                // If no entry was old enough, nothing is created and null goes on to the draw
                // call.
                if(DISPLAYS.size() >= 256)
                    return null;
            }

            tex = new TimedTexture();
            tex.texture = id;
            tex.updated = te.lastUpdated;

            DynamicTexture dtex = new DynamicTexture(te.density, te.density);

            // The texture holds density*density ints, the length ClientDisplay allocates, so the
            // whole pixel array fits.
            System.arraycopy(te.data, 0, dtex.getData(), 0, te.data.length);
            dtex.updateTexture();
            TextureManager.loadTexture(tex.texture, dtex);
            DISPLAYS.put(id, tex);
        }
        else
        {
            if(te.lastUpdated != tex.updated)
            {
                tex.updated = te.lastUpdated;

                Texture texture;

                if((texture = TextureManager.getTexture(tex.texture)) instanceof DynamicTexture)
                {
                    DynamicTexture dtex = (DynamicTexture)texture;

                    // A size mismatch replaces the texture with a fresh density-sized one under
                    // the same name before the copy.
                    if(dtex.getWidth() * dtex.getHeight() != te.data.length)
                    {
                        TextureManager.deleteTexture(tex.texture);
                        TextureManager.loadTexture(tex.texture, dtex = new DynamicTexture(te.density, te.density));
                    }

                    System.arraycopy(te.data, 0, dtex.getData(), 0, te.data.length);
                    dtex.updateTexture();
                }
            }
        }

        // Every lookup refreshes the time, so a display drawn within the last minute is not
        // evicted.
        tex.time = System.currentTimeMillis();
        return tex.texture;
    }

    @Override
    public void renderElements(ClientDisplay te, double x, double y, double z, float partialTicks, int light)
    {
        te.getBlock();
        State state = te.getState();
        // Without a FACING property the block counts as facing south, which leaves the rotation at
        // zero.
        Side dir = state.getProperties().containsKey(Rotatable.FACING) ? state.getValue(Rotatable.FACING) : Side.SOUTH;
        float rot = 0.0F;

        if(dir == Side.NORTH)
            rot = 180.0F;
        else if(dir == Side.WEST)
            rot = 90.0F;
        else if(dir == Side.EAST)
            rot = -90.0F;

        DrawBuf.push();
        DrawBuf.translate((float)x + 0.5F, (float)y + 1.0F, (float)z + 0.5F);
        DrawBuf.rotateY(-rot);
        DrawBuf.translate(-0.5F, 0.0F, -0.4325F);

        // Integer division comes first: density 32 gives 32/16=2, so the scale is
        // 0.0625*0.5=0.03125 and 32 texels span one block; y is negated so rows run downward.
        float density = 1.0F / (te.density / 16);
        DrawBuf.scale(0.0625F * density, -0.0625F * density, 0.0625F * density);
        Drawing.drawTexturedRect(-1, getTexture(te), te.density, te.density, 0, 0, 0, 0, te.density, te.density);

        DrawBuf.pop();
    }
}
