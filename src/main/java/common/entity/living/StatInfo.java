/*
 * Holds a character stat with a base value and a random spread.
 */
package common.entity.living;

import common.rng.Random;

public record StatInfo(CharacterStat stat, int base, int add) {

    public int select(Random rand) {
        return rand.range(base, base + add);
    }

}
