/*
 * Keeps RngItem entries in an ArrayList and picks one at random with probability proportional to
 * its weight. Every overridden mutator sets modified when the contents may have changed. pick then
 * recomputes the cached total weight from that flag before drawing with Random.zrange, so any
 * number of changes costs one summation. clear resets the total directly instead of flagging it.
 */
package common.rng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

/** Weighted list that picks entries based on their weight */
public class WeightedList<E extends RngItem> extends ArrayList<E> {
	@SuppressWarnings("rawtypes")
	private static final WeightedList EMPTY_LIST=new WeightedList();
	protected boolean modified;
	/** Total weight of the list, recalculated on the next pick after a modification */
	protected int total;

	@SuppressWarnings("unchecked")
	public static <T extends RngItem> WeightedList<T> emptyList(){
		// Every call returns the same shared instance, cast to the requested element type.
		return (WeightedList<T>)EMPTY_LIST;
	}

	public WeightedList(){
		super();
	}

	public WeightedList(int initialCapacity){
		super(initialCapacity);
	}

	/**
	 * The ArrayList copy constructor does not go through add, so the flag is set here by hand.
	 */
	public WeightedList(Collection<? extends E> c){
		super(c);
		modified=true;
	}

	@SafeVarargs
	public WeightedList(E... elems){
		super();
		for(E elem:elems)
			super.add(elem);
		// The elements went in through super.add, which bypasses the override, so the total must
		// be flagged for recalculation.
		modified=true;
	}

	public E pick(Random rand){
		if(modified){
			modified=false;
			total=0;
			for(E item:this)
				total+=item.weight;
		}
		// An empty list, or one whose weights sum to zero or less, cannot be picked from.
		if(total<=0)
			throw new IllegalStateException("Es befinden sich keine Elemente mit einem Wert in der Liste");
		// c falls in [0,total); each item's weight is subtracted until c goes negative. With
		// weights 3 and 1, c=0..2 returns the first item and c=3 returns the second.
		int c=rand.zrange(total);
		for(E item:this)
			if((c-=item.weight)<0)
				return item;
		return null;
	}

	@Override
	public boolean add(E e){
		super.add(e);
		modified=true;
		return true;
	}

	@Override
	public void add(int index,E element){
		super.add(index,element);
		modified=true;
	}

	@Override
	public void clear(){
		super.clear();
		// An empty list sums to zero, so the total is set directly and pick needs no
		// recalculation.
		modified=false;
		total=0;
	}

	@Override
	public E set(int index,E element){
		E ret=super.set(index,element);
		//Storing the same element again leaves the total weight unchanged
		if(ret!=element) modified=true;
		return ret;
	}

	@Override
	public E remove(int index){
		E ret=super.remove(index);
		modified=true;
		return ret;
	}

	@Override
	public boolean remove(Object o){
		if(super.remove(o)){
			modified=true;
			return true;
		}
		return false;
	}

	@Override
	public boolean addAll(Collection<? extends E> c){
		if(super.addAll(c)){
			modified=true;
			return true;
		}
		return false;
	}

	@Override
	public boolean addAll(int index,Collection<? extends E> c){
		if(super.addAll(index,c)){
			modified=true;
			return true;
		}
		return false;
	}

	@Override
	public boolean removeAll(Collection<?> c){
		if(super.removeAll(c)){
			modified=true;
			return true;
		}
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> c){
		if(super.retainAll(c)){
			modified=true;
			return true;
		}
		return false;
	}

	@Override
	public boolean removeIf(Predicate<? super E> filter){
		if(super.removeIf(filter)){
			modified=true;
			return true;
		}
		return false;
	}

	@Override
	public void replaceAll(UnaryOperator<E> operator){
		super.replaceAll(operator);
		modified=true;
	}

	@Override
	public void sort(Comparator<? super E> c){
		super.sort(c);
		modified=true;
	}
}
