/*
 * Holds lookup tables between dimensions and their numeric ids, and between sections and their
 * names. This class only reads the protected tables; it has no method that fills them. The getters
 * return null or -1 for unknown or null input.
 */
package common.init;

import common.dimension.Dimension;
import common.dimension.Section;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class DimensionMap
{
	protected static final List<Dimension> DIMENSIONS = new ArrayList<>();
	protected static final Map<Integer, Dimension> ID_MAP = new TreeMap<>();
	/**
	 * Identity-keyed, so only the registered Dimension instance itself finds its id.
	 */
	protected static final Map<Dimension, Integer> IDS = new IdentityHashMap<>();
	protected static final Map<String, Section> NAME_MAP = new TreeMap<>();
	protected static final Map<Section, String> NAMES = new IdentityHashMap<>();
	
	public static List<Dimension> getDimensions()
	{
		return DIMENSIONS;
	}
	
	public static Dimension getDimension(int dim)
	{
		return ID_MAP.get(dim);
	}
	
	public static int getId(Dimension dim)
	{
		if(dim == null) return -1;
		Integer id = IDS.get(dim);
		return id == null ? -1 : id.intValue();
	}
	
	public static String getName(Section dim)
	{
		return dim == null ? null : NAMES.get(dim);
	}
	
	public static Dimension getDimension(String name)
	{
		// A name that maps to a Section that is not a Dimension also gives null.
		return NAME_MAP.get(name) instanceof Dimension dimension ? dimension : null;
	}
}
