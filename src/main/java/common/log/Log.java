/*
 * Logs messages under a fixed set of categories, all sharing one global level filter and one
 * optional sink. Every public level method funnels into log, which filters, formats and prints the
 * line, then hands it to the sink if one is set. Warnings and errors go to standard error,
 * everything else to standard output. The two timer methods both measure from the moment the enum
 * class is initialised.
 */
package common.log;

import java.util.function.BiConsumer;

import common.util.BaseEnum;

/** Kategorien der Protokollierung; jede Meldung geht an die Konsole und an den Empfänger des Clients */
public enum Log implements BaseEnum<Log> {
	SYSTEM("System"), RENDER("Render"), IO("E/A"), NETWORK("Netzwerk"), TICK("Tick"), SOUND("Sound");

	/**
	 * Taken when the enum class initialises, so getTime and ftime count from then rather than from
	 * program start.
	 */
	private static final long START = System.nanoTime();
	/**
	 * Volatile so that a level or sink set on one thread is seen by logging threads without
	 * locking.
	 */
	private static volatile LogLevel level = LogLevel.INFO;
	private static volatile BiConsumer<LogLevel, String> sink;

	private final String display;

	private Log(String display) {
		this.display = display;
	}

	public String getDisplay() {
		return this.display;
	}

	/** Zeit seit dem Start in Mikrosekunden */
	public static long getTime() {
		// Integer division truncates, so 1999 nanoseconds give 1 microsecond.
		return (System.nanoTime() - START) / 1000L;
	}

	/** Zeit seit dem Start in Sekunden */
	public static double ftime() {
		return (double)(System.nanoTime() - START) / 1000000000.0;
	}

	public static void setLevel(LogLevel level) {
		Log.level = level;
	}

	/** Setzt den Empfänger, der jede ausgegebene Zeile zusätzlich erhält (die Konsole des Clients) */
	public static void setSink(BiConsumer<LogLevel, String> sink) {
		Log.sink = sink;
	}

	private void log(LogLevel lvl, Throwable error, String msg, Object... args) {
		// A lower ordinal means more severe; with level INFO (3), DEBUG (4) is dropped, and SILENT
		// (0) drops every message these methods can send.
		if(lvl.ordinal() > level.ordinal())
			return;
		// Formatting only happens when arguments are given, so a message with a literal percent
		// sign and no arguments prints unchanged.
		String line = "[" + this.display + "/" + lvl.getDisplay() + "] " + (args.length > 0 ? String.format(msg, args) : msg);
		// The lock keeps a line and its stack trace together when several threads log at the same
		// time.
		synchronized(Log.class) {
			(lvl.ordinal() <= LogLevel.WARN.ordinal() ? System.err : System.out).println(line);
			if(error != null)
				error.printStackTrace();
		}
		// The volatile field is read once into a local, so a setSink(null) between the check and
		// the call cannot cause a null dereference.
		BiConsumer<LogLevel, String> out = sink;
		if(out != null) {
			out.accept(lvl, line);
			if(error != null)
				out.accept(lvl, error.toString());
		}
	}

	public void error(String msg, Object... args) {
		this.log(LogLevel.ERROR, null, msg, args);
	}

	public void error(Throwable error, String msg, Object... args) {
		this.log(LogLevel.ERROR, error, msg, args);
	}

	public void warn(String msg, Object... args) {
		this.log(LogLevel.WARN, null, msg, args);
	}

	public void info(String msg, Object... args) {
		this.log(LogLevel.INFO, null, msg, args);
	}

	public void debug(String msg, Object... args) {
		this.log(LogLevel.DEBUG, null, msg, args);
	}

	public void trace(String msg, Object... args) {
		this.log(LogLevel.TRACE, null, msg, args);
	}
}
