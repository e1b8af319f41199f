package common.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * Diese Klasse soll als Enum verwendet werden, wenn Modifizierungen an dem Typen verwendet werden müssen (z.B: für Templates) 
 * 
 */
public class Enumeration<E extends Enumeration<E>> implements Enumerable<E> {
	/** Wertetabellen je Klasse, wird nach dem Abschluss mit {@link #values} auf null gesetzt */ 
	public static final Map<Class<? extends Enumeration<?>>, List<Enumeration<?>>> ENUM_MAP = new HashMap<>();
	/** Liefert alle angelegten Werte der Klasse und schließt deren Wertetabelle */ 
	protected static <T extends Enumeration<T>> T[] values(Class<T> clazz) {
		// Ohne Wertetabelle wird eine leere Liste geliefert
		@SuppressWarnings("unchecked") T[] values = ENUM_MAP.containsKey(clazz) ? 
				ENUM_MAP.get(clazz).toArray((T[]) Array.newInstance(clazz, ENUM_MAP.get(clazz).size())) :
					(T[]) Array.newInstance(clazz, 0);
		// The key is kept with a null value to mark the table as closed. The constructor then
		// rejects further values for this class.
		ENUM_MAP.put(clazz, null);
		// Einträge zurückgeben
		return values;
	}
	
	public final String name;
	public final String display; 
	/** Ordnungsnummer innerhalb aller Werte der Klasse */
	public final int ordinal;
	/** Zwischengespeicherter Identitäts-Hash */
	private final int hash;

	/** Legt einen neuen Wert an und trägt ihn in die Wertetabelle der Klasse ein */
	protected Enumeration(String name, String display) {
		// Subclasses of a value type share their parent's table, as decided by getDeclaringClass.
		Class<E> clazz = this.getDeclaringClass();
		List<Enumeration<?>> list = ENUM_MAP.get(clazz);
		if(list == null) {
			// Liste wurde in der Vergangenheit bereits vergeben -> Fehler
			if(ENUM_MAP.containsKey(clazz)) throw new IllegalArgumentException("Wertetabelle für Klasse "+clazz.getSimpleName()+" wurde bereits angelegt");
			// Exception abfangen, wenn kein Feld 'VALUES' vorhanden ist
			try {
				// This only checks that VALUES exists. The field is filled later by values().
				clazz.getField("VALUES"); //$NON-NLS-1$
			} catch (NoSuchFieldException ex) { throw new IllegalArgumentException("Klasse "+clazz.getSimpleName()+" hat kein Feld 'VALUES' für Wertetabelle"); }
			// The first value of a class opens its table.
			ENUM_MAP.put(clazz, list = new ArrayList<>());
		}
		this.name = name;
		this.display = display;
		// Ordinals follow creation order: the first value gets 0, the next 1, and so on.
		this.ordinal = list.size();
		// The identity hash is cached because equals is identity-based, so the two stay
		// consistent.
		this.hash = System.identityHashCode(this);
		list.add(this);
	}
	
	/** Legt einen Wert mit vorgegebener Ordnungsnummer an, ohne ihn in die Wertetabelle einzutragen */
	protected Enumeration(int ordinal, String name, String display) {
		// This value is not registered. Its ordinal may collide with registered ones and it is not
		// returned by values().
		this.name = name;
		this.display = display;
		this.ordinal = ordinal;
		this.hash = System.identityHashCode(this);
	}
	
	@Override
	public final String getName() { return this.name; }

	@Override
	public final String getDisplay() { return this.display; }

	@Override
	public final int ordinal() { return this.ordinal; }

	/** Es gibt nur ein einziges Object für den Namen -> Implizite Identitätsprüfung */
	@Override
	public final boolean equals(Object other) { return this == other; }

	/** Identitäts-Hash des Objektes */
	@Override
	@SuppressWarnings("null")
	public final int hashCode() { return this.hash; }

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Cloning is blocked so each value stays a single instance, which identity equals
		// requires.
		throw new CloneNotSupportedException();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final int compareTo(E o) {
		Enumeration<?> other = o;
		Enumeration<E> self = this;
		// Ordnung nach Ordnungsnummer, nur innerhalb derselben Klasse
		if(self.getClass() != other.getClass() && self.getDeclaringClass() != other.getDeclaringClass()) throw new ClassCastException();
		// Subtraction cannot overflow because ordinals are small non-negative list indices.
		return self.ordinal - other.ordinal;
	}
	
	@SuppressWarnings({ "unlikely-arg-type", "unchecked" })
	@Override
	public Class<E> getDeclaringClass() {
		// Aktuelle Klasse holen
		Class<?> clazz = this.getClass();
	    // Only one level of subclassing is handled: a grandchild class resolves to its direct
	    // parent.
	    Class<?> zuper = clazz.getSuperclass();
	    // Bei Unterklassen eines Wertetyps die Oberklasse verwenden
	    return (Class<E>) (zuper == Enumeration.class ? clazz : zuper);
	}
}
