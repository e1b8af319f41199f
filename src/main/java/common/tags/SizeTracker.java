/*
 * Adds up the byte counts charged while reading tags and throws a RuntimeException once the
 * running total exceeds max; INFINITE ignores every charge.
 */
package common.tags;

class SizeTracker {
	public static final SizeTracker INFINITE=new SizeTracker(0){
		public void read(int bytes){}
	};
	private final int max;
	/**
	 * Held as a long, so adding many int charges cannot wrap around.
	 */
	private long read;

	public SizeTracker(int max){
		this.max=max;
	}

	public void read(int bytes){
		read+=bytes;
		if(read>max) throw new RuntimeException("Versuchte einen Tag zu lesen, der zu groß war: Habe "+read+" Bytes, "+max+" Bytes maximal erlaubt");
	}
}
