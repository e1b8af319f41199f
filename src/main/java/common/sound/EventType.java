/*
 * Names the two channel types a Sound reports through getChannelType.
 */
package common.sound;

import common.util.BaseEnum;

public enum EventType implements BaseEnum<EventType> {
	SOUND_EFFECT,
	UI_INTERFACE;
}
