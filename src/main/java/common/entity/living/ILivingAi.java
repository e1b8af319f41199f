/*
 * Contract for the behavior logic of a living entity: update hooks, combat and damage handling,
 * kills and death, interaction, item pickup, radiation, spawn setup and saving through read and
 * write. attack reports a boolean, and initialize takes and returns untyped spawn data.
 */
package common.entity.living;

import common.entity.DamageSource;
import common.entity.Entity;
import common.tags.TagObject;
import common.world.LocalPos;

public interface ILivingAi
{
    void updateLeashed();

    void addRadiation(float amount);

    void updateRadiation();

    void updateItems();

    void updateCombat();

    void update();

    void pickupItems();

    boolean attack(DamageSource source, int amount);

    void onEntityKill(Living entityIn);

    void onFinishDeath();

    void interact(Living entity);

    boolean isAngry();

    void updatePre();

    void updateLiving();

    void doDeath(DamageSource cause);

    void setLastAttack(Entity lastAttacker);

    void read(TagObject tag);

    void write(TagObject tag);

    Living getAttackingEntity();

    Object initialize(Object livingdata);

    void updateSpawn(LocalPos pos);

    void damageOnCollision(Living entity);
}
