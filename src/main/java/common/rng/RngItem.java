package common.rng;

/** Represents an item that can have random values picked from, based on a weighted list */
public abstract class RngItem {
	/** Represents the weight of the item compared to others */
	public final int weight;
	
	/**
	 * The weight is fixed for the item's lifetime, so list totals only change when the membership
	 * changes.
	 */
	public RngItem(int w){
		weight=w;
	}
}
