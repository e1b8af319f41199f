/*
 * Defines a fixed catalogue of character-customisation slots, each tied to the model types it
 * applies to and marked as required or optional. Every constant goes through one of three private
 * constructors that all chain into the last one, which hands the name and display text to the
 * Enumeration base and copies the model types into a set. VALUES is declared after every constant,
 * so Java's static initialisation order has already created them all when values(PartSlot.class)
 * runs.
 */
package common.entity.living;

import common.util.Enumeration;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PartSlot extends Enumeration<PartSlot>
{
	/**
	 * Shared model list for slots that fit all four humanoid-shaped models. It must be declared
	 * above the constants that use it, because a null array passed to Collections.addAll in the
	 * constructor would throw.
	 */
	private static final ModelType[]	HUMANOIDS				= {ModelType.HUMANOID, ModelType.ARACHNOID,
			ModelType.DWARF, ModelType.HALFLING};

	// checkformat: off
	public static final PartSlot		BODY					= new PartSlot("body", "K\u00f6rper", true, ModelType.HUMANOID);
	/**
	 * Each humanoid-shaped model gets its own required body slot. ARACHNOID instead has three
	 * required slots: torso, lower body and legs.
	 */
	public static final PartSlot		DWARF_BODY				= new PartSlot("dwarf_body", "K\u00f6rper", true, ModelType.DWARF);
	public static final PartSlot		HALFLING_BODY			= new PartSlot("halfling_body", "K\u00f6rper", true, ModelType.HALFLING);
	public static final PartSlot		ARACHNOID_TORSO			= new PartSlot("arachnoid_torso", "Oberk\u00f6rper", true, ModelType.ARACHNOID);
	public static final PartSlot		ARACHNOID_BODY			= new PartSlot("arachnoid_body", "Unterk\u00f6rper", true, ModelType.ARACHNOID);
	public static final PartSlot		ARACHNOID_LEGS			= new PartSlot("arachnoid_legs", "Beine", true, ModelType.ARACHNOID);
	public static final PartSlot		HAIR					= new PartSlot("hair", "Haare", HUMANOIDS);
	public static final PartSlot		FACE_DETAIL				= new PartSlot("face_detail", "Gesicht", HUMANOIDS);
	public static final PartSlot		FACE_PAINT				= new PartSlot("face_paint", "Makeup", HUMANOIDS);
	public static final PartSlot		EYES					= new PartSlot("eyes", "Augen", HUMANOIDS);
	public static final PartSlot		EYEBROWS				= new PartSlot("eyebrows", "Augenbrauen", HUMANOIDS);
	public static final PartSlot		MOUTH					= new PartSlot("mouth", "Mund", HUMANOIDS);
	public static final PartSlot		BEARD					= new PartSlot("beard", "Bart", HUMANOIDS);
	public static final PartSlot		OVER_HEAD				= new PartSlot("over_head", "\u00dcber Kopf", HUMANOIDS);
	public static final PartSlot		EARS_HORNS				= new PartSlot("ears_horns", "Ohren / H\u00f6rner", HUMANOIDS);
	public static final PartSlot		HORNS					= new PartSlot("horns", "H\u00f6rner", HUMANOIDS);
	public static final PartSlot		EARS					= new PartSlot("ears", "Ohren", HUMANOIDS);
	/**
	 * WINGS and AURA accept only HUMANOID, unlike most head slots, which accept all four HUMANOIDS
	 * models.
	 */
	public static final PartSlot		WINGS					= new PartSlot("wings", "Fl\u00fcgel", ModelType.HUMANOID);
	public static final PartSlot		CLAWS					= new PartSlot("claws", "Klauen", HUMANOIDS);
	public static final PartSlot		AURA					= new PartSlot("aura", "Aura", ModelType.HUMANOID);
	public static final PartSlot		HEAD_DECO				= new PartSlot("head_deco", "Kopfschmuck", HUMANOIDS);
	public static final PartSlot		CROWN					= new PartSlot("crown", "Krone", HUMANOIDS);
	public static final PartSlot		HAT						= new PartSlot("hat", "Kopfbedeckung", HUMANOIDS);
	/**
	 * HUMANOID and ARACHNOID share one top, while DWARF and HALFLING have their own. No bottom
	 * slot lists ARACHNOID.
	 */
	public static final PartSlot		TOP						= new PartSlot("top", "Oberteil", ModelType.HUMANOID, ModelType.ARACHNOID);
	public static final PartSlot		TOP_DWARF				= new PartSlot("top_dwarf", "Oberteil", ModelType.DWARF);
	public static final PartSlot		TOP_HALFLING			= new PartSlot("top_halfling", "Oberteil", ModelType.HALFLING);
	public static final PartSlot		BOTTOM					= new PartSlot("bottom", "Hosen", ModelType.HUMANOID);
	public static final PartSlot		BOTTOM_DWARF			= new PartSlot("bottom_dwarf", "Hosen", ModelType.DWARF);
	public static final PartSlot		BOTTOM_HALFLING			= new PartSlot("bottom_halfling", "Hosen", ModelType.HALFLING);
	public static final PartSlot		CAPE					= new PartSlot("cape", "Umhang", ModelType.HUMANOID);
	public static final PartSlot		OUTFIT					= new PartSlot("outfit", "Outfit", ModelType.HUMANOID);
	/**
	 * SLIME_GEL is the only required slime slot. Core, eyes and mouth default to optional through
	 * the three-argument constructor.
	 */
	public static final PartSlot		SLIME_GEL				= new PartSlot("slime_gel", "Gel", true, ModelType.SLIME);
	public static final PartSlot		SLIME_CORE				= new PartSlot("slime_core", "Kern", ModelType.SLIME);
	public static final PartSlot		SLIME_EYES				= new PartSlot("slime_eyes", "Augen", ModelType.SLIME);
	public static final PartSlot		SLIME_MOUTH				= new PartSlot("slime_mouth", "Mund", ModelType.SLIME);
	/**
	 * Single-model slots reuse the model's name and are required, so SHEEP is the mandatory body
	 * and SHEEP_WOOL is an optional extra on the same model.
	 */
	public static final PartSlot		SHEEP					= new PartSlot(ModelType.SHEEP);
	public static final PartSlot		SHEEP_WOOL				= new PartSlot("sheep_wool", "Wolle", ModelType.SHEEP);
	public static final PartSlot		SPACE_MARINE			= new PartSlot(ModelType.SPACE_MARINE);
	public static final PartSlot		DRAGON					= new PartSlot(ModelType.DRAGON);
	public static final PartSlot		MOUSE					= new PartSlot(ModelType.MOUSE);
	public static final PartSlot		COW						= new PartSlot(ModelType.COW);
	public static final PartSlot		PIG						= new PartSlot(ModelType.PIG);
	public static final PartSlot		CHICKEN					= new PartSlot(ModelType.CHICKEN);
	public static final PartSlot		RABBIT					= new PartSlot(ModelType.RABBIT);
	public static final PartSlot		FOX						= new PartSlot(ModelType.FOX);
	public static final PartSlot		WOLF					= new PartSlot(ModelType.WOLF);
	public static final PartSlot		CAT						= new PartSlot(ModelType.CAT);
	public static final PartSlot		BAT						= new PartSlot(ModelType.BAT);
	public static final PartSlot		HORSE					= new PartSlot(ModelType.HORSE);
	// checkformat: on

	@SuppressWarnings("unchecked")
	public static final PartSlot[]	VALUES					= values(PartSlot.class);

	/**
	 * Duplicate model types passed to a constructor collapse to one entry. The reference is final,
	 * but the set itself stays mutable.
	 */
	public final Set<ModelType>		models					= new HashSet<>();

	/**
	 * True for slots built with the flag set or through the single-model constructor, and false
	 * for those built with the three-argument constructor.
	 */
	public final boolean			required;

	private PartSlot(ModelType model)
	{
		// Builds a required slot whose name comes from the model and whose display text is always
		// the body label, for models with just one mandatory part.
		this(model.name, "K\u00f6rper", true, model);
	}

	private PartSlot(String name, String display, ModelType... models)
	{
		// Defaults to an optional slot, so only an explicit true or the single-model form yields a
		// required one.
		this(name, display, false, models);
	}

	private PartSlot(String name, String display, boolean required, ModelType... models)
	{
		super(name, display);
		// Order of models is not kept, because they go into a HashSet.
		Collections.addAll(this.models, models);
		this.required = required;
	}
}
