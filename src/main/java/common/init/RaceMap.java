package common.init;

import common.entity.living.Species;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registry of species, keyed by numeric id, full name and base name. Every species gets a base
 * name; only those added through map also get an id and a full name, so the id lookups can miss
 * for base-only species.
 */
public abstract class RaceMap
{
    private static final Map<String, Species> BASE_SPECIES = new LinkedHashMap<>();
    private static final Map<Species, String> BASE_NAMES = new LinkedHashMap<>();
    private static final List<Species> SPECIES = new ArrayList<>();
    private static final List<Species> BASE = new ArrayList<>();
    private static final Map<Integer, Species> BY_ID = new HashMap<>();
    private static final Map<Species, Integer> IDS = new HashMap<>();
    private static final Map<String, Species> BY_NAME = new HashMap<>();
    private static final Map<Species, String> NAMES = new HashMap<>();

    /**
     * Get the unique id of a species
     */
    public static int getId(Species species)
    {
        // Unboxes the map result, so asking for a species that was never given an id throws
        // instead of returning a value.
        return IDS.get(species);
    }

    /**
     * Get a species by it's id
     */
    public static Species byId(int id)
    {
        return BY_ID.get(id);
    }

    /**
     * Get a full name for a species
     */
    public static String getName(Species species)
    {
        return NAMES.get(species);
    }

    /**
     * Get a species by it's full name (Case sensitive)
     */
    public static Species byName(String name)
    {
        return BY_NAME.get(name);
    }

    /**
     * Get a species by it's full name (Case sensitive)
     */
    public static Species byNameTemp(String name)
    {
        return BY_NAME.get(name);
    }

    /**
     * Get a base name for a species
     */
    public static String getBaseName(Species species)
    {
        return BASE_NAMES.get(species);
    }

    /**
     * Get a species by it's base name (Case sensitive)
     */
    public static Species byBaseName(String name)
    {
        return BASE_SPECIES.get(name);
    }

    /**
     * Get all mapped base species
     */
    public static List<Species> baseSpecies()
    {
        // Returns the live list, so callers see later registrations and can modify the registry
        // through it.
        return BASE;
    }

    /**
     * Get all species registered with an id
     */
    public static List<Species> species()
    {
        return SPECIES;
    }

    /**
     * Register a new species with an id, also as a base species
     */
    public static Species map(String name, Species species)
    {
        // Ids are handed out densely from zero in registration order, e.g. the third call to map
        // gets id 2. This holds only while entries are never removed except through clear.
        int id = BY_ID.size();
        BY_ID.put(id, species);
        IDS.put(species, id);
        // Mapping the same name twice overwrites the name lookup but still consumes a new id,
        // leaving the old species reachable by id only.
        BY_NAME.put(name, species);
        NAMES.put(species, name);

        //Map species
        SPECIES.add(species);
        BASE_SPECIES.put(name, species);
        BASE_NAMES.put(species, name);
        BASE.add(species);

        return species;
    }

    /**
     * Register a new base species without an id
     */
    public static Species mapBase(String name, Species species)
    {
        // Base-only species share the base name tables with id-mapped ones; a duplicate name
        // replaces the earlier lookup while both stay in the base list.
        BASE_SPECIES.put(name, species);
        BASE_NAMES.put(species, name);
        BASE.add(species);

        return species;
    }

    /**
     * Reset this registry
     */
    public static void clear()
    {
        // All eight tables are cleared together so ids restart at zero and no lookup outlives its
        // counterpart.
        BASE_SPECIES.clear();
        BASE_NAMES.clear();
        SPECIES.clear();
        BASE.clear();
        BY_ID.clear();
        IDS.clear();
        BY_NAME.clear();
        NAMES.clear();
    }
}
