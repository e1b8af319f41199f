/*
 * Enumerates seven property kinds as a BaseEnum.
 */
package common.properties;

import common.util.BaseEnum;

public enum PropertyType implements BaseEnum<PropertyType>
{
    BOOLEAN,
    INT,
    ROTATABLE,
    DIRECTIONAL,
    SNOW_LAYERS,
    RAIL_DIRECTION,
    GENERIC
}
