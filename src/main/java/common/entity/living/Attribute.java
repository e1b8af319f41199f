/*
 * Three living attributes, each printed through toString as its display label.
 */
package common.entity.living;

import common.util.BaseEnum;

public enum Attribute implements BaseEnum<Attribute>
{
    RADIATION("Strahlung"),
    RADIATION_RESISTANCE("Strahlungsresistenz"),
    MAGIC_RESISTANCE("Magieresistenz");

    private final String display;

    private Attribute(String display)
    {
        this.display = display;
    }

    public String toString()
    {
        return this.display;
    }
}
