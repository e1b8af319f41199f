/*
 * Registers blocks by name, then numbers their block states so that a state can be found by its
 * numeric id or by its name string. Blocks must all be added through map() before registerStates()
 * runs, because ids come from walking the BLOCKS list in order and counting each block's saved
 * states. clear() empties every table so that a new round of registration can start.
 */
package common.init;

import common.block.Block;
import common.block.BlockAir;
import common.properties.Property;
import common.world.State;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BlockMap
{
	private static final Map<String, Block> BLOCK_MAP = new HashMap<>();
	
	private static final List<Block> BLOCKS = new ArrayList<>();
	/**
	 * Keyed by object identity, so only the exact Block instance passed to map() finds its name.
	 */
	private static final Map<Block, String> BLOCK_NAMES = new IdentityHashMap<>();
	
	private static final Map<String, State> STATE_MAP = new HashMap<>();
	
	private static final List<State> STATES = new ArrayList<>();
	private static final Map<State, String> STATE_NAMES = new HashMap<>();
	/**
	 * Identity keys mean only the state instances returned by getValidStates() during
	 * registerStates() have ids; an equal but separate State gets -1 from getId().
	 */
	private static final IdentityHashMap<State, Integer> STATE_IDS = new IdentityHashMap<>(512);
	
	private static State dummy;
	
	public static void map(String name, Block block)
	{
		BLOCKS.add(block);
		BLOCK_MAP.put(name, block);
		BLOCK_NAMES.put(block, name);
	}
	
	public static Set<String> getKeys()
	{
		return Collections.unmodifiableSet(BLOCK_MAP.keySet());
	}
	
	public static Block byName(String name)
	{
		return BLOCK_MAP.get(name);
	}
	
	public static String getName(Block block)
	{
		return BLOCK_NAMES.get(block);
	}
	
	public static List<Block> blocks()
	{
		return BLOCKS;
	}
	
	// Parses "block" or "block,key=value,..." into a state
	public static State byName(String name, State def)
	{
		// Registered state ids are tried first as an exact match, and parsing is the fallback.
		if(name == null) return def;
		
		State state = STATE_MAP.get(name);
		
		if(state != null) return state;
		
		int idx = name.indexOf(',');
		// The text before the first comma is the block name; if the block is unknown, the caller's
		// default comes back.
		Block block = byName(idx >= 0 ? name.substring(0, idx) : name);
		
		if(block == null) return def;
		
		state = block.getState();
		
		if(idx < 0) return state;
		
		String[] tok = name.substring(idx + 1).split(",");
		
		for(String str : tok)
		{
			idx = str.indexOf('=');
			
			// Pairs with no '=', an empty key or an empty value are skipped. Keys or values that
			// match no saved property are ignored, so "block,key=value" with a bad value yields
			// the block's default state.
			if(idx <= 0 || idx == str.length() - 1) continue;
			
			String key = str.substring(0, idx);
			String value = str.substring(idx + 1);
			
			for(Property prop : block.getSavedProperties())
			{
				if(prop.getName().equals(key))
				{
					for(Object obj : prop.getStates())
					{
						if(prop.getName((Comparable)obj).equals(value))
						{
							state = state.withProperty(prop, (Comparable)obj);
						}
					}
				}
			}
		}
		
		return state;
	}
	
	public static String getName(State state)
	{
		return STATE_NAMES.get(state);
	}
	
	public static int getId(State state)
	{
		Integer id = STATE_IDS.get(state);
		return id == null ? -1 : id.intValue();
	}
	
	public static State byId(int id)
	{
		return id >= 0 && id < STATES.size() ? STATES.get(id) : null;
	}
	
	public static List<State> states()
	{
		return STATES;
	}
	
	public static final BlockAir air = new BlockAir();
	
	public static State getDummyState()
	{
		return dummy;
	}
	
	/**
	 * Ids are dense and follow block order: if the first block has 3 saved states, they get ids 0
	 * to 2 and the next block starts at 3. Each valid state whose id string equals a saved state's
	 * id shares that saved state's name and number.
	 */
	public static void registerStates(Block dummyBlock)
	{
		for(Block block : BLOCKS)
		{
			for(State state : block.getSavedStates())
			{
				String name = state.getId();
				
				STATE_MAP.put(name, state);
				
				int id = STATES.size();
				STATES.add(state);
				
				for(State sub : block.getValidStates())
				{
					if(sub.getId().equals(name))
					{
						STATE_NAMES.put(sub, name);
						STATE_IDS.put(sub, id);
					}
				}
			}
		}
		
		dummy = dummyBlock.getState();
	}
	
	/**
	 * dummy is not reset here and keeps the last state set by registerStates().
	 */
	public static void clear()
	{
		BLOCKS.clear();
		BLOCK_MAP.clear();
		BLOCK_NAMES.clear();
		
		STATE_MAP.clear();
		
		STATES.clear();
		STATE_NAMES.clear();
		STATE_IDS.clear();
	}
}
