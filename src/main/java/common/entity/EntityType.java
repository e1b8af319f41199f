/*
 * Lists broad entity categories, each with a lowercase key and a German display label. Keys are
 * resolved back to constants through a map that is filled once when the class initializes.
 */
package common.entity;

import common.util.BaseEnum;

import java.util.HashMap;
import java.util.Map;

public enum EntityType implements BaseEnum<EntityType> {
    OBJECT("object", "Objekt"),
    VEHICLE("vehicle", "Fahrzeug"),
    PROJECTILE("projectile", "Projektil"),
    EXPLOSIVE("explosive", "Sprengstoff"),
    ANIMAL("animal", "Tier"),
    NPC("npc", "NPC");

    private static final Map<String, EntityType> LOOKUP = new HashMap<>();

    static {
        for (EntityType type : EntityType.values()) {
            LOOKUP.put(type.name, type);
        }
    }

    private final String name;
    private final String display;

    EntityType(String name, String display) {
        this.name = name;
        this.display = display;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDisplay() {
        return this.display;
    }

    /**
     * Matches the lowercase key such as "npc", not the constant name, and returns null for an
     * unknown key.
     */
    public static EntityType getByName(String name) {
        return LOOKUP.get(name);
    }
}
