/*
 * Defines the fixed set of keyboard keys the client can bind, each pairing a config name and a
 * display label with a GLFW key code. Every constant is built by one of two private constructors,
 * either from a single character or from an explicit config name and label. The static
 * initializers then collect all constants into VALUES and index them by key code in a private map,
 * so getForCode can turn a raw GLFW code back into a constant. read() reports whether a key is
 * currently down by passing its code to Draw.getKey.
 */
package client.input;

import static org.lwjgl.glfw.GLFW.*;

import client.window.Draw;

import java.util.HashMap;
import java.util.Map;

public class Keysym extends Input<Keysym>
{
	/**
	 * Digit-row keys use the character constructor, so '0' gets config name "0" and display label
	 * "<0>".
	 */
	public static final Keysym N0 = new Keysym('0', GLFW_KEY_0);
	public static final Keysym N1 = new Keysym('1', GLFW_KEY_1);
	public static final Keysym N2 = new Keysym('2', GLFW_KEY_2);
	public static final Keysym N3 = new Keysym('3', GLFW_KEY_3);
	public static final Keysym N4 = new Keysym('4', GLFW_KEY_4);
	public static final Keysym N5 = new Keysym('5', GLFW_KEY_5);
	public static final Keysym N6 = new Keysym('6', GLFW_KEY_6);
	public static final Keysym N7 = new Keysym('7', GLFW_KEY_7);
	public static final Keysym N8 = new Keysym('8', GLFW_KEY_8);
	public static final Keysym N9 = new Keysym('9', GLFW_KEY_9);

	/**
	 * Letters store the lowercase character as the config name and show the uppercase form in
	 * angle brackets, so 'a' becomes config "a" and label "<A>".
	 */
	public static final Keysym A = new Keysym('a', GLFW_KEY_A);
	public static final Keysym B = new Keysym('b', GLFW_KEY_B);
	public static final Keysym C = new Keysym('c', GLFW_KEY_C);
	public static final Keysym D = new Keysym('d', GLFW_KEY_D);
	public static final Keysym E = new Keysym('e', GLFW_KEY_E);
	public static final Keysym F = new Keysym('f', GLFW_KEY_F);
	public static final Keysym G = new Keysym('g', GLFW_KEY_G);
	public static final Keysym H = new Keysym('h', GLFW_KEY_H);
	public static final Keysym I = new Keysym('i', GLFW_KEY_I);
	public static final Keysym J = new Keysym('j', GLFW_KEY_J);
	public static final Keysym K = new Keysym('k', GLFW_KEY_K);
	public static final Keysym L = new Keysym('l', GLFW_KEY_L);
	public static final Keysym M = new Keysym('m', GLFW_KEY_M);
	public static final Keysym N = new Keysym('n', GLFW_KEY_N);
	public static final Keysym O = new Keysym('o', GLFW_KEY_O);
	public static final Keysym P = new Keysym('p', GLFW_KEY_P);
	public static final Keysym Q = new Keysym('q', GLFW_KEY_Q);
	public static final Keysym R = new Keysym('r', GLFW_KEY_R);
	public static final Keysym S = new Keysym('s', GLFW_KEY_S);
	public static final Keysym T = new Keysym('t', GLFW_KEY_T);
	public static final Keysym U = new Keysym('u', GLFW_KEY_U);
	public static final Keysym V = new Keysym('v', GLFW_KEY_V);
	public static final Keysym W = new Keysym('w', GLFW_KEY_W);
	public static final Keysym X = new Keysym('x', GLFW_KEY_X);
	/**
	 * GLFW key codes name physical positions on a US layout, and the characters here are the ones
	 * printed at those positions on a QWERTZ keyboard, which is why 'y' sits on GLFW_KEY_Z and 'z'
	 * on GLFW_KEY_Y.
	 */
	public static final Keysym Y = new Keysym('y', GLFW_KEY_Z);
	public static final Keysym Z = new Keysym('z', GLFW_KEY_Y);

	/**
	 * Keys whose character would make a poor config name or label get both strings passed
	 * explicitly; the labels are the German key names shown to the user.
	 */
	public static final Keysym F1 = new Keysym("f1", "F1", GLFW_KEY_F1);
	public static final Keysym F2 = new Keysym("f2", "F2", GLFW_KEY_F2);
	public static final Keysym F3 = new Keysym("f3", "F3", GLFW_KEY_F3);
	public static final Keysym F4 = new Keysym("f4", "F4", GLFW_KEY_F4);
	public static final Keysym F5 = new Keysym("f5", "F5", GLFW_KEY_F5);
	public static final Keysym F6 = new Keysym("f6", "F6", GLFW_KEY_F6);
	public static final Keysym F7 = new Keysym("f7", "F7", GLFW_KEY_F7);
	public static final Keysym F8 = new Keysym("f8", "F8", GLFW_KEY_F8);
	public static final Keysym F9 = new Keysym("f9", "F9", GLFW_KEY_F9);
	public static final Keysym F10 = new Keysym("f10", "F10", GLFW_KEY_F10);
	public static final Keysym F11 = new Keysym("f11", "F11", GLFW_KEY_F11);
	public static final Keysym F12 = new Keysym("f12", "F12", GLFW_KEY_F12);

	/**
	 * The "kp" prefix keeps keypad config names apart from the digit row, whose names are plain
	 * "0" to "9".
	 */
	public static final Keysym KP_0 = new Keysym("kp0", "Num 0", GLFW_KEY_KP_0);
	public static final Keysym KP_1 = new Keysym("kp1", "Num 1", GLFW_KEY_KP_1);
	public static final Keysym KP_2 = new Keysym("kp2", "Num 2", GLFW_KEY_KP_2);
	public static final Keysym KP_3 = new Keysym("kp3", "Num 3", GLFW_KEY_KP_3);
	public static final Keysym KP_4 = new Keysym("kp4", "Num 4", GLFW_KEY_KP_4);
	public static final Keysym KP_5 = new Keysym("kp5", "Num 5", GLFW_KEY_KP_5);
	public static final Keysym KP_6 = new Keysym("kp6", "Num 6", GLFW_KEY_KP_6);
	public static final Keysym KP_7 = new Keysym("kp7", "Num 7", GLFW_KEY_KP_7);
	public static final Keysym KP_8 = new Keysym("kp8", "Num 8", GLFW_KEY_KP_8);
	public static final Keysym KP_9 = new Keysym("kp9", "Num 9", GLFW_KEY_KP_9);

	public static final Keysym SPACE = new Keysym("space", "Leertaste", GLFW_KEY_SPACE);

	/**
	 * The punctuation keys follow the same positional mapping as the letters, so each constant
	 * pairs the printed character with the US-position code, for example '^' with
	 * GLFW_KEY_GRAVE_ACCENT.
	 */
	public static final Keysym CIRCUMFLEX = new Keysym('^', GLFW_KEY_GRAVE_ACCENT);

	/**
	 * Character.toUpperCase has no single-char uppercase for 'ß', so this key's label stays "<ß>".
	 */
	public static final Keysym SHARP_S = new Keysym('ß', GLFW_KEY_MINUS);

	public static final Keysym ACUTE = new Keysym('´', GLFW_KEY_EQUAL);

	public static final Keysym UE = new Keysym('ü', GLFW_KEY_LEFT_BRACKET);

	public static final Keysym PLUS = new Keysym('+', GLFW_KEY_RIGHT_BRACKET);

	public static final Keysym OE = new Keysym('ö', GLFW_KEY_SEMICOLON);

	public static final Keysym AE = new Keysym('ä', GLFW_KEY_APOSTROPHE);

	public static final Keysym NUMBER_SIGN = new Keysym('#', GLFW_KEY_BACKSLASH);

	/**
	 * GLFW_KEY_WORLD_1 is GLFW's code for an extra non-US key, which here carries '<'.
	 */
	public static final Keysym LESS_THAN = new Keysym('<', GLFW_KEY_WORLD_1);

	public static final Keysym COMMA = new Keysym(',', GLFW_KEY_COMMA);

	public static final Keysym PERIOD = new Keysym('.', GLFW_KEY_PERIOD);

	public static final Keysym HYPHEN = new Keysym('-', GLFW_KEY_SLASH);

	public static final Keysym KP_DECIMAL = new Keysym("kp.", "Num .", GLFW_KEY_KP_DECIMAL);

	public static final Keysym KP_DIVIDE = new Keysym("kp/", "Num /", GLFW_KEY_KP_DIVIDE);

	public static final Keysym KP_MULTIPLY = new Keysym("kp*", "Num *", GLFW_KEY_KP_MULTIPLY);

	public static final Keysym KP_SUBTRACT = new Keysym("kp-", "Num -", GLFW_KEY_KP_SUBTRACT);

	public static final Keysym KP_ADD = new Keysym("kp+", "Num +", GLFW_KEY_KP_ADD);

	/**
	 * The keypad Enter gets config name "enter", while the main Enter key below uses "return", so
	 * the two stay separate bindings.
	 */
	public static final Keysym KP_ENTER = new Keysym("enter", "Num Enter", GLFW_KEY_KP_ENTER);

	public static final Keysym KP_EQUAL = new Keysym("kp=", "Num =", GLFW_KEY_KP_EQUAL);

	public static final Keysym CAPS_LOCK = new Keysym("caps", "Feststellen", GLFW_KEY_CAPS_LOCK);

	public static final Keysym SCROLL_LOCK = new Keysym("scroll", "Scroll Lock", GLFW_KEY_SCROLL_LOCK);

	public static final Keysym NUM_LOCK = new Keysym("num", "Num Lock", GLFW_KEY_NUM_LOCK);

	public static final Keysym ESCAPE = new Keysym("esc", "Esc", GLFW_KEY_ESCAPE);

	public static final Keysym RETURN = new Keysym("return", "Enter", GLFW_KEY_ENTER);

	public static final Keysym TAB = new Keysym("tab", "Tab", GLFW_KEY_TAB);

	public static final Keysym BACKSPACE = new Keysym("bksp", "Rücktaste", GLFW_KEY_BACKSPACE);

	public static final Keysym INSERT = new Keysym("ins", "Einfg", GLFW_KEY_INSERT);

	public static final Keysym DELETE = new Keysym("del", "Entf", GLFW_KEY_DELETE);

	public static final Keysym RIGHT = new Keysym("right", "Pfeil rechts", GLFW_KEY_RIGHT);

	public static final Keysym LEFT = new Keysym("left", "Pfeil links", GLFW_KEY_LEFT);

	public static final Keysym DOWN = new Keysym("down", "Pfeil unten", GLFW_KEY_DOWN);

	public static final Keysym UP = new Keysym("up", "Pfeil oben", GLFW_KEY_UP);

	public static final Keysym PAGE_UP = new Keysym("pgup", "Bild auf", GLFW_KEY_PAGE_UP);

	public static final Keysym PAGE_DOWN = new Keysym("pgdn", "Bild ab", GLFW_KEY_PAGE_DOWN);

	public static final Keysym HOME = new Keysym("home", "Pos1", GLFW_KEY_HOME);

	public static final Keysym END = new Keysym("end", "Ende", GLFW_KEY_END);

	public static final Keysym PRINT_SCREEN = new Keysym("print", "Druck", GLFW_KEY_PRINT_SCREEN);

	public static final Keysym PAUSE = new Keysym("pause", "Pause", GLFW_KEY_PAUSE);

	public static final Keysym LEFT_SHIFT = new Keysym("lshift", "Umschalt links", GLFW_KEY_LEFT_SHIFT);

	public static final Keysym LEFT_CONTROL = new Keysym("lctrl", "Strg links", GLFW_KEY_LEFT_CONTROL);

	/**
	 * Only the left Alt key is bound as ALT; the right Alt key is ALT_GRAPH further down.
	 */
	public static final Keysym ALT = new Keysym("alt", "Alt", GLFW_KEY_LEFT_ALT);

	public static final Keysym LEFT_SUPER = new Keysym("lsuper", "Super links", GLFW_KEY_LEFT_SUPER);

	public static final Keysym RIGHT_SHIFT = new Keysym("rshift", "Umschalt rechts", GLFW_KEY_RIGHT_SHIFT);

	public static final Keysym RIGHT_CONTROL = new Keysym("rctrl", "Strg rechts", GLFW_KEY_RIGHT_CONTROL);

	public static final Keysym ALT_GRAPH = new Keysym("altgr", "Alt Gr", GLFW_KEY_RIGHT_ALT);

	public static final Keysym RIGHT_SUPER = new Keysym("rsuper", "Super rechts", GLFW_KEY_RIGHT_SUPER);

	public static final Keysym MENU = new Keysym("menu", "Menü", GLFW_KEY_MENU);

	/**
	 * Array mit allen Tasten
	 */
	public static final Keysym[] VALUES = values(Keysym.class);

	/**
	 * Map mit allen Tastencodes und den dazugehörigen Tasten
	 */
	private static final Map<Integer, Keysym> KEYS = new HashMap<>();

	/**
	 * Initialisiert die Map der Tasten
	 */
	static
	{
		// Java runs static initializers in textual order, so this block sees VALUES and the empty
		// map already built, and the constants above are already created. If two constants shared
		// a code, put would keep only the later one.
		for(Keysym key : VALUES)
			KEYS.put(Integer.valueOf(key.code), key);
	}

	/**
	 * Gibt die Taste zurück, die der gegebene Tastencode representiert
	 * 
	 * @param code Tastencode
	 */
	public static Keysym getForCode(final int code)
	{
		// Returns null for any code with no constant above, for example a key GLFW reports that is
		// not listed here.
		return KEYS.get(Integer.valueOf(code));
	}

	/**
	 * Tastencode
	 */
	private final int code;

	/**
	 * Erzeugt eine neue Taste
	 * 
	 * @param config Name der Taste für die Config
	 * @param name Anzeigename der Taste
	 * @param code Tastencode
	 */
	private Keysym(final String config, final String name, final int code)
	{
		// The config and display names are handed to Input, and only the GLFW code is kept in this
		// class.
		super(config, name);
		this.code = code;
	}

	/**
	 * Erzeugt eine neue Taste für einen gegebenen Buchstaben
	 * 
	 * @param c Buchstabe
	 * @param code Tastencode
	 */
	private Keysym(final char c, final int code)
	{
		// Example: '#' gives config "#" and label "<#>", and characters without an uppercase form
		// keep their own shape.
		this(Character.toString(c), "<" + Character.toUpperCase(c) + ">", code);
	}

	/**
	 * The key is polled rather than event-driven, so the result reflects the key's state at the
	 * moment of the call.
	 */
	@Override
	public boolean read()
	{
		return Draw.getKey(code);
	}
}
