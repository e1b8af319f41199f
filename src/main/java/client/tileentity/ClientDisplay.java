/*
 * Client-side display block holding a square density-by-density pixel array, filled at first with
 * -16777216, and a lastUpdated stamp.
 */
package client.tileentity;

import java.util.Arrays;

public class ClientDisplay extends TileEntityClient
{
    public final int density;
    public int[] data;
    /**
     * DisplayRenderer re-uploads pixels only when this value changes, so new data is not shown
     * until it does.
     */
    public long lastUpdated;

    public ClientDisplay(int density)
    {
        this.density = density;
        this.data = new int[density * density];
        Arrays.fill(this.data, -16777216);
    }

    @Override
    public int getColor()
    {
        return 0xFF00;
    }
}
