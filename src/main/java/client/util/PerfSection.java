/*
 * Times the sections of each frame. enter() ends the previously entered section by storing its
 * elapsed time, and swap() at a frame boundary records the total frame time and flips between two
 * result slots. getLast reads the slot of the frame just finished while the current frame writes
 * the other.
 */
package client.util;

import common.log.Log;
import common.util.BaseEnum;

public enum PerfSection implements BaseEnum<PerfSection>
{
    TIMING("Timing"),
    INPUT("Input"),
    TICK("Tick"),
    UPDATE("Update"),
    RENDER("Render"),
    GUI("Gui"),
    REST("Rest"),
    SWAP("Swap"),
    EVENTS("Events"),
    WAIT("Wait");

    private static PerfSection section;
    private static int swap;
    private static long start, total;

    private final String display;
    private long time;
    private long[] last = new long[2];

    PerfSection(String name)
    {
        this.display = name;
    }

    public void enter()
    {
        this.time = Log.getTime();

        // time turns from a start stamp into a duration here: INPUT entered at 100 and TICK at 130
        // gives INPUT 30.
        if(section != null)
            section.last[swap] = section.time = this.time - section.time;

        section = this;
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    public long getLast()
    {
        return this.last[swap ^ 1];
    }

    public static void swap()
    {
        long current = Log.getTime();
        total = current - start;
        start = current;
        swap ^= 1;
    }

    public static long getTotal(boolean wait)
    {
        // With wait false, the last WAIT duration is removed from the frame total.
        return total - (wait ? 0 : WAIT.getLast());
    }
}
