/*
 * Contract for entities launched along a direction with speed and spread.
 */
package common.entity.projectile;

public interface IProjectile
{
    void setThrowableHeading(double x, double y, double z, float velocity, float inaccuracy);
}
