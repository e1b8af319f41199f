package common.rng;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 48-bit linear congruential generator. The low state bits have short periods, so every draw takes
 * the high bits.
 */
public class Random {
	private static final long MULT=0x5deece66dL;
	private static final long ADDEND=0xbL;
	private static final long MASK=(1L<<48)-1;
	/**
	 * 2^-53, which scales a 53-bit integer into [0,1).
	 */
	private static final double UNIT=1.0/(1L<<53);
	/**
	 * Shared across all instances, so that unseeded generators created at the same moment still
	 * get different seeds.
	 */
	private static final AtomicLong UNIQ=new AtomicLong(8682522807148012L);

	/**
	 * Multiplies the shared value in a compare-and-set loop, so concurrent callers never receive
	 * the same result.
	 */
	private static long syncUnique(){
		long current,next;
		do{
			current=UNIQ.get();
			next=current*181783497276652981L;
		}while(!UNIQ.compareAndSet(current,next));
		return next;
	}

	/**
	 * Only the low 48 bits are kept, so seeds that differ only in the upper 16 bits give identical
	 * sequences.
	 */
	private static long initScramble(long seed){
		return (seed^MULT)&MASK;
	}

	private long seed;
	private double gaussCache;
	private boolean gaussCached=false;

	public Random(){
		this(syncUnique()^System.nanoTime());
	}

	public Random(long seed){
		this.seed=initScramble(seed);
	}

	/**
	 * Clears the cached gaussian so the sequence after this call depends only on the new seed.
	 */
	public void setSeed(long seed){
		this.seed=initScramble(seed);
		gaussCached=false;
	}

	/**
	 * Returns the current scrambled state, not the value passed to setSeed. Passing it back to
	 * setSeed gives a different state.
	 */
	public long getSeed(){
		return seed;
	}

	/**
	 * Erhält die nächsten (maximal 32) Bit der Zufallsreihe
	 * @return Ein int welches eine zufällige Sequenz an Nullen und Einsen enthält
	 */
	protected int rng(int bits){
		// Advances the state and returns its top bits; for example, bits=1 yields 0 or 1.
		seed=((seed*MULT)+ADDEND)&MASK;
		return (int)(seed>>>(48-bits));
	}

	/**
	 * Erhält einen zufälligen int in voller 32-bit Reichweite
	 * @return Zufälliger int
	 */
	public int intv(){
		return rng(32);
	}

	/**
	 * Erhält einen zufälliger int zwischen Null und einem festegelegten Wert
	 * @param bound Exklusive obere Grenze
	 * @return Zufälliger Wert
	 */
	public int zrange(int bound){
		if(bound<=0)
			throw new IllegalArgumentException("Bereich muss positiv sein");
		int r=rng(31),m=bound-1;
		// For a power of two, the high bits are scaled directly; for example, bound 8 keeps the
		// top 3 of the 31 bits.
		if((bound&m)==0){
			r=(int)((bound*(long)r)>>31);
		}else{
			// Rejects draws from the incomplete last block, where u-r+m overflows to negative, so
			// every residue stays equally likely.
			for(int u=r;u-(r=u%bound)+m<0;u=rng(31));
		}
		return r;
	}

	/**
	 * Erhält einen zufälligen long in voller 64-bit Reichweite
	 * @return Zufälliger long
	 */
	public long longv(){
		// The second draw is added as a signed int, so a negative value borrows from the upper
		// half.
		return ((long)(rng(32))<<32)+rng(32);
	}

	/**
	 * Prüft zufällig, ob das Ereignis eintreffen sollte
	 * @return boolean welcher true zurückgibt wenn das Ereignis eintrifft
	 */
	public boolean chance(){ return rng(1)!=0; }

	/**
	 * Erhält einen zufälligen float
	 * @return Zufälliger float
	 */
	public float floatv(){
		// 24 bits divided by 2^24 gives a value in [0,1), never 1.
		return rng(24) / ((float)(1 << 24));
	}

	/**
	 * Erhält einen zufälligen double
	 * @return Zufälliger double
	 */
	public double doublev(){
		// 26+27 = 53 bits, which fills a double mantissa; the result lies in [0,1).
		return (((long)(rng(26))<<27)+rng(27))*UNIT;
	}

	/**
	 * Erhält einen gaußschen Zufallswert (Durchschnitt von Null und Standardabweichung von Eins)
	 * @return Zufälliger double
	 */
	public double gaussian(){
		if(gaussCached){
			gaussCached=false;
			return gaussCache;
		}
		double v1,v2,s;
		do{
			v1=2*doublev()-1;
			v2=2*doublev()-1;
			s=v1*v1+v2*v2;
		}while(s>=1||s==0);
		double mul=StrictMath.sqrt(-2*StrictMath.log(s)/s);
		gaussCache=v2*mul;
		gaussCached=true;
		return v1*mul;
	}

	/**
	 * Returns a value in [min,max); it throws if max<=min.
	 */
	public int excl(int min,int max){
		return min+zrange(max-min);
	}

	/**
	 * Returns a value from 8 to 23.
	 */
	public int chOffset(){
		return 8+rng(4);
	}

	public int roll(int range){
		return 1+zrange(range);
	}

	public int rollBonus(int range,int bonus){
		return 1+zrange(range)+zrange(bonus+1);
	}

	/**
	 * Inclusive on both ends; for example, range(2,4) returns 2, 3 or 4.
	 */
	public int range(int min,int max){
		return min+zrange(max+1-min);
	}

	public int rangeBonus(int min,int max,int bonus){
		return min+zrange(max+1-min)+zrange(bonus+1);
	}

	/**
	 * Returns min instead of throwing when the range is empty.
	 */
	public int rangeChecked(int min,int max){
		return min>=max?min:zrange(max+1-min)+min;
	}

	public float frange(float min,float max){
		return min>=max?min:floatv()*(max-min)+min;
	}

	public double drange(double min,double max){
		return min>=max?min:doublev()*(max-min)+min;
	}

	/**
	 * True with probability 1/chance; chance must be positive.
	 */
	public boolean chance(int chance){
		return zrange(chance)==0;
	}

	public boolean rarity(int chance){
		return zrange(chance)>0;
	}

	public <T> T chance(T first,T second,int chance){
		return zrange(chance)==0?second:first;
	}

	public int chance(int first,int second,int chance){
		return zrange(chance)==0?second:first;
	}

	/**
	 * chance is given in percent, so 25 means 0.25.
	 */
	public boolean percent(float chance){
		return floatv()<chance/100f;
	}

	public <T> T percent(T first,T second,float chance){
		return floatv()<chance/100f?second:first;
	}

	public <T> T pick(T first,T second){
		return rng(1)!=0?second:first;
	}

	/**
	 * An empty array reaches zrange(0), which throws IllegalArgumentException.
	 */
	public <T> T pick(T... obj){
		return obj[zrange(obj.length)];
	}

	public int pick(int... obj){
		return obj[zrange(obj.length)];
	}

	public <T> T pick(List<T> obj){
		return obj.get(zrange(obj.size()));
	}

	/**
	 * Returns second with probability cb/(ca+cb).
	 */
	public <T> T select(T first,T second,int ca,int cb){
		return zrange(ca+cb)>=ca?second:first;
	}

	/**
	 * Unlike percent, chance is a fraction from 0 to 1.
	 */
	public <T> T select(T first,T second,float chance){
		return floatv()<chance?second:first;
	}
}
