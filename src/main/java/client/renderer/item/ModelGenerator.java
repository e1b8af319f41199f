/*
 * Turns a flat pixel array of an item texture into geometry for an extruded sprite: a front and
 * back face plus thin strips along every edge where a non-transparent pixel borders a transparent
 * or out-of-region one. compileSpans scans the pixels, and checkAdd groups each such edge into a
 * Span keyed by direction and row or column, widening its start and end. bakeModel turns the spans
 * into ModelBoxes at a power-of-two texture scale. compileParts and bakeParts turn them into
 * BlockParts in 0 to 16 units, on a slab from z 7.5 to 8.5.
 */
package client.renderer.item;

import client.renderer.data.ModelBox;

import common.model.BlockFaceUV;
import common.model.BlockPart;
import common.model.BlockPartFace;
import common.util.BaseEnum;
import common.util.Vec3f;
import common.world.Side;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModelGenerator
{
    /**
     * texture is row-major with row width tw·size. tx, ty, w and h pick the region in
     * base-resolution pixels, while x, y, z, width, height and depth give the box it fills.
     * Returns an empty list when the region has no non-transparent pixel.
     */
    public static List<ModelBox> bakeModel(int[] texture, int tx, int ty, int tw, int th, int w, int h, float x, float y, float z, float width, float height, float depth)
    {
        List<ModelBox> parts = new ArrayList<>();
        List<Span> spans = new ArrayList<>();
        int size = 1;

        // largest power-of-two scale at which the texture still fits into the data
        while (size * 2 * tw * size * 2 * th <= texture.length)
        {
            // For tw = th = 16 and 1024 entries, 2·16·2·16 = 1024 fits, so size becomes 2;
            // 4·16·4·16 = 4096 does not, so the loop stops at 2.
            size *= 2;
        }

        // Scans at the scaled resolution, so span positions are scaled pixels relative to the
        // region corner.
        compileSpans(spans, texture, tx * size, ty * size, w * size, h * size, tw * size, th * size);

        if (spans.isEmpty())
        {
            return parts;
        }

        // Front (SOUTH) and back (NORTH) faces cover the whole box at base texture resolution. The
        // front runs u from tx+w back to tx, mirroring it against the back.
        parts.add(new ModelBox(tw, th, tx + w, ty, tx, ty + h, x, y, z, x + width, y + height, z, Side.SOUTH));
        parts.add(new ModelBox(tw, th, tx, ty, tx + w, ty + h, x, y, z + depth, x + width, y + height, z + depth, Side.NORTH));

        for (Span span : spans)
        {
            int x1 = 0, y1 = 0, x2 = 0, y2 = 0, u1 = 0, u2 = 0, v1 = 0, v2 = 0;
            int start = span.getStart(), end = span.getEnd(), adj = span.getAdjacent();
            SpanFacing facing = span.getFacing();

            // Each span becomes a one-pixel strip: UP and DOWN run along x from start to end+1 on
            // row adj, and LEFT and RIGHT run along y. DOWN and RIGHT place geometry on the far
            // edge (adj+1) while still texturing pixel adj. Example: UP with start 2, end 5, adj 3
            // gives x 2..6, y 3, u 2..6, v 3..4.
            switch (facing)
            {
                case UP:
                    u1 = x1 = start;
                    x2 = u2 = 1 + end;
                    v1 = y1 = y2 = adj;
                    v2 = 1 + adj;
                    break;
                case DOWN:
                    u1 = x1 = start;
                    x2 = u2 = 1 + end;
                    v1 = adj;
                    v2 = 1 + adj;
                    y1 = y2 = 1 + adj;
                    break;
                case LEFT:
                    u1 = x1 = x2 = adj;
                    u2 = 1 + adj;
                    v2 = y1 = start;
                    y2 = v1 = 1 + end;
                    break;
                case RIGHT:
                    u1 = adj;
                    u2 = 1 + adj;
                    x1 = x2 = 1 + adj;
                    v2 = y1 = start;
                    y2 = v1 = 1 + end;
                    break;
            }

            // Pixel coordinates are divided by size·w or size·h to map onto the box extent, with
            // the first corner taking y2 and the second y1; the strip spans z to z+depth.
            parts.add(new ModelBox(tw * size, th * size, tx * size + u1, ty * size + v1, tx * size + u2, ty * size + v2,
                x + ((float) x1 / (float) (size * w)) * width, y + ((float) y2 / (float) (size * h)) * height, z, x + ((float) x2 / (float) (size * w)) * width, y + ((float) y1 / (float) (size * h)) * height,
                z + depth, facing.getFacing()));
        }

        return parts;
    }

    /**
     * Starts with one full 16x16 slab from z 7.5 to 8.5 whose NORTH face runs u from 16 to 0, then
     * appends the edge strips from bakeParts.
     */
    public static List<BlockPart> compileParts(int layer, String tex, int[] data, int dw, int dh)
    {
        Map<Side, BlockPartFace> map = new HashMap<>();
        map.put(Side.SOUTH, new BlockPartFace(null, tex, new BlockFaceUV(new float[]{0.0f, 0.0f, 16.0f, 16.0f}, 0)));
        map.put(Side.NORTH, new BlockPartFace(null, tex, new BlockFaceUV(new float[]{16.0f, 0.0f, 0.0f, 16.0f}, 0)));
        List<BlockPart> parts = new ArrayList<>();
        parts.add(new BlockPart(new Vec3f(0.0f, 0.0f, 7.5f), new Vec3f(16.0f, 16.0f, 8.5f), map, null, true));
        parts.addAll(bakeParts(data, dw, dh, tex, layer));
        return parts;
    }

    private static List<BlockPart> bakeParts(int[] data, int dw, int dh, String tex, int layer)
    {
        // Float copies make the 16/w style divisions below floating-point rather than integer
        // division.
        float w = dw;
        float h = dh;
        List<BlockPart> parts = new ArrayList<>();

        for (Span span : compileSpans(data, dw, dh))
        {
            float x1 = 0, y1 = 0, x2 = 0, y2 = 0, u1 = 0, u2 = 0, v1 = 0, v2 = 0, xs = 0, ys = 0;
            float start = span.getStart(), end = span.getEnd(), adj = span.getAdjacent();
            SpanFacing facing = span.getFacing();

            // UP and DOWN take u from start to end+1 scaled by 16/w, and v from the single row adj
            // scaled by 16/(h-1); LEFT and RIGHT swap those roles. Example with w = h = 16: UP
            // with start 2, end 5, adj 3 gives x 2..6, model y 16-3 = 13, u 2..6 and v 3·16/15 =
            // 3.2 for both ends.
            switch (facing)
            {
                case UP:
                    u1 = x1 = start;
                    x2 = u2 = 1 + end;
                    v1 = v2 = y1 = y2 = adj;
                    xs = 16 / w;
                    ys = 16 / (h - 1);
                    break;
                case DOWN:
                    u1 = x1 = start;
                    x2 = u2 = 1 + end;
                    v1 = v2 = adj;
                    y1 = y2 = adj + 1;
                    xs = 16 / w;
                    ys = 16 / (h - 1);
                    break;
                case LEFT:
                    u1 = u2 = x1 = x2 = adj;
                    v2 = y1 = start;
                    y2 = v1 = 1 + end;
                    xs = 16 / (w - 1);
                    ys = 16 / h;
                    break;
                case RIGHT:
                    u1 = u2 = adj;
                    x1 = x2 = adj + 1;
                    v2 = y1 = start;
                    y2 = v1 = 1 + end;
                    xs = 16 / (w - 1);
                    ys = 16 / h;
                    break;
            }

            // Geometry is scaled to 16 units across the texture, then 16 - y flips y so pixel row
            // 0 maps to model y 16.
            float rx = 16 / w;
            float ry = 16 / h;
            x1 *= rx;
            x2 *= rx;
            y1 *= ry;
            y2 *= ry;
            y1 = 16 - y1;
            y2 = 16 - y2;
            u1 *= xs;
            u2 *= xs;
            v1 *= ys;
            v2 *= ys;

            Map<Side, BlockPartFace> map = new HashMap<>();
            map.put(facing.getFacing(), new BlockPartFace(null, tex, new BlockFaceUV(new float[]{u1, v1, u2, v2}, 0)));

            // Each strip is a flat BlockPart with zero extent on one axis (UP at y1, DOWN at y2,
            // LEFT at x1, RIGHT at x2), z from 7.5 to 8.5 to match the slab, and only its one face
            // mapped.
            switch (facing)
            {
                case UP:
                    parts.add(new BlockPart(new Vec3f(x1, y1, 7.5f), new Vec3f(x2, y1, 8.5f), map, null, true));
                    break;
                case DOWN:
                    parts.add(new BlockPart(new Vec3f(x1, y2, 7.5f), new Vec3f(x2, y2, 8.5f), map, null, true));
                    break;
                case LEFT:
                    parts.add(new BlockPart(new Vec3f(x1, y1, 7.5f), new Vec3f(x1, y2, 8.5f), map, null, true));
                    break;
                case RIGHT:
                    parts.add(new BlockPart(new Vec3f(x2, y1, 7.5f), new Vec3f(x2, y2, 8.5f), map, null, true));
                    break;
            }
        }

        return parts;
    }

    /**
     * Treats the whole array as one region of w by h, with row width w.
     */
    private static List<Span> compileSpans(int[] data, int w, int h)
    {
        List<Span> spans = new ArrayList<>();
        compileSpans(spans, data, 0, 0, w, h, w, h);
        return spans;
    }

    /**
     * Visits every pixel of the region row by row. x and y are relative to the region corner,
     * while data is indexed with row width tw. Each non-transparent pixel is tested in all four
     * directions.
     */
    private static void compileSpans(List<Span> spans, int[] data, int tx, int ty, int w, int h, int tw, int th)
    {
        for (int y = 0; y < h; y++)
        {
            for (int x = 0; x < w; x++)
            {
                if (!isTransparent(data, tw, tx + x, ty + y, tx, ty, w, h))
                {
                    checkAdd(SpanFacing.UP, spans, data, x, y, tx, ty, w, h, tw, th);
                    checkAdd(SpanFacing.DOWN, spans, data, x, y, tx, ty, w, h, tw, th);
                    checkAdd(SpanFacing.LEFT, spans, data, x, y, tx, ty, w, h, tw, th);
                    checkAdd(SpanFacing.RIGHT, spans, data, x, y, tx, ty, w, h, tw, th);
                }
            }
        }
    }

    /**
     * Returns early unless the neighbour in this direction is transparent or outside the region,
     * so region borders also produce edges. Otherwise it finds the first span with this facing on
     * the same line (row y for UP and DOWN, column x for LEFT and RIGHT) and widens it, or adds a
     * new span. The search is linear in the span count.
     */
    private static void checkAdd(SpanFacing facing, List<Span> spans, int[] data, int x, int y, int tx, int ty, int w, int h, int tw, int th)
    {
        if (!isTransparent(data, tw, tx + x + facing.getXDirection(), ty + y + facing.getZDirection(), tx, ty, w, h))
        {
            return;
        }

        Span nspan = null;

        for (Span span : spans)
        {
            if (span.getFacing() != facing)
            {
                continue;
            }

            int adj = facing.isYAxis() ? y : x;

            if (span.getAdjacent() == adj)
            {
                nspan = span;
                break;
            }
        }

        int adj = facing.isYAxis() ? y : x;
        int pos = facing.isYAxis() ? x : y;

        if (nspan == null)
        {
            spans.add(new Span(facing, pos, adj));
        }
        else
        {
            nspan.addPosition(pos);
        }
    }

    /**
     * Positions outside tx..tx+w-1 and ty..ty+h-1 count as transparent, and the bounds tests
     * short-circuit before data is indexed. Otherwise the top byte (bits 24 to 31) decides, with 0
     * meaning transparent. Example: 0x00FFFFFF is transparent and 0x01000000 is not.
     */
    private static boolean isTransparent(int[] data, int tw, int x, int y, int tx, int ty, int w, int h)
    {
        return x < tx || y < ty || x >= tx + w || y >= ty + h || ((data[y *tw +x] >> 24) & 0xFF) == 0;
    }

    /**
     * Four edge directions, each with the neighbour offset checkAdd tests (zdir is used as the y
     * offset) and the model side its strip faces. UP looks at row y-1, and LEFT looks at column
     * x-1 and maps to EAST.
     */
    private static enum SpanFacing implements BaseEnum<SpanFacing>
    {
        UP(Side.UP, 0, -1),
        DOWN(Side.DOWN, 0, 1),
        LEFT(Side.EAST, -1, 0),
        RIGHT(Side.WEST, 1, 0);

        private final Side facing;
        private final int xdir;
        private final int zdir;

        private SpanFacing(Side facing, int xdir, int zdir)
        {
            this.facing = facing;
            this.xdir = xdir;
            this.zdir = zdir;
        }

        public Side getFacing()
        {
            return this.facing;
        }

        public int getXDirection()
        {
            return this.xdir;
        }

        public int getZDirection()
        {
            return this.zdir;
        }

        /**
         * UP and DOWN edges are grouped by row y and extended along x; LEFT and RIGHT are grouped
         * by column x and extended along y.
         */
        private boolean isYAxis()
        {
            return this == DOWN || this == UP;
        }
    }

    /**
     * A run of edges with one facing on one line (adjacent). start and end only ever widen, so the
     * span covers every position from the smallest added to the largest.
     */
    private static class Span
    {
        private final SpanFacing facing;
        private int start;
        private int end;
        private final int adjacent;

        public Span(SpanFacing facing, int position, int adjacent)
        {
            this.facing = facing;
            this.start = position;
            this.end = position;
            this.adjacent = adjacent;
        }

        /**
         * A position already within start..end changes nothing, so repeated positions are
         * harmless.
         */
        public void addPosition(int position)
        {
            if (position < this.start)
            {
                this.start = position;
            }
            else if (position > this.end)
            {
                this.end = position;
            }
        }

        public SpanFacing getFacing()
        {
            return this.facing;
        }

        public int getStart()
        {
            return this.start;
        }

        public int getEnd()
        {
            return this.end;
        }

        public int getAdjacent()
        {
            return this.adjacent;
        }
    }
}
