package client.util;

import common.util.BaseEnum;

/**
 * Mipmap filtering of the block atlas: NONE turns mipmaps off, NEAREST and LINEAR pick the filter
 * between two mipmap levels.
 */
public enum MipmapType implements BaseEnum<MipmapType>
{
    NONE("Keine"),
    NEAREST("Nächste"),
    LINEAR("Linear");

    private final String display;

    /**
     * This label is what getDisplay returns, not the constant name.
     */
    MipmapType(String name)
    {
        this.display = name;
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }
}
