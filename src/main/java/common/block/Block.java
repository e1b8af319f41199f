package common.block;

import common.enchantment.EnchantmentHelper;
import common.entity.Entity;
import common.entity.item.Drop;
import common.entity.item.Experience;
import common.entity.living.Attribute;
import common.entity.living.Living;
import common.init.Color;
import common.init.Equipment;
import common.init.SoundMap;
import common.inventory.IInventory;
import common.item.CheatTab;
import common.item.Item;
import common.item.ItemControl;
import common.item.ItemStack;
import common.item.ItemWeight;
import common.model.GuiPosition;
import common.model.Model;
import common.model.RenderMaterial;
import common.properties.Property;
import common.rng.Random;
import common.tileentity.TileEntity;
import common.util.Pair;
import common.util.Vec3;
import common.vars.Vars;
import common.world.AWorldServer;
import common.world.BoundingBox;
import common.world.HitPosition;
import common.world.IBlockArea;
import common.world.IRenderCache;
import common.world.IWorld;
import common.world.LocalPos;
import common.world.Side;
import common.world.State;
import common.world.World;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Gemeinsame Oberklasse aller Blöcke.
 */
public class Block
{

	private static class Product<T> implements Iterable<T[]>
	{

		static class ProductIterator<T> implements Iterator<T[]>
		{
			/**
			 * -2 means not started, -1 means exhausted, 0..n-1 is the first position whose
			 * iterator must advance, and n means all positions are filled.
			 */
			private int                    index     = -2;
			private final T[]              results;
			/**
			 * Iterables are re-iterated when an odometer digit wraps, so each one must yield the
			 * same sequence on every call to iterator().
			 */
			private final Iterable<? extends T>[] iterables;
			private final Iterator<? extends T>[] iterators;

			@SuppressWarnings("unchecked")
			private ProductIterator(final Class<T> clazz, final Iterable<? extends T>[] iterables)
			{
				this.iterables = iterables;
				this.iterators = createArray(Iterator.class, this.iterables.length);
				for (int i = 0; i < this.iterables.length; i++) {
					this.iterators[i] = iterables[i].iterator();
				}
				this.results = createArray(clazz, this.iterators.length);
			}

			private void endOfData()
			{
				this.index = -1;
				Arrays.fill(this.iterators, null);
				Arrays.fill(this.results, null);
			}

			@Override
			public boolean hasNext()
			{
				// The first hasNext only checks that no set is empty: one empty set makes the
				// whole product empty. It returns true even then, so a product with an empty set
				// yields one element first, with index -1.
				if (this.index == -2) {
					this.index = 0;

					for (final Iterator<? extends T> iterator : this.iterators) {
						if (!iterator.hasNext()) {
							this.endOfData();
							break;
						}
					}
					return true;
				}

				// Odometer step: from the last position, every exhausted iterator is restarted and
				// the carry moves left. If position 0 runs out, the product is finished.
				if (this.index >= this.iterators.length) {
					this.index = this.iterators.length - 1;
					while (this.index >= 0) {
						final Iterator<? extends T> iterator = this.iterators[this.index];
						if (iterator.hasNext()) {
							break;
						}

						if (this.index == 0) {
							this.endOfData();
							break;
						}

						final Iterator<? extends T> newIterator = this.iterables[this.index].iterator();
						this.iterators[this.index] = newIterator;
						// If a restarted iterable has no elements, it can no longer repeat its
						// values, so iteration ends.
						if (!newIterator.hasNext()) {
							this.endOfData();
							break;
						}

						this.index--;
					}
				}

				return this.index >= 0 ? true : false;
			}

			@Override
			public T[] next()
			{
				if (!this.hasNext()) {
					throw new NoSuchElementException();
				}

				// Only positions from index onward are advanced; the earlier ones keep their
				// values. For example, with sets {a,b} and {x,y} the results run ax, ay, bx, by.
				while (this.index < this.iterators.length) {
					this.results[this.index] = this.iterators[this.index].next();
					this.index++;
				}

				// The results array is reused between calls, so each caller gets a copy.
				return this.results.clone();
			}
		}

		private final Class<T> clazz;
		private final Iterable<? extends T>[] iterables;

		private Product(final Class<T> clazz, final Iterable<? extends T>[] iterables)
		{
			this.clazz = clazz;
			this.iterables = iterables;
		}

		@Override
		public Iterator<T[]> iterator()
		{
			// The product of zero sets holds one element, the empty tuple, so a block without
			// properties still gets exactly one state.
			return this.iterables.length <= 0 ?
					Collections.singletonList(createArray(this.clazz, 0)).iterator()
					: new ProductIterator<T>(this.clazz, this.iterables);
		}
	}



	/**
	 * Tuples are built as Object[] and then wrapped as lists, because a generic T[] cannot be
	 * created without its class.
	 */
	private static <T> Iterable<List<T>> cartesianProduct(final Iterable<? extends Iterable<? extends T>> sets)
	{
		return arraysAsLists(cartesianProduct(Object.class, sets));
	}

	@SuppressWarnings("unchecked")
	private static <T> Iterable<T[]> cartesianProduct(final Class<T> clazz,
			final Iterable<? extends Iterable<? extends T>> sets)
	{
		return new Product<T>(clazz, toArray(Iterable.class, sets));
	}

	/**
	 * Converts a list of arrays into a list of array Lists whose contents are the same as their
	 * counterpart array
	 *
	 * @param arraysList
	 *            - List of arrays
	 * @return A list of Lists
	 */
	private static <T> Iterable<List<T>> arraysAsLists(final Iterable<Object[]> arraysList)
	{
		final List<List<T>> result = new ArrayList<List<T>>();
		for (final Object[] data : arraysList) {
			@SuppressWarnings("unchecked")
			final List<T> list = Arrays.asList((T[]) data);
			result.add(list);
		}
		return result;
	}

	private static <T> T[] toArray(final Class<? super T> clazz, final Iterable<? extends T> it)
	{
		final List<T> list = new ArrayList<T>();
		for (final T t : it) {
			list.add(t);
		}
		return list.toArray(createArray(clazz, list.size()));
	}

	@SuppressWarnings("unchecked")
	private static <T> T[] createArray(final Class<? super T> clazz, final int length)
	{
		return (T[]) Array.newInstance(clazz, length);
	}

	private static Map<Property, Comparable> createMap(final Iterable<Property> dataType, final Iterable<Comparable> data)
	{
		return populateMap(dataType, data, new LinkedHashMap<Property, Comparable>());
	}

	private static Map<Property, Comparable> populateMap(final Iterable<Property> keys,
			final Iterable<Comparable> values,
			final Map<Property, Comparable> map)
	{
		// Throws NoSuchElementException when there are fewer values than keys (from next) or more
		// values than keys (from the check afterwards).
		final Iterator<Comparable> it = values.iterator();
		for (final Property dt : keys) {
			map.put(dt, it.next());
		}
		if (it.hasNext()) { throw new NoSuchElementException(); }
		return map;
	}

	private static List<Iterable<Comparable>> getAllowedValues(final List<Property> list)
	{
		final List<Iterable<Comparable>> values = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			final Property type = list.get(i);
			values.add(type.getStates());
		}
		return values;
	}

	/**
	 * Sorts the passed array itself. The name order fixes the order of the state list, and so
	 * which state is the base state.
	 */
	private static List<Property> getPropertyList(final Property[] types)
	{
		Arrays.sort(types, new Comparator<Property>() {
			@Override
			public int compare(final Property left, final Property right)
			{
				return left.getName().compareTo(right.getName());
			}
		});

		final List<Property> list = new ArrayList<Property>();
		Collections.addAll(list, types);
		return list;
	}

	/**
	 * Keeps every property that is not in 'rejecting', compared by identity. The inner loop adds a
	 * type only once j reaches the last index without a match.
	 */
	private static List<Property> getPropertyList(final Property[] types, final Property[] rejecting)
	{
		final List<Property> list = new ArrayList<Property>();
		if (rejecting.length > 0) {
			for (final Property type : types) {
				for (int j = 0; j < rejecting.length; j++) {
					if (rejecting[j] == type) {
						break;
					}

					if (j == rejecting.length - 1) {
						list.add(type);
					}
				}
			}
		} else {
			Collections.addAll(list, types);
		}

		// Same name order as getPropertyList(types), so saved and full property lists line up.
		Collections.sort(list, new Comparator<Property>() {
			@Override
			public int compare(final Property left, final Property right)
			{
				return left.getName().compareTo(right.getName());
			}
		});
		return list;
	}

	private static List<State> getStateList(final List<Property> list, final Block block)
	{
		// LinkedHashMap keeps the product order. States are keyed by their full property map so
		// buildTable can find each neighbour state.
		final Map<Map<Property, Comparable>, State> hashmap = new LinkedHashMap<Map<Property, Comparable>, State>();
		final List<State> blockstates = new ArrayList<State>();
		final Iterable<List<Comparable>> types = cartesianProduct(getAllowedValues(list));
		for (final List<Comparable> value : types) {
			final Map<Property, Comparable> map = createMap(list, value);
			final State state = new State(block, map);
			hashmap.put(map, state);
			blockstates.add(state);
		}

		// Tables are built only after every state exists, because each table refers to sibling
		// states.
		for (final State state : blockstates) {
			state.buildTable(hashmap);
		}
		return blockstates;
	}

	/**
	 * For each distinct combination of the saved properties, keeps the first state in the 'states'
	 * order, so the unsaved properties take their earliest values.
	 */
	private static List<State> getStateList(final List<Property> saved, final List<State> states)
	{
		final Set<List<Pair<Property, Comparable>>> prop = new HashSet<List<Pair<Property, Comparable>>>();
		final List<State> valid = new ArrayList<State>();

		for (final State state : states) {
			final List<Pair<Property, Comparable>> props = new ArrayList<Pair<Property, Comparable>>();
			for (final Map.Entry<Property, Comparable> dt : state.getProperties().entrySet()) {
				if (saved.contains(dt.getKey())) {
					props.add(new Pair<Property, Comparable>(dt.getKey(), dt.getValue()));
				}
			}

			// Pair lists are compared by content; properties keep the same order in every state,
			// so equal combinations make equal lists.
			if (!prop.contains(props)) {
				prop.add(props);
				valid.add(state);
			}
		}
		prop.clear();
		return valid;
	}

	/**
	 * Lässt einen Item-Stapel an der Blockposition auf dem Server fallen, sofern Block-Drops aktiviert sind.
	 *
	 * @param world
	 *            - Welt, in der das Item erscheint
	 * @param position
	 *            - Block-Position
	 * @param stack
	 *            - Fallen gelassener Item-Stapel
	 */
	public static void dropItem(final AWorldServer world, final LocalPos position, final ItemStack stack)
	{
		if (Vars.blockDrop) {
			// The offset falls between 0.25 and 0.75, so the drop appears in the middle half of
			// the block.
			final float f = 0.5F, f1 = (1.0F - f) * 0.5F;
			final double dx = world.rand.floatv() * f + (double)f1;
			final double dy = world.rand.floatv() * f + (double)f1;
			final double dz = world.rand.floatv() * f + (double)f1;
			final Drop entity = new Drop(world, position.getX() + dx, position.getY() + dy, position.getZ() + dz, stack);
			entity.setDefaultPickupDelay();
			world.spawnEntityInWorld(entity);
		}
	}

	/**
	 * Lässt Erfahrung an der Blockposition auf dem Server erscheinen, sofern Block-Erfahrung aktiviert ist.
	 * Die Menge wird dabei auf mehrere Erfahrungsobjekte aufgeteilt.
	 *
	 * @param world
	 *            - Welt, in der die Erfahrung erscheint
	 * @param position
	 *            - Block-Position
	 * @param xp
	 *            - Menge an Erfahrung
	 */
	public static void dropExperience(final AWorldServer world, final LocalPos position, int xp)
	{
		if (Vars.blockXp) {
			// A non-positive xp spawns nothing. The amount is split into several orbs until it is
			// used up, for example 25 might become several smaller orbs.
			while (xp > 0) {
				final int j = Experience.getXPSplit(xp);
				xp -= j;
				world.spawnEntityInWorld(new Experience(world, position.getX() + 0.5D, position.getY() + 0.5D, position.getZ() + 0.5D, j));
			}
		}
	}

	/**
	 * Lässt den gesamten Inhalt eines Inventars an der Blockposition auf dem Server fallen.
	 * Jeder Slot wird in Teilstapeln mit zufälliger Bewegung ausgeworfen.
	 * 
	 * @param world
	 *            - Welt, in der die Items erscheinen
	 * @param position
	 *            - Block-Position
	 * @param inventory
	 *            - Auszuleerendes Inventar
	 */
	public static void dropItems(final AWorldServer world, final LocalPos position, final IInventory inventory)
	{
		for (int i = 0; i < inventory.getSizeInventory(); ++i) {
			final ItemStack itemstack = inventory.getStackInSlot(i);

			if (itemstack != null) {
				double posX = position.getX() + world.rand.floatv() * (double)0.8F + (double)0.1F;
				double posY = position.getY() + world.rand.floatv() * (double)0.8F + (double)0.1F;
				final double posZ = position.getZ() + world.rand.floatv() * (double)0.8F + (double)0.1F;

				while (!itemstack.isEmpty()) {
					// Stacks larger than 64 come out in one piece; otherwise pieces of 10 to 30
					// are taken, capped at what remains.
					int j = itemstack.getSize() > 64 ? itemstack.getSize() : 10 + world.rand.zrange(21);
					if (j > itemstack.getSize()) {
						j = itemstack.getSize();
					}
					// The stack is reduced before the copy, so copyData takes data from the shrunk
					// stack. Only the count j comes from the split.
					itemstack.decrSize(j);
					final Drop item = new Drop(world, posX, posY, posZ,
							new ItemStack(itemstack.getItem(), j));
					item.getEntityItem().copyData(itemstack);
					item.motionX = world.rand.gaussian() * 0.05;
					item.motionY = world.rand.gaussian() * 0.05 + 0.2;
					item.motionZ = world.rand.gaussian() * 0.05;
					world.spawnEntityInWorld(item);
				}
			}
		}
	}

	/**
	 * The varargs 'array' comes first, followed by 'types'. Order does not matter to the
	 * constructor, because both are sorted by name.
	 */
	protected static Property[] union(final Property[] types, final Property... array)
	{
		final Property[] data = new Property[array.length + types.length];
		System.arraycopy(array, 0, data, 0, array.length);
		System.arraycopy(types, 0, data, array.length, types.length);
		return data;
	}



	/** Liste aller zum Block gehörenden Zustandeigenschaften, bzw. deren Datentyp */
	private final List<Property>             properties;
	/** Liste aller im Speicherstand gesicherten Zustandseigenschaften des Blocks */
	private final List<Property>             savedProps;
	/** Liste aller zum Block gehörenden Blockzustände */
	private final List<State>                states;
	/** Liste aller im Speicherstand gesicherten Blockzustände */
	private final List<State>                saved;
	/** Korrespondierendes Material des Blocks */
	protected final Material                 material;

	/** Liste aller Objekt-Animationen */
	private final List<Pair<String, Object>> animations = new ArrayList<Pair<String, Object>>();
	/** Ist der Block undurchsichtig? */
	private boolean                          opaque;
	/** Ist der Block als ganzer Würfel dargestellt? */
	private boolean                          cube;
	/** Wird der Block regelmäßig aktualisiert? */
	private boolean                          ticked;
	/** Ist der Block im Röntgenblick sichtbar? */
	private boolean                          xrayable;
	/** Ist der Block wie eine Leiter? */
	private boolean                          ladder;
	/** Farbe des von diesem Block ausgestrahlten Lichts */
	private int                              light;
	/** Level des notwendigen Werkzeugs, wenn Werkzeug */
	private int                              miningLevel;
	/** Regelmäßigkeit der Übernahme eines Nachbarblockfeuers */
	private int                              encouragement;
	/** Wie anfällig ist der Block für Feuer? */
	private int                              flammability;
	/** Wie schwer ist der Block zu zerstören? */
	private int                              hardness;
	/** Blockradioaktivität, welche Strahlung ausgibt */
	private float                            radiation;
	/** Speichert wie rutschig der Block ist */
	private float                            slipperiness;

	/*
	 * -----------------------------------------
	 * Lokale Raumkoordinaten des Blocks
	 * (0.0 bis 1.0, ansetzend auf Blockposition)
	 * Normierte Blockknotenpunkt
	 * -----------------------------------------
	 */
	protected double                                                    minX, minY, minZ, maxX, maxY, maxZ;

	/** Standard-Blockzustand */
	private State defaultState;
	/** Standard-Itemzustand */
	private State itemState;
	/** Anzeigename des Blocks */
	private String                                                      display;
	/** Beschreibungszeilen des Blocks */
	private String[]                                                    description;
	/** Karteireiter wo dieser Block aufgelistet wird */
	private CheatTab tab;
	/** Klang für Bauen und Aufstampfgeräusche des Blocks */
	private String                                                      sound;
	/** Korrespondierendes Werkzeug, um den Block abzubauen */
	private Equipment                                                    miningTool;
	/** Korrespondierendes Item dieses Blocks, oder 'null' */
	private Item                                                        item;
	/** Block, dessen Drop statt des eigenen Items verwendet wird */
	private Block                                                       dropItem;
	/** Eigentliche Oberflächendefinition des Blocks */
	private RenderMaterial                                              render;
	/** Zusatzinformation zum Block */
	private String                                                      info;
	/** Balancierung, wie schnell man durch den Block rennen kann */
	private float                                                       motionFactor;
	/** Beschreibt wie elastisch der Block ist */
	private float                                                       bounceFactor;
	/** Beschreibt wie stark der Block waagerechte Bewegungen abbremst */
	private float                                                       stickyness;
	/** Beschreibt wie das Item des Blocks in GUIs eingebunden ist */
	private GuiPosition                                                 itemPosition;
	/** Beschreibt, unter welchem Darstellungsmodus dieser Block geschrieben wird (optional) */
	private DisplayType                                                 displayType;
	/** Beschreibt die Farbe des Darstellungsmodus, falls wichtig */
	private int                                                         displayColor;
	/** Wenn gesetzt, abweichende Behandlung der Darstellung des Blocks */
	private DisplayHandler                                              displayHandler;

	/**
	 * Primärer Blocksscher Standardkonstruktor. Es werden der Materialart alle relevanten Definitionen
	 * gereicht, welche diesen Block beschreiben, sowie dessen Verhalten, Erscheinung, Abmessungen.
	 * Dieser Konstruktor deklariert einen undurchsichtigen, vollen Würfel.
	 * Die in 'types' angegebenen Zustandsparameter werden nicht im Speicherstand gesichert.
	 *
	 * @param material
	 *            - Schon vorhandene Materialart des Blocks
	 * @param types
	 *            - Nicht gespeicherte Zustandsparameter
	 * @param props
	 *            - Liste seiner Zustandsparameter / Datentypen
	 */
	protected Block(final Material material, final Property types[],
			final Property... props)
	{
		// A levelled tool starts at level 0; an unlevelled tool or no tool gives -1.
		this.miningTool = material.getTool();
		this.miningLevel = material.getTool() == null ?
				-1 : material.getTool().isLevelled() ? 0 : -1;
		this.sound = SoundMap.STONE;
		this.slipperiness = 0.6F;
		this.material = material;
		this.render = RenderMaterial.ROUGH;

		this.setBlockBounds(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F);
		this.opaque = this.cube = true;
		this.motionFactor = 1.0F;
		this.itemPosition = GuiPosition.NORMAL;

		// Must run before getBaseState: the default state is the first of the sorted product,
		// which is every property at its first value.
		this.properties = getPropertyList(props);
		this.states = getStateList(this.properties, this);
		this.setDefaultState(this.getBaseState());

		// 'props' was already sorted in place by the first getPropertyList call.
		this.savedProps = getPropertyList(props, types);
		this.saved = getStateList(this.savedProps, this.states);
		// Hardness is computed from the tool. For example, level 2 gives (2+1)*50 = 150, an
		// unlevelled tool gives 20, and no tool gives 0.
		this.computeHardness();
	}

	/**
	 * Sekundärer Blocksscher Standardkonstruktor. Es werden der Materialart alle relevanten Definitionen
	 * gereicht, welche diesen Block beschreiben, sowie dessen Verhalten, Erscheinung, Abmessungen.
	 * Dieser Konstruktor deklariert einen undurchsichtigen, vollen Würfel.
	 *
	 * Der Unterschied zum primären Konstruktor ist, dass alle Zustandsparameter im Speicherstand
	 * gesichert werden.
	 *
	 * @param material
	 *            - Schon vorhandene Materialart des Blocks
	 * @param params
	 *            - Liste seiner Zustandsparameter / Datentypen
	 */
	public Block(final Material material, final Property... params)
	{
		this(material, new Property[0], params);
	}


	/**
	 * Speichert die Härte des Blocks in einer internen Ganzzahl ab, mit seiner Materialart und Werkzeugart abgestimmt.
	 */
	private void computeHardness()
	{
		if (this.miningTool != null) {
			if (this.miningTool.isLevelled()) {
				this.hardness = (this.miningLevel + 1) * 50;	// Werkzeugabgestimmt und Leveln
			} else {
				this.hardness = 20;	// Werkzeug ohne Level
			}
		} else {
			this.hardness = 0;	// Kein Werkzeug
		}
	}

	/**
	 *
	 * @return all possible property data types
	 */
	public final List<Property> getAllProperties()
	{
		return this.properties;
	}

	public final Block setSound(final String SOUND)
	{
		this.sound = SOUND;
		return this;
	}

	public final Block setNoCube()
	{
		this.opaque = this.cube = false;
		return this;
	}

	public final Block setTransparent()
	{
		this.opaque = false;
		this.cube = true;
		return this;
	}

	public final Block setLight(final int amount)
	{
		this.light = amount;
		return this;
	}

	public final Block setRenderMaterial(final RenderMaterial texture)
	{
		this.render = texture;
		return this;
	}

	protected final Block setTicked()
	{
		this.ticked = true;
		return this;
	}

	public final Block setDisplay(final String name)
	{
		this.display = name;
		return this;
	}

	public final Block setDisplay(final String name, final String... description)
	{
		this.display = name;
		this.description = description;
		return this;
	}

	public final Block setTab(final CheatTab tab)
	{
		this.tab = tab;
		return this;
	}

	/**
	 * The level is stored as given. The tooltip shows level+1, and hardness is (level+1)*50.
	 */
	public final Block setMiningTool(final Equipment type, final int level)
	{
		if (type.isArmor()) { throw new IllegalArgumentException("Typ " + type + " darf keine R\u00fcstung sein"); }
		if (!type.isLevelled()) { throw new IllegalArgumentException("Abbauwerkzeug " + type + " muss Levels besitzen"); }

		this.miningTool = type;
		this.miningLevel = level;
		this.computeHardness();
		return this;
	}

	public final Block setMiningTool(final Equipment type)
	{
		if (type.isArmor()) { throw new IllegalArgumentException("Typ " + type + " darf keine R\u00fcstung sein"); }
		if (type.isLevelled()) { throw new IllegalArgumentException("Abbauwerkzeug " + type + " darf keine Levels besitzen"); }

		this.miningTool = type;
		this.miningLevel = -1;
		this.computeHardness();
		return this;
	}

	public final Block setRadiation(final float amount)
	{
		this.radiation = amount;
		if (amount > 0.0F) {
			this.ticked = true;
		}
		return this;
	}

	public final Block setFlammable(final int chance, final int delta)
	{
		this.encouragement = chance;
		this.flammability = delta;
		return this;
	}

	public final Block setSlipperiness(final float slip)
	{
		this.slipperiness = slip;
		return this;
	}

	/**
	 * Mining tool, sound, render material and tab are copied. Light, hardness overrides and bounds
	 * are not.
	 */
	protected final void copyBasicProperties(final Block blockIn)
	{
		if (blockIn.getMiningTool() != null) {
			if (blockIn.getMiningTool().isLevelled()) {
				this.setMiningTool(blockIn.getMiningTool(), blockIn.getMiningLevel());
			} else {
				this.setMiningTool(blockIn.getMiningTool());
			}
		}

		this.setSound(blockIn.getSound());
		this.setRenderMaterial(blockIn.getRenderMaterial());
		this.setTab(blockIn.getTab());
	}

	public final void setBlockBounds(final float minX, final float minY, final float minZ, final float maxX, final float maxY, final float maxZ)
	{
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	public final void setItem(final Item itemIn)
	{
		this.item = itemIn;
	}

	/**
	 * Also resets the item state, so setItemState must be called afterwards to take effect.
	 */
	public final void setDefaultState(final State state)
	{
		this.itemState = this.defaultState = state;
	}

	public final void setItemState(final State state)
	{
		this.itemState = state;
	}

	public final Block setDropItem(final Block item)
	{
		this.dropItem = item;
		return this;
	}

	public final Block setInfo(final String info)
	{
		this.info = info;
		return this;
	}

	public final Block setMotionFactor(final float factor)
	{
		this.motionFactor = factor;
		return this;
	}

	public final float getMotionFactor()
	{
		return this.motionFactor;
	}

	public final Block setBounceFactor(final float factor)
	{
		this.bounceFactor = factor;
		return this;
	}

	public final float getBounceFactor()
	{
		return this.bounceFactor;
	}

	public final Block setStickyness(final float stick)
	{
		this.stickyness = stick;
		return this;
	}

	public final float getStickyness()
	{
		return this.stickyness;
	}

	public final int getLight()
	{
		return this.light;
	}

	public final String getInfo()
	{
		return this.info;
	}

	public final String getSound()
	{
		return this.sound;
	}

	/**
	 * @return The material type of this block
	 */
	public final Material getMaterial()
	{
		return this.material;
	}

	/**
	 * @return All valid states
	 */
	public final List<State> getValidStates()
	{
		return this.states;
	}

	/**
	 * @return One state for each distinct combination of stored attributes
	 */
	public final List<State> getSavedStates()
	{
		return this.saved;
	}

	/**
	 * @return The first valid state
	 */
	public final State getBaseState()
	{
		return this.states.get(0);
	}

	/**
	 * @return All state-saved properties
	 */
	public final Collection<Property> getSavedProperties()
	{
		return this.savedProps;
	}

	public final boolean isCube()
	{
		return this.cube;
	}

	public final boolean isOpaque()
	{
		return this.opaque;
	}

	public final int getHardness()
	{
		return this.hardness;
	}

	public final boolean isTicked()
	{
		return this.ticked;
	}

	public final double getBlockBoundsMinY()
	{
		return this.minY;
	}

	public final double getBlockBoundsMaxY()
	{
		return this.maxY;
	}

	public final State getState()
	{
		return this.defaultState;
	}

	public final int getMiningLevel()
	{
		return this.miningLevel;
	}

	public final Equipment getMiningTool()
	{
		return this.miningTool;
	}

	public final float getRadiation()
	{
		return this.radiation;
	}

	public final float getSlipperiness()
	{
		return this.slipperiness;
	}

	public final int getFlammability()
	{
		return this.flammability;
	}

	public final int getEncouragement()
	{
		return this.encouragement;
	}

	public final CheatTab getTab()
	{
		return this.tab;
	}

	public final String getDisplay()
	{
		return this.display;
	}

	public final String[] getDescription()
	{
		return this.description;
	}

	public final void getAnimatedTextures(final Map<String, Object> modification)
	{
		for (final Pair<String, Object> dt : this.animations) {
			modification.put(dt.first(), dt.second());
		}
	}

	public final List<Pair<String, Object>> getAnimations()
	{
		return this.animations;
	}

	public final Block addAnimated(final String path, final Object data)
	{
		this.animations.add(new Pair<String, Object>(path, data));
		return this;
	}

	public final RenderMaterial getRenderMaterial()
	{
		return this.render;
	}

	public final GuiPosition getItemPosition()
	{
		return this.itemPosition;
	}

	public final Block setItemPosition(final GuiPosition pos)
	{
		this.itemPosition = pos;
		return this;
	}

	public final DisplayType getDisplayType()
	{
		return this.displayType;
	}

	public final int getDisplayColor()
	{
		return this.displayColor;
	}

	public final Block setDisplayType(final DisplayType type, final int color)
	{
		this.displayType = type;
		this.displayColor = color;
		return this;
	}

	public final Block setDisplayType(final DisplayType type)
	{
		return this.setDisplayType(type, -1);
	}

	public final Block setDisplayHandler(final DisplayHandler handler)
	{
		this.displayHandler = handler;
		return this;
	}

	public final DisplayHandler getDisplayHandler()
	{
		return this.displayHandler;
	}

	public final State getItemState()
	{
		return this.itemState;
	}

	public final Block setXrayVisible()
	{
		this.xrayable = true;
		return this;
	}

	public final boolean isXrayVisible()
	{
		return this.xrayable;
	}

	public final Block setLadder()
	{
		this.ladder = true;
		return this;
	}

	public final boolean isLadder()
	{
		return this.ladder;
	}



	/**
	 * Vom Blocktypen abhängige Zustände
	 */
	/**
	 * Gibt den tatsächlichen Blockzustand abhängig von der Umgebung in der Welt zurück.
	 *
	 * @param state
	 *            - Gespeicherter Blockzustand
	 * @return Blockzustand
	 */
	public State getState(final State state, final IWorld worldIn, final LocalPos pos)
	{
		return state;
	}

	/**
	 * Fügt die Kollisionsboxen des Zustands zur Liste hinzu
	 */
	public void getCollisionBoxes(final State state, final List<BoundingBox> list)
	{
		final BoundingBox box = this.getCollisionBox(state);
		if (box != null) {
			list.add(box);
		}
	}

	/**
	 * Bilden die minimale und maximalen Koordinaten des Blocks
	 */
	public BoundingBox getCollisionBox(final State state)
	{
		return new BoundingBox(this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ);
	}

	/**
	 * Setzt die Blockgrenzen passend zum Zustand
	 */
	public void setBlockBounds(final State state)
	{}

	/**
	 * Berechnet die Box für jeden verschiedenen zu benutzenden Blockzustand vorher im Voraus und
	 * speichert es in den Cache ab.
	 * Bildet die Hitbox und die Kollision des Blocks bei dem Zustand 'state'.
	 * Darf nur nicht so kostspieligt sein, wenn er über viele Blöcke benutzt wird, deswegen soll das
	 * Ergebnis zwischengespeichert werden.
	 */
	public void cacheStates()
	{
		// The block's min/max fields serve as scratch space: setBlockBounds(state) fills them, and
		// they are copied into each state.
		final List<BoundingBox> list = new ArrayList<BoundingBox>();
		for (final State state : this.states) {
			this.setBlockBounds(state);
			state.setBlockBounds(this.minX, this.minY, this.minZ, this.maxX, this.maxY, this.maxZ);
			state.setCollision(this.getCollisionBox(state));
			// Bounds are set again because getCollisionBox may have changed them, and
			// getCollisionBoxes needs the bounds for this state.
			this.setBlockBounds(state);
			this.getCollisionBoxes(state, list);
			state.setCollisions(list.toArray(new BoundingBox[list.size()]));
			list.clear();
		}
		// At the end the shared fields are left holding the default state's bounds.
		this.setBlockBounds(this.defaultState);
	}

	/**
	 * Kollisionsberechnungen
	 */
	public void getCollision(final World world, final LocalPos pos, final State state, final BoundingBox selfMask,
			final List<BoundingBox> results)
	{
		for (final BoundingBox box : state.getCollisions()) {
			final BoundingBox boundingbox = box.offset(pos.getX(), pos.getY(), pos.getZ());
			if (selfMask.intersectsWith(boundingbox)) {
				results.add(boundingbox);
			}
		}
	}

	/**
	 * Kollisionsberechnungen
	 */
	public final BoundingBox getCollision(final World world, final LocalPos pos, final State state)
	{
		final BoundingBox box = state.getCollision();
		return box == null ? null : box.offset(pos.getX(), pos.getY(), pos.getZ());
	}

	/**
	 * Übernimmt die zwischengespeicherten Blockgrenzen des Zustands an der Position.
	 */
	public void setBounds(final IWorld world, final LocalPos pos)
	{
		// Shared mutable bounds: they are overwritten only if this block is at pos, otherwise the
		// previous values stay in place.
		final State state = world.getState(pos);
		if (state.getBlock() == this) {
			this.minX = state.minX;
			this.minY = state.minY;
			this.minZ = state.minZ;
			this.maxX = state.maxX;
			this.maxY = state.maxY;
			this.maxZ = state.maxZ;
		}
	}

	/**
	 * Wird der Block überhaupt strahlverfolgt?
	 */
	public boolean canRayTrace(final State state, final boolean hitLiquids)
	{
		return true;
	}

	/**
	 * Berechnet den nächsten Schnittpunkt eines Strahls mit den Blockgrenzen
	 */
	public HitPosition rayTrace(final World world, final LocalPos pos, Vec3 pos3D, Vec3 look)
	{
		this.setBounds(world, pos);
		pos3D = pos3D.add(-pos.getX(), -pos.getY(), -pos.getZ());
		look = look.add(-pos.getX(), -pos.getY(), -pos.getZ());
		Vec3 vec = pos3D.intermediateX(look, this.minX);
		Vec3 vec1 = pos3D.intermediateX(look, this.maxX);
		Vec3 vec2 = pos3D.intermediateY(look, this.minY);
		Vec3 vec3 = pos3D.intermediateY(look, this.maxY);
		Vec3 vec4 = pos3D.intermediateZ(look, this.minZ);
		Vec3 vec5 = pos3D.intermediateZ(look, this.maxZ);

		if (!this.isInsideYZ(vec)) {
			vec = null;
		}
		if (!this.isInsideYZ(vec1)) {
			vec1 = null;
		}
		if (!this.isInsideXZ(vec2)) {
			vec2 = null;
		}
		if (!this.isInsideXZ(vec3)) {
			vec3 = null;
		}
		if (!this.isInsideXY(vec4)) {
			vec4 = null;
		}
		if (!this.isInsideXY(vec5)) {
			vec5 = null;
		}
		Vec3 vec6 = null;


		// Keeps the nearest of the face hits. On equal distances the earlier face wins, because
		// the comparison is strict.
		if (vec != null && (vec6 == null || pos3D.distanceSq(vec) < pos3D.distanceSq(vec6))) {
			vec6 = vec;
		}
		if (vec1 != null && (vec6 == null || pos3D.distanceSq(vec1) < pos3D.distanceSq(vec6))) {
			vec6 = vec1;
		}
		if (vec2 != null && (vec6 == null || pos3D.distanceSq(vec2) < pos3D.distanceSq(vec6))) {
			vec6 = vec2;
		}
		if (vec3 != null && (vec6 == null || pos3D.distanceSq(vec3) < pos3D.distanceSq(vec6))) {
			vec6 = vec3;
		}
		if (vec4 != null && (vec6 == null || pos3D.distanceSq(vec4) < pos3D.distanceSq(vec6))) {
			vec6 = vec4;
		}
		if (vec5 != null && (vec6 == null || pos3D.distanceSq(vec5) < pos3D.distanceSq(vec6))) {
			vec6 = vec5;
		}

		if (vec6 == null) {
			return null;
		} else {
			Side enumfacing = null;

			// The checks go by identity, and the last match wins if two faces return the same
			// object.
			if (vec6 == vec) {
				enumfacing = Side.WEST;
			}
			if (vec6 == vec1) {
				enumfacing = Side.EAST;
			}
			if (vec6 == vec2) {
				enumfacing = Side.DOWN;
			}
			if (vec6 == vec3) {
				enumfacing = Side.UP;
			}
			if (vec6 == vec4) {
				enumfacing = Side.NORTH;
			}
			if (vec6 == vec5) {
				enumfacing = Side.SOUTH;
			}

			return new HitPosition(HitPosition.ObjectType.BLOCK, vec6.add(pos.getX(), pos.getY(), pos.getZ()), enumfacing, pos);
		}
	}

	/**
	 * Prüft, ob der Punkt innerhalb der Y- und Z-Grenzen liegt.
	 *
	 * @param vec
	 *            - Schnittpunkt mit einer X-Ebene
	 * @return Wahr, wenn trifft
	 */
	private boolean isInsideYZ(final Vec3 vec)
	{
		return vec == null ? false : vec.y >= this.minY && vec.y <= this.maxY && vec.z >= this.minZ && vec.z <= this.maxZ;
	}

	/**
	 * Prüft, ob der Punkt innerhalb der X- und Z-Grenzen liegt.
	 *
	 * @param vec
	 *            - Schnittpunkt mit einer Y-Ebene
	 * @return Wahr, wenn trifft
	 */
	private boolean isInsideXZ(final Vec3 vec)
	{
		return vec == null ? false : vec.x >= this.minX && vec.x <= this.maxX && vec.z >= this.minZ && vec.z <= this.maxZ;
	}

	/**
	 * Prüft, ob der Punkt innerhalb der X- und Y-Grenzen liegt.
	 *
	 * @param vec
	 *            - Schnittpunkt mit einer Z-Ebene
	 * @return Wahr, wenn trifft
	 */
	private boolean isInsideXY(final Vec3 vec)
	{
		return vec == null ? false : vec.x >= this.minX && vec.x <= this.maxX && vec.y >= this.minY && vec.y <= this.maxY;
	}

	/**
	 * Wirkt zusätzliche Beschleunigung auf die Entity, die es berührt.
	 */
	public Vec3 getAcceleration(final World world, final LocalPos pos, final Entity entity, final Vec3 acc)
	{
		return acc;
	}

	/**
	 * Gibt das Item dieses Blocks zurück
	 */
	public Item getItem()
	{
		return this.item;
	}

	public final void onCollideMove(final World world, final LocalPos pos, final Entity entity)
	{
		if (this.stickyness != 0.0F) {
			if (Math.abs(entity.motionY) < 0.1D) {
				// Applies only when vertical speed is below 0.1. For example, stickyness 0.4 with
				// motionY 0 multiplies the horizontal speed by 0.4.
				final double d0 = this.stickyness + Math.abs(entity.motionY) * this.stickyness * 0.5;
				entity.motionX *= d0;
				entity.motionZ *= d0;
			}
		}
	}

	public final void onLandMove(final World world, final Entity entity)
	{
		if (this.bounceFactor == 0.0F) {
			entity.motionY = 0.0D;
		} else if (entity.motionY < 0.0D) {
			// Only a downward speed is reflected, scaled by the bounce factor; an upward speed
			// stays as it is.
			entity.motionY = -entity.motionY * this.bounceFactor;
		}
	}

	public final void onCollideUpdate(final Entity entity)
	{
		// A factor of 0 means web-like behaviour, 1 means no change, and anything else scales
		// horizontal motion every update.
		if (this.motionFactor == 0.0F) {
			entity.setInWeb();
		} else if (this.motionFactor != 1.0F) {
			entity.motionX *= this.motionFactor;
			entity.motionZ *= this.motionFactor;
		}
	}

	public final void onLandUpdate(final World world, final LocalPos pos, final Entity entity, final float distance)
	{
		// Blocks with no bounce pass a multiplier of 1.0 to fall; bouncing blocks pass 0.
		entity.fall(distance, this.bounceFactor == 0.0F ? 1.0F : 0.0F);
	}

	/**
	 * Auflaufereignis bei Kollision mit Entity
	 */
	public void onCollide(final AWorldServer world, final LocalPos pos, final State state, final Entity entity)
	{}



	/**
	 * Grundsätzliche Blockoperationen
	 */
	/**
	 * Wird diese Seite des Blocks gezeichnet?
	 */
	public boolean canRender(final IRenderCache source, final LocalPos pos, final Side side)
	{
		// A face is drawn when the bounds do not reach that edge of the cell. Otherwise it depends
		// on the block at 'pos', which callers pass as the neighbour's position.
		return side == Side.DOWN && this.minY > 0.0D ? true
				: side == Side.UP && this.maxY < 1.0D ? true
						: side == Side.NORTH && this.minZ > 0.0D ? true
								: side == Side.SOUTH && this.maxZ < 1.0D ? true
										: side == Side.WEST && this.minX > 0.0D ? true
												: side == Side.EAST && this.maxX < 1.0D ? true
														: !source.getState(pos).getBlock().isOpaque();
	}

	/**
	 * Gibt das Standardmodell des Blocks zurück, ein voller Würfel mit derselben Textur auf allen Seiten
	 */
	public Model getModel(final String name, final State state)
	{
		return new Model(name).add().all();
	}

	/**
	 * Auswahlbox des Blocks an der Position
	 */
	public final BoundingBox getSelectionBox(final LocalPos pos)
	{
		return new BoundingBox(pos.getX() + this.minX, pos.getY() + this.minY, pos.getZ() + this.minZ, pos.getX() + this.maxX, pos.getY() + this.maxY, pos.getZ() + this.maxZ);
	}

	public void getTooltips(final List<String> list)
	{
		if (this.light != 0) {
			// Light is shown as six hex digits of the colour value.
			list.add(Color.BLUE + "Licht" + Color.DARK_GRAY + ": " + Color.NEON + String.format("%06x", this.light));
		}
		if (this.hardness != 0) {
			list.add(Color.LIGHT_GRAY + "H\u00e4rte" + Color.GRAY + ": " + Color.BEIGE + this.hardness);
		}
		if (this.miningTool != null && this.miningTool.isLevelled()) {
			list.add(Color.VIOLET + "Level" + Color.DARK_VIOLET + ": " + Color.DARK_MAGENTA + (this.miningLevel + 1));
		}
	}

	public boolean isPassable(final IBlockArea source, final LocalPos pos)
	{
		return !this.material.blocksMovement();
	}

	public boolean canReplace(final AWorldServer worldIn, final LocalPos pos)
	{
		return false;
	}

	public int tickRate(final AWorldServer world, final LocalPos pos)
	{
		return 10;
	}

	public boolean canPlace(final AWorldServer world, final LocalPos pos, final Side facing)
	{
		return this.canPlace(world, pos);
	}

	public boolean canPlace(final AWorldServer worldIn, final LocalPos pos)
	{
		return worldIn.getState(pos).getBlock().getMaterial().isReplaceable();
	}



	/**
	 * Änderbare Parameter / Logische Einstellungen
	 */
	/**
	 * Wenn wahr, kann der Block mit Behutsamkeit selbst abgebaut werden
	 */
	public boolean canSilkHarvest()
	{
		return this.isCube() && !(this instanceof ITileEntityProvider) ? true : false;
	}

	/**
	 * Können Entities in diesem Block spawnen?
	 */
	public boolean canSpawnInBlock()
	{
		return !this.material.isSolid() && !this.material.isLiquid();
	}

	public int getMobilityFlag()
	{
		return this.material.getMobility();
	}

	public boolean canTick()
	{
		return true;
	}

	/**
	 * Kann dieser Block bei einer Explosion fallen gelassen werden?
	 */
	public boolean canExplosionDrop()
	{
		return true;
	}

	/**
	 * Ist der Block magnetisch?
	 */
	public boolean isMagnetic()
	{
		return false;
	}

	/**
	 * Brennt Feuer auf diesem Block dauerhaft?
	 */
	public boolean canKeepFire()
	{
		return false;
	}

	/**
	 * Löscht der Block Feuer?
	 */
	public boolean canExtinguish()
	{
		return false;
	}



	/**
	 * Blockereignisse
	 */
	/** @return Das Item, welches nach dem Abbau fallen gelassen wird. */
	public Item getDrop(final State state, final Random rand, final int fortune)
	{
		// Follows the dropItem chain, so the final block in the chain decides the drop.
		return this.dropItem != null ? this.dropItem.getDrop(state, rand, fortune) : this.getItem();
	}

	/**
	 * Gibt die Anzahl der Drops zurück, standardmäßig eins.
	 */
	protected int getDropAmount(final Random rand)
	{
		return 1;
	}

	/**
	 * Gibt die Anzahl der Drops abhängig vom Glück zurück
	 */
	protected int getDropAmount(final int fortune, final Random rand)
	{
		return this.getDropAmount(rand);
	}

	/**
	 * Wird bei jeder Aktualisierung dieses Blocks in der Welt ausgeführt
	 */
	public void tick(final AWorldServer world, final LocalPos pos, final State state, final Random rand)
	{}

	/**
	 * Wird ausgeführt, bevor ein Block zerstört wird
	 */
	public void preBroken(final AWorldServer world, final LocalPos pos, final State state,
			final Living player)
	{}

	/**
	 * Wird ausgeführt, nachdem ein Block zerstört wurde.
	 */
	public void onBroken(final AWorldServer world, final LocalPos pos, final State state)
	{}

	/**
	 * Lässt nach dem Abbau durch 'player' den Block selbst oder seine Drops fallen
	 */
	public void postBroken(final AWorldServer world, final Living player, final LocalPos pos,
			final State state, final TileEntity te)
	{
		// Silk touch drops the block's own item once and ignores fortune.
		if (this.canSilkHarvest() && EnchantmentHelper.getSilkTouchModifier(player)) {
			final Item item = this.getItem();
			if (item != null) {
				Block.dropItem(world, pos, new ItemStack(item));
			}
		} else {
			this.drop(world, pos, state, EnchantmentHelper.getFortuneModifier(player));
		}
	}

	/**
	 * Lässt die Drops des Blocks in der Welt fallen
	 */
	public void drop(final AWorldServer world, final LocalPos pos, final State state, final int fortune)
	{
		final int j = this.getDropAmount(fortune, world.rand);
		for (int i = 0; i < j; ++i) {
			// The drop is rolled again for each piece, so a random getDrop can give mixed items.
			final Item item = this.getDrop(state, world.rand, fortune);
			if (item != null) {
				Block.dropItem(world, pos, new ItemStack(item));
			}
		}
	}

	public void onDestroyedFire(final AWorldServer world, final LocalPos pos, final State state)
	{}

	public void onDestroyedExplosion(final AWorldServer world, final LocalPos pos, final Living entity,
			final State state)
	{}

	/**
	 * Wird ausgeführt, sobald ein Block benutzt wird
	 */
	public boolean onUse(final AWorldServer world, final LocalPos pos, final State state, final Living player,
			final ItemControl item, final Side side, final float aimX, final float aimY, final float aimZ)
	{
		return false;
	}

	/**
	 * Wird ausgeführt, wenn sich ein Nachbarblock ändert.
	 */
	public void onUpdate(final AWorldServer world, final LocalPos pos, final State state, final Block neighbor)
	{}

	/**
	 * Wird ausgeführt, wenn der Block in der Welt gesetzt wird
	 */
	public void onAdded(final AWorldServer world, final LocalPos pos, final State state)
	{}

	/**
	 * Wird ausgeführt, wenn der Block aus der Welt entfernt wird
	 */
	public void onRemoved(final AWorldServer world, final LocalPos pos, final State state)
	{}

	/**
	 * Wird ausgeführt, wenn es auf den Block regnet.
	 */
	public void onRain(final AWorldServer world, final LocalPos pos)
	{}



	/**
	 * Wird ausgeführt, wenn ein Projektil den Block trifft
	 *
	 * @return Wahr, wenn das Projektil aufgehalten wird
	 */
	public boolean onShot(final AWorldServer world, final LocalPos pos, final State state,
			final Entity projectile)
	{
		return this.material.blocksMovement();
	}

	/**
	 * Platziert den Block aus dem Item-Stapel 'stack' auf dem Server
	 *
	 * @return Wahr, wenn der Block an der Position platziert werden konnte
	 */
	public boolean place(final ItemStack stack, final Living player, final AWorldServer worldIn, LocalPos pos, Side side, final float hitX, final float hitY, final float hitZ)
	{
		if (pos == null) {
			return false;
		}

		final State state = worldIn.getState(pos);
		final Block block = state.getBlock();

		// A snow block with fewer than one layer is replaced in place; other non-replaceable
		// blocks move the target to the neighbour on 'side'.
		if (block instanceof IBlockSnow && state.getValue(IBlockSnow.LAYERS) < 1) {
			side = Side.UP;
		} else if (!block.canReplace(worldIn, pos)) {
			pos = pos.offset(side);
		}

		if (stack.isEmpty()) {
			return false;
		} else if (worldIn.canBlockBePlaced(this, pos, false, side, null, stack)) {
			State newState = this.getPlacedState(worldIn, pos, side, hitX, hitY, hitZ, player);

			// 3 is passed on to setState as its flags. The state is then read back, because
			// setState may store a different state than requested.
			if (worldIn.setState(pos, newState, 3)) {
				newState = worldIn.getState(pos);

				if (newState.getBlock() == this) {
					this.onPlace(worldIn, pos, newState, player);
				}

				// The glass sound is replaced with the stone sound when placing.
				worldIn.sendSound(this.getSound().equals(SoundMap.GLASS) ? SoundMap.STONE : this.getSound(),
						pos.getX() + 0.5F, pos.getY() + 0.5F, pos.getZ() + 0.5F, 1.0F);
				stack.decrSize();
				player.swingItem();
			}

			// Returns true once placement was allowed, even if setState failed and no item was
			// used.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Bestimmt den Zustand, mit dem der Block platziert wird
	 */
	public State getPlacedState(final AWorldServer worldIn, final LocalPos pos, final Side side,
			final float hitX, final float hitY, final float hitZ, final Living placer)
	{
		return this.getState();
	}

	/**
	 * Führen Ereignisse durch, nachdem der Block plaziert wird
	 */
	public void onPlace(final AWorldServer worldIn, final LocalPos pos, final State state, final Living placedBy)
	{}

	/**
	 * Wird ausgeführt, wenn 'item' aus 'container' in Richtung 'facing' ausgegeben wird
	 *
	 * @return Wahr, wenn das Ausgeben behandelt wurde
	 */
	public boolean dispense(final AWorldServer world, final TileEntity container, final Vec3 source, final LocalPos pos,
			final Side facing, final ItemStack item)
	{
		return false;
	}

	/**
	 * Gibt an, ob für den Block ein Item registriert wird
	 */
	public boolean hasRegisteredItem()
	{
		return true;
	}

	public ItemWeight getWeight()
	{
		return null;
	}

	/**
	 * Zusätzliche Stärke bei Explosion.
	 */
	public int getExplosive()
	{
		return 0;
	}

	/**
	 * Wie viel Saft enthält der Block zur Benutzung als Brennstoff?
	 */
	public int getFuelAmount()
	{
		return this.material == Material.BURNABLE ? 300 : 0;
	}

	/**
	 * Fügt zusätzliche Attribut-Modifikatoren ein
	 */
	public void getModifiers(final Map<Attribute, Float> modifiers)
	{}

	/**
	 * Gibt die Farbüberlagerung durch den Block zurück
	 */
	public Color getItemColor()
	{
		return this.radiation > 0.0F ? Color.GREEN : null;
	}

	public boolean canBlockLiquids()
	{
		return this.material.blocksMovement();
	}

}
