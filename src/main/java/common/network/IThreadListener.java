package common.network;

/**
 * Runs work on the main game thread and tells callers whether they are already on it.
 */
public interface IThreadListener {

	/**
	 * Schedules the runnable to be run on the ingame thread
	 */
	void schedule(Runnable runnableToSchedule);

	/**
	 * Whether the current thread is the primary thread
	 */
	boolean isMainThread();

	/**
	 * Optional packet logging hook; the default does nothing.
	 */
	default void log(String dir, String packetstr) {
	}

}
