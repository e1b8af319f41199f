/*
 * Holds one synthesized instrument: its Operator array, two feedback values, an algorithm number,
 * and an optional fixed percussion number and name set through chainable setters.
 */
package common.sound;

public class Instrument{

	public final Operator[] ops;
	public final int feedback1, feedback2;
	public final int algo;
	public boolean fixed;
	public int percnum;
	public String name;

	public Instrument(int f1, int f2, int algo, Operator... ops){
		this.ops=ops;
		feedback1=f1;
		feedback2=f2;
		this.algo=algo;
	}

	public Instrument(){
		// Passes no operators, so ops becomes an empty array.
		this(0, 0, 0);
	}

	public Instrument setFixed(int percnum){
		fixed=true;
		this.percnum=percnum;
		return this;
	}

	public Instrument setName(String name) {
		this.name = name;
		return this;
	}
}
