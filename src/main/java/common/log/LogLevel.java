package common.log;

import common.util.BaseEnum;

/** Stufen der Protokollierung, von keiner Ausgabe bis zu allen Meldungen */
public enum LogLevel implements BaseEnum<LogLevel> {
	/**
	 * Order matters: Log compares ordinals, so each level also lets through every level before it.
	 */
	SILENT("Keine"), ERROR("Fehler"), WARN("Warnung"), INFO("Info"), DEBUG("Debug"), TRACE("Ablauf");

	private final String display;

	private LogLevel(String display) {
		this.display = display;
	}

	public String getDisplay() {
		return this.display;
	}
}
