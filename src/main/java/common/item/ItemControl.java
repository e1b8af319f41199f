/*
 * Lists the four controls passed to an InteractionHandler.
 */
package common.item;

import common.util.BaseEnum;

public enum ItemControl implements BaseEnum<ItemControl>
{
    PRIMARY,
    SECONDARY,
    TERTIARY,
    QUARTERNARY
}
