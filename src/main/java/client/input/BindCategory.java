/*
 * Groups binds for display; toString returns the German label given to each constant instead of
 * the constant name.
 */
package client.input;

import common.util.BaseEnum;

public enum BindCategory implements BaseEnum<BindCategory> {
    GENERAL("Allgemein"),
    MOVEMENT("Bewegung"),
    INTERACTION("Interaktion"),
    INVENTORY("Inventar");

    private final String name;

    private BindCategory(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
