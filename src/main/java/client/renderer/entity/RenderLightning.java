package client.renderer.entity;

import client.renderer.DrawBuf;
import client.renderer.Render;
import client.renderer.Shader;
import client.window.Draw;

import common.entity.effect.Lightning;
import common.rng.Random;

/**
 * Draws the bolt as a jagged line of crossed quads from 128 blocks up down to its foot, lit by
 * itself and added onto what lies behind. A narrow bright core sits inside two wider, fainter
 * layers of glow. The shape follows the bolt's seed, so it changes with each flash.
 */
public class RenderLightning implements Render<Lightning>
{
    private static final int SEGMENTS = 16;

    public void doRender(Lightning entity, double x, double y, double z, float partialTicks, int light)
    {
        // Each point above the foot strays up to 1.5 blocks further from the one below it.
        Random rand = new Random(entity.boltVertex);
        double[] dx = new double[SEGMENTS + 1];
        double[] dz = new double[SEGMENTS + 1];
        for (int i = 1; i <= SEGMENTS; ++i)
        {
            // dx[0] and dz[0] stay 0, so the foot is exactly at (x, z); the top may stray up to 16
            // * 1.5 = 24 blocks.
            dx[i] = dx[i - 1] + rand.drange(-1.5D, 1.5D);
            dz[i] = dz[i - 1] + rand.drange(-1.5D, 1.5D);
        }

        // Both faces are drawn. Culling is not turned back on.
        Draw.disableCull();
        Draw.enableBlend();
        Draw.blendFlatOverlay();
        // Depth writes are off, so the overlapping glow layers do not hide each other; they are
        // restored below.
        Draw.depthMask(false);
        DrawBuf rb = DrawBuf.getBuffer();
        rb.begin();
        for (int layer = 0; layer < 3; ++layer)
        {
            // Half widths of 0.08, 0.16 and 0.32 blocks.
            double width = 0.08D * (1 << layer);
            // Alphas of 0xFF, 0x3F and 0x0F, over the entity's colour.
            int color = (0xFF >> (layer * 2)) << 24 | entity.color & 0xFFFFFF;
            for (int i = 0; i < SEGMENTS; ++i)
            {
                // Sixteen segments of 8 blocks reach 128 blocks up.
                double y0 = y + i * 8.0D;
                double y1 = y0 + 8.0D;
                quad(rb, x + dx[i], y0, z + dz[i], x + dx[i + 1], y1, z + dz[i + 1], width, 0.0D, color);
                // The second quad is widened along z instead of x, so the pair crosses and shows
                // from every side.
                quad(rb, x + dx[i], y0, z + dz[i], x + dx[i + 1], y1, z + dz[i + 1], 0.0D, width, color);
            }
        }
        rb.draw(Draw.TRIANGLES, Shader.LIGHTING, null);
        Draw.depthMask(true);
        Draw.disableBlend();
    }

    /**
     * One quad from the lower point to the upper one, widened by (wx, wz) on both sides.
     */
    private static void quad(DrawBuf rb, double x0, double y0, double z0, double x1, double y1, double z1, double wx, double wz, int color)
    {
        // Two triangles per quad, six vertices, for Draw.TRIANGLES.
        rb.put(x0 - wx, y0, z0 - wz, color, 0xFFFFFF);
        rb.put(x0 + wx, y0, z0 + wz, color, 0xFFFFFF);
        rb.put(x1 + wx, y1, z1 + wz, color, 0xFFFFFF);
        rb.put(x1 + wx, y1, z1 + wz, color, 0xFFFFFF);
        rb.put(x1 - wx, y1, z1 - wz, color, 0xFFFFFF);
        rb.put(x0 - wx, y0, z0 - wz, color, 0xFFFFFF);
    }
}
