/*
 * Device states, each pairing a display color with a label; getName and getDisplay from BaseEnum
 * return the lowercased constant name, not this label.
 */
package common.tileentity;

import common.init.Color;
import common.util.BaseEnum;

/** Status eines Gerätes (Funktion, Überhitzung etc.) */
public enum Status implements BaseEnum<Status> {
    OFF(Color.GRAY, "Inaktiv"),
    COOLING(Color.YELLOW, "Abkühlen ..."),
    RUNNING(Color.GREEN, "Aktiv"),
    OVERHEAT(Color.RED, "Überhitzt!"),
    BROKEN(Color.BLACK, "Defekt!");

    public final Color color;
    public final String name;

    private Status(Color color, String name) {
        this.color = color;
        this.name = name;
    }
}
