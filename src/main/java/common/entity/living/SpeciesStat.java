/*
 * Lists per-species integer stats, each with a fixed default that getDefault returns. Minimum and
 * maximum bounds are separate constants, and nothing here checks that a minimum stays at or below
 * its maximum.
 */
package common.entity.living;

import common.util.BaseEnum;

public enum SpeciesStat implements BaseEnum<SpeciesStat> {

    MELEE_ATTACK_MOVE(100),
    MELEE_ATTACK_DELAY(20),
    
    RANGED_ATTACK_MOVE(100),
    RANGED_ATTACK_DELAY(20),
    RANGED_ATTACK_DISTANCE(15),
    
    LOOT_AMOUNT_MIN(1),
    LOOT_AMOUNT_MAX(3),
    
    EXPERIENCE_VALUE_MIN(2),
    EXPERIENCE_VALUE_MAX(5),
    
    BASE_HEIGHT(180), // cm
    HEIGHT_DEVIATION_MIN(0), // cm
    HEIGHT_DEVIATION_MAX(0), // cm
    ;

    private final int defValue;

    private SpeciesStat(int def) {
        this.defValue = def;
    }

    public int getDefault() {
        return this.defValue;
    }

}
