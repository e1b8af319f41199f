/*
 * Lists an item's held action; Item defaults it to NONE.
 */
package common.item;

import common.util.BaseEnum;

public enum ItemAction implements BaseEnum<ItemAction>
{
    NONE,
    BLOCK,
    AIM
}
