/*
 * Describes why a living entity took damage, using shared constant sources for causes with no
 * attacker and factory methods that build a new source for each hit that involves an entity. Each
 * source carries a color, three message templates and boolean flags for armor bypass, fire,
 * projectile, magic and explosion damage, switched on through chainable setters that return the
 * same instance. Death and kill messages come from formatting those templates with the victim's
 * name and, when there is one, the attacker's name.
 */
package common.entity;

import common.entity.living.Living;
import common.entity.projectile.Projectile;
import common.init.Color;

public class DamageSource {
    /**
     * The constants are configured once here; the setters change the instance and return it, so
     * calling one on a shared constant later would change it for every user.
     */
    public static final DamageSource inFire = new DamageSource(Color.ORANGE, "%s ging in Flammen auf",
            "%s lief ins Feuer, während er mit %s kämpfte", "%s ins Feuer gelaufen").setFireDamage();

    public static final DamageSource onFire = new DamageSource(Color.ORANGE, "%s wurde zu heiß und verbrannte",
            "%s wurde während des Kampfes mit %s geröstet", "%s geröstet").setDamageBypassesArmor().setFireDamage();

    public static final DamageSource hotLiquid =
            new DamageSource(Color.ORANGE, "%s versuchte in einer unangenehm brennenden Flüssigkeit zu schwimmen",
                    "%s fiel beim Versuch %s zu entkommen in eine unangenehm brennende Flüssigkeit",
                    "%s in unangenehm brennender Flüssigkeit gelandet").setFireDamage();

    public static final DamageSource molten = new DamageSource(Color.ORANGE, "%s versuchte dem Magmaregen zu trotzen",
            "%s geriet beim Versuch %s zu entkommen in Magmaregen", "%s in Magmaregen geraten").setFireDamage();

    /**
     * Built with the two-argument constructor, so its kill template is just the gray color
     * followed by "* ".
     */
    public static final DamageSource inWall =
            new DamageSource(Color.GRAY, "%s wurde lebendig begraben").setDamageBypassesArmor();

    public static final DamageSource dry = new DamageSource(Color.GRAY, "%s ist vertrocknet",
            "%s ist beim Versuch %s zu entkommen vertrocknet", "%s vertrocknet").setDamageBypassesArmor();

    public static final DamageSource cactus = new DamageSource(Color.ORK, "%s wurde zu Tode gestochen",
            "%s rannte beim Versuch %s zu entkommen in einen Kaktus", "%s in Kaktus gerannt");

    public static final DamageSource fall =
            new DamageSource(Color.NEON, "%s fiel der Schwerkraft zum Opfer").setDamageBypassesArmor();

    public static final DamageSource outOfWorld =
            new DamageSource(Color.DARK_GRAY, "%s fiel aus der Welt").setDamageBypassesArmor();

    public static final DamageSource generic =
            new DamageSource(Color.LIGHT_GRAY, "%s starb").setDamageBypassesArmor();

    public static final DamageSource magic = new DamageSource(Color.DARK_MAGENTA, "%s wurde durch Magie getötet")
            .setDamageBypassesArmor().setMagicDamage();

    public static final DamageSource anvil = new DamageSource(Color.DARK_RED, "%s wurde von einem fallenden Amboss zerquetscht");

    public static final DamageSource radiation = new DamageSource(Color.GREEN, "%s hat seine Halbwertszeit nicht rechtzeitig erreicht").setDamageBypassesArmor();

    /**
     * A new source is created on each call, so flags set on it affect only this one hit.
     */
    public static DamageSource causeMobDamage(Living mob) {
        return new EntityDamageSource(Color.CRIMSON, "%s wurde von %s erschlagen", "%s wurde von %s mit %s erschlagen",
                "%s erschlagen", "%s mit %s erschlagen", mob);
    }

    public static DamageSource causeLightningDamage(Living mob) {
        // A null mob yields a plain source with no entity; otherwise the mob is named as the
        // killer.
        return mob == null ? new DamageSource(Color.YELLOW, "%s wurde vom Blitz getroffen und gegrillt") :
                new EntityDamageSource(Color.YELLOW, "%s wurde von %s gegrillt", "%s wurde von %s mit %s gegrillt",
                        "%s gegrillt", "%s mit %s gegrillt", mob);
    }

    public static DamageSource causeExterminatusDamage(Living mob) {
        return mob == null ? new DamageSource(Color.DARK_RED, "%s wurde vernichtet") :
                new EntityDamageSource(Color.DARK_RED, "%s wurde von %s vernichtet", "%s wurde von %s mit %s vernichtet",
                        "%s vernichtet", "%s mit %s vernichtet", mob);
    }

    public static DamageSource causeShotDamage(Entity projectile, Entity shooter) {
        // The projectile is passed as the direct source and the shooter as the indirect entity,
        // and the result is flagged as projectile damage.
        return new EntityDamageSourceIndirect(Color.RED, "%s wurde von %s erschossen",
                "%s wurde von %s mit %s erschossen", "%s erschossen", "%s mit %s erschossen",
                projectile, shooter).setProjectile();
    }

    public static DamageSource causeFireballDamage(Projectile fireball, Entity shooter) {
        // Without a shooter, the three-argument constructor makes the fireball both the direct and
        // the indirect entity; both branches are flagged as fire, and the chosen result is then
        // flagged as projectile.
        return (shooter == null ? (new EntityDamageSourceIndirect(Color.YELLOW, "%s wurde von %s flambiert", fireball)).setFireDamage() :
                (new EntityDamageSourceIndirect(Color.YELLOW, "%s wurde von %s flambiert",
                        "%s wurde von %s mit %s flambiert", "%s flambiert", "%s mit %s flambiert",
                        fireball, shooter)).setFireDamage()).setProjectile();
    }

    public static DamageSource causeThrownDamage(Entity source, Entity thrower) {
        return (new EntityDamageSourceIndirect(Color.DARK_GREEN, "%s wurde von %s zu Tode geprügelt",
                "%s wurde von %s mit %s zu Tode geprügelt", "%s zu Tode geprügelt", "%s mit %s zu Tode geprügelt",
                source, thrower)).setProjectile();
    }

    public static DamageSource causeTeleFragDamage(Entity source, Entity replacer) {
        // Teleport displacement ignores armor, so protection never reduces it.
        return (new EntityDamageSourceIndirect(Color.MAGENTA, "%s wurde von %s verdrängt",
                "%s wurde von %s mit %s verdrängt", "%s verdrängt", "%s mit %s verdrängt",
                source, replacer)).setDamageBypassesArmor();
    }

    public static DamageSource causeIndirectMagicDamage(Entity source, Entity mage) {
        return (new EntityDamageSourceIndirect(Color.DARK_MAGENTA, "%s wurde von %s mit Magie getötet",
                "%s wurde von %s mit %s getötet", "%s mit Magie getötet", "%s mit %s getötet",
                source, mage)).setDamageBypassesArmor().setMagicDamage();
    }

    public static DamageSource causeThornsDamage(Entity source) {
        // setIsThornsDamage belongs to the EntityDamageSource type, so it has to come before
        // setMagicDamage, which returns a plain DamageSource.
        return (new EntityDamageSource(Color.ORK, "%s wurde beim Versuch %s zu verletzen getötet",
                "%s durch Dornen getötet", source)).setIsThornsDamage().setMagicDamage();
    }

    public static DamageSource causeExplosionDamage(Living source) {
        // A null source gives an explosion message with no culprit; otherwise the source is named
        // in the message.
        return (source == null || source == null)
                ? (new DamageSource(Color.YELLOW, "%s wurde in die Luft gesprengt")).setExplosion()
                : (new EntityDamageSource(Color.YELLOW, "%s wurde durch %s in die Luft gesprengt",
                "%s in die Luft gesprengt", source)).setExplosion();
    }

    /**
     * Each template already starts with the color's string form, and displayKill also starts with
     * "* ", so the format calls below add neither.
     */
    protected final String display, displayExtra, displayKill;
    protected final Color color;

    /**
     * All flags start false and are only ever switched on, never cleared.
     */
    private boolean isUnblockable, fireDamage, projectile, magicDamage, explosion;

    public boolean isProjectile() {
        return this.projectile;
    }

    public DamageSource setProjectile() {
        this.projectile = true;
        return this;
    }

    public boolean isExplosion() {
        return this.explosion;
    }

    public DamageSource setExplosion() {
        this.explosion = true;
        return this;
    }

    public boolean isUnblockable() {
        return this.isUnblockable;
    }

    /**
     * For example, inFire's display becomes the orange color string followed by "%s ging in
     * Flammen auf".
     */
    protected DamageSource(Color color, String display, String extra, String kill) {
        this.color = color;
        this.display = this.color + display;
        this.displayExtra = this.color + extra;
        this.displayKill = this.color + "* " + kill;
    }

    protected DamageSource(Color color, String display) {
        // The extra template reuses display, which has one %s; when a killer is present,
        // String.format ignores the unused second argument, so the message stays the single-name
        // form.
        this(color, display, display, "");
    }

    /**
     * Defaults to getEntity; both return null in this class and are overridden by the entity-based
     * subclasses.
     */
    public Entity getSourceOfDamage() {
        return this.getEntity();
    }

    public Entity getEntity() {
        return null;
    }

    /**
     * Protected, like setFireDamage, so only this package and subclasses can mark a source as
     * ignoring armor.
     */
    protected DamageSource setDamageBypassesArmor() {
        this.isUnblockable = true;
        return this;
    }

    protected DamageSource setFireDamage() {
        this.fireDamage = true;
        return this;
    }

    public String getDeathMessage(Living victim) {
        // The killer comes from the victim's attacking entity, not from this source, so an
        // environmental source such as inFire still names the last attacker when there is one.
        Living killer = victim.getAttackingEntity();
        return killer != null
                ? String.format(displayExtra, victim.getEnclosedName(color), killer.getEnclosedName(color))
                : String.format(display, victim.getEnclosedName(color));
    }

    public String getKillMessage(Living victim) {
        // Only the victim's name is substituted into the kill template.
        return String.format(displayKill, victim.getEnclosedName(color));
    }

    public boolean isFireDamage() {
        return this.fireDamage;
    }

    public boolean isMagicDamage() {
        return this.magicDamage;
    }

    public DamageSource setMagicDamage() {
        this.magicDamage = true;
        return this;
    }
}
