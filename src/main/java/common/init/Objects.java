/*
 * Registers the entity classes under fixed names and assigns each class a numeric id, with lookups
 * in both directions for names and for ids. register() must run once before any lookup finds
 * anything, and the order of its calls fixes the ids.
 */
package common.init;

import common.entity.Entity;
import common.entity.item.Boat;
import common.entity.item.Crystal;
import common.entity.item.Drop;
import common.entity.item.Experience;
import common.entity.item.Explosion;
import common.entity.item.Falling;
import common.entity.item.Knot;
import common.entity.item.Minecart;
import common.entity.item.Nuke;
import common.entity.item.Orb;
import common.entity.item.Tnt;
import common.entity.projectile.Arrow;
import common.entity.projectile.Box;
import common.entity.projectile.Bullet;
import common.entity.projectile.Charge;
import common.entity.projectile.Die;
import common.entity.projectile.Dynamite;
import common.entity.projectile.Egg;
import common.entity.projectile.Fireball;
import common.entity.projectile.Hook;
import common.entity.projectile.Potion;
import common.entity.projectile.Snowball;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class Objects {

	private static final Map<String, Class<? extends Entity>> BY_NAME = new HashMap<>();
	private static final Map<Class<? extends Entity>, String> NAMES = new HashMap<>();
	private static final Map<Integer, Class<? extends Entity>> BY_ID = new HashMap<>();
	private static final Map<Class<? extends Entity>, Integer> IDS = new HashMap<>();

	/**
	 * A name that is already used throws. The id is the name count after insertion, so ids start
	 * at 1 and follow call order: "drop" gets 1 and "bullet" gets 22. Reordering or inserting
	 * calls renumbers the later classes, and calling register() a second time throws on "drop".
	 */
	private static void register(String name, Class<? extends Entity> clazz) {
		if(BY_NAME.containsKey(name))
			throw new IllegalArgumentException("Klasse ist bereits registriert: " + name);
		BY_NAME.put(name, clazz);
		NAMES.put(clazz, name);
		BY_ID.put(BY_NAME.size(), clazz);
		IDS.put(clazz, BY_NAME.size());
	}

	public static int getId(Class<? extends Entity> clazz) {
		Integer i = IDS.get(clazz);
		// 0 is never a real id, so it marks an unregistered class.
		return i == null ? 0 : i.intValue();
	}

	public static Class<? extends Entity> byId(int id) {
		return BY_ID.get(id);
	}

	public static String getName(Class<? extends Entity> clazz) {
		return NAMES.get(clazz);
	}

	public static Class<? extends Entity> byName(String name) {
		return BY_NAME.get(name);
	}

	/**
	 * A view of the live key set, not a copy.
	 */
	public static Set<Class<? extends Entity>> classes() {
		return NAMES.keySet();
	}

	public static void register() {
		register("drop", Drop.class);
		register("experience", Experience.class);
		register("egg", Egg.class);
		register("knot", Knot.class);
		register("arrow", Arrow.class);
		register("snowball", Snowball.class);
		register("fireball", Fireball.class);
		register("charge", Charge.class);
		register("orb", Orb.class);
		register("potion", Potion.class);
		register("box", Box.class);
		register("tnt", Tnt.class);
		register("falling", Falling.class);
		register("boat", Boat.class);
		register("minecart", Minecart.class);
		register("hook", Hook.class);
		register("dynamite", Dynamite.class);
		register("nuke", Nuke.class);
		register("die", Die.class);
		register("explosion", Explosion.class);
		register("crystal", Crystal.class);
		register("bullet", Bullet.class);
	}
}
