/*
 * Editable per-instance settings for a Part: position offsets, one color per mask entry, and an
 * optional list of color sets to draw from. randomize builds a fresh instance, while copy
 * overwrites this one from another instance of the same part.
 */
package common.entity.living;

import common.rng.Random;

import java.util.ArrayList;
import java.util.List;

public class PartInfo
{
    public final Part part;
    public final int[] colors;
    public int xPos = 0;
    public int yPos = 0;
    public int zPos = 0;
    public List<int[]> randomColors = null;

    public PartInfo(Part part)
    {
        this.part = part;
        this.colors = new int[part.colors];

        for (int z = 0; z < part.colors; ++z)
        {
            // Masked entries start at -1, the rest at 0xFFFFFF.
            this.colors[z] = this.part.alphaMask[z] ? -1 : 0xFFFFFF;
        }
    }

    public PartInfo randomize(Random rand)
    {
        PartInfo info = new PartInfo(this.part);
        info.xPos = this.xPos;
        info.yPos = this.yPos;
        info.zPos = this.zPos;
        // A null or empty list falls back to the current colors; a picked set shorter than
        // part.colors makes arraycopy throw. The new instance has no randomColors of its own.
        int[] c = this.randomColors != null && !this.randomColors.isEmpty() ? rand.pick(this.randomColors) : this.colors;
        System.arraycopy(c, 0, info.colors, 0, this.part.colors);
        return info;
    }

    public void copy(PartInfo info)
    {
        if (this.part != info.part)
            throw new IllegalArgumentException("Teil stimmt nicht überein");
        this.xPos = info.xPos;
        this.yPos = info.yPos;
        this.zPos = info.zPos;
        System.arraycopy(info.colors, 0, this.colors, 0, this.part.colors);

        // The source list is copied into this instance's own list rather than shared; a null
        // source leaves this one null too.
        if (info.randomColors != null)
        {
            if (this.randomColors != null)
                this.randomColors.clear();
            else
                this.randomColors = new ArrayList<>();
            this.randomColors.addAll(info.randomColors);
        }
        else
            this.randomColors = null;
    }
}
