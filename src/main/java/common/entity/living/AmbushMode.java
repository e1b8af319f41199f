package common.entity.living;

import common.util.BaseEnum;

import java.util.function.BiPredicate;

/**
 * Conditions for whether an npc may ambush a target. The health modes need the npc at a share of
 * its max health; with 20 max, SAFE needs about 7.02, RISKY 6.15 and VERY_RISKY 4.17.
 * SAFE_AND_HEALTHIER also needs a weaker target.
 */
public enum AmbushMode implements BaseEnum<AmbushMode>
{
    ALWAYS((npc, entity) -> true),
    NEVER((npc, entity) -> false),
    SAFE_AND_HEALTHIER((npc, entity) -> npc.getHealth() >= npc.getMaxHealth() / 2.85F && entity.getHealth() < npc.getHealth()),
    SAFE((npc, entity) -> npc.getHealth() >= npc.getMaxHealth() / 2.85F),
    RISKY((npc, entity) -> npc.getHealth() >= npc.getMaxHealth() / 3.25F),
    VERY_RISKY((npc, entity) -> npc.getHealth() >= npc.getMaxHealth() / 4.8F);

    private final BiPredicate<Living, Living> predicate;

    AmbushMode(BiPredicate<Living, Living> predicate)
    {
        this.predicate = predicate;
    }

    public BiPredicate<Living, Living> getPredicate()
    {
        return this.predicate;
    }
}
