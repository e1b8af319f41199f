/*
 * Immutable record bundling a player character's summary fields, including two world positions.
 */
package common.entity.living;

import common.world.GlobalPos;

public record PlayerCharacter(String name, String info, Alignment align, GlobalPos pos, String type, int level,
		GlobalPos origin)
{
}
