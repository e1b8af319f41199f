/*
 * Builds a list of texture paths. Each constant below records a fixed path in INTERNAL while the
 * class initializes. register then copies those paths into TEXTURES and appends paths derived from
 * cloud and skybox types, equipment slots and armor entries, and textures exposes that list. clear
 * empties only TEXTURES, so calling clear and then register rebuilds the same list.
 */
package common.init;

import common.dimension.CloudType;
import common.dimension.SkyboxType;
import common.item.ItemTags;

import java.util.ArrayList;
import java.util.List;

public abstract class Textures
{
	/**
	 * Declared above the texture constants because static fields initialize in textual order, and
	 * each constant's add call needs this list to exist already.
	 */
	private static final List<String> INTERNAL = new ArrayList<>();
	private static final List<String> TEXTURES = new ArrayList<>();

	/**
	 * Add an internal base texture
	 */
	private static String add(String texture)
	{
		INTERNAL.add(texture);
		return texture;
	}

	/**
	 * Add a texture to the mapped textures
	 */
	public static String map(String texture)
	{
		//Map texture
		TEXTURES.add(texture);
		return texture;
	}

	/**
	 * Register the internal base textures and all generated textures
	 */
	public static void register()
	{
		//Add internal registered textures
		TEXTURES.addAll(INTERNAL);

		//Add cloud textures
		for (CloudType type : CloudType.values())
			map("world/" + type.getTexture());

		//Add skybox textures
		for (SkyboxType type : SkyboxType.values())
			map("world/" + type.getTexture());

		//Add equipment
		for (Equipment slot : Equipment.ARMOR)
		{
			// Ring slots get no icon of their own; the single icon_ring path added after the loop
			// covers them.
			if (!slot.isRing())
				map("icons/icon_" + slot.getName());
		}

		map("icons/icon_ring");

		//Add armor
		for (ItemTags.ArmorInfo armor : ArmorMap.armor())
		{
			// Only armor types drawn as a layer get textures. For a texture value t, horse armor
			// adds armor/t_horse, and any other type adds armor/t_layer_1 and armor/t_layer_2,
			// plus their _overlay forms when the material can be dyed.
			if (armor.type().isRenderedLayer())
			{
				if (armor.type() == Equipment.HORSE_ARMOR)
				{
					map("armor/" + armor.texture() + "_horse");
				}
				else
				{
					map("armor/" + armor.texture() + "_layer_1");
					map("armor/" + armor.texture() + "_layer_2");

					if (armor.material().canBeDyed())
					{
						map("armor/" + armor.texture() + "_layer_1_overlay");
						map("armor/" + armor.texture() + "_layer_2_overlay");
					}
				}
			}
		}
	}
	
	/**
	 * Reset this registry
	 */
	public static void clear()
	{
		// INTERNAL is kept so register can refill the list; calling register twice without this
		// appends every path again, since a list keeps duplicates.
		TEXTURES.clear();
	}
	
	/**
	 * Get all mapped textures
	 */
	public static List<String> textures()
	{
		// Returns the live list itself, so callers see later register and clear calls.
		return TEXTURES;
	}

	//Shared textures
	public static final String crosshair = add("icons/crosshair");
	public static final String background_dark = add("icons/background_dark");
	public static final String background_inv = add("icons/background_inv");
	public static final String background_rock = add("icons/background_rock");
	public static final String background_wood = add("icons/background_wood");

	//Entities
	public static final String arrow = add("object/arrow");
	public static final String boat = add("object/boat");
	public static final String box = add("object/box");
	public static final String bullet = add("object/bullet");
	public static final String crystal = add("object/crystal");
	public static final String die = add("object/die");
	public static final String experience = add("object/experience");
	public static final String hook = add("object/hook");
	public static final String lead_knot = add("object/lead_knot");
	public static final String minecart = add("object/minecart");
	public static final String missile = add("object/missile");

	//World
	public static final String destroyed = add("world/destroyed");
	public static final String explosion = add("world/explosion");
	public static final String hail = add("world/hail");
	public static final String molten = add("world/molten");
	public static final String moon_phases = add("world/moon_phases");
	public static final String particles = add("world/particles");
	public static final String planet_phases = add("world/planet_phases");
	public static final String rain = add("world/rain");
	public static final String snow = add("world/snow");
	public static final String sun = add("world/sun");
}
