/*
 * Drives the real client GUI in two ways: direct element calls run on the client's thread through
 * onClient, or synthetic window events are put into Draw's queue so they pass the normal input
 * path, after which await polls for the effect. All tests share one client, one directory and one
 * locale, so their order matters: settings changed in test 6 and the variable set in test 8 are
 * only checked in the saved files after the last test stops the client.
 */
package client;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import client.gui.GuiConnect;
import client.gui.GuiConsole;
import client.gui.GuiMenu;
import client.gui.GuiServer;
import client.gui.element.ActButton;
import client.gui.element.Element;
import client.gui.element.Field;
import client.gui.element.FieldAction;
import client.gui.element.Label;
import client.gui.element.NavButton;
import client.gui.element.Slider;
import client.gui.element.Toggle;
import client.gui.options.GuiDisplay;
import client.gui.options.GuiOptions;
import client.input.Bind;
import client.input.Button;
import client.input.Keysym;
import client.window.Draw;

import common.init.Color;
import common.network.EncryptUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * One client is started through main in a window for all tests, with a settings file and a
 * server list written as a previous run would have left them; the last test ends it and reads
 * what it saved.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {
	/**
	 * The one client that main runs; tests schedule work on it and read its fields.
	 */
	private static final Client CL = Client.CLIENT;
	/**
	 * Written into the server list so test 3 can compare the private key read back byte for byte.
	 */
	private static final KeyPair KEYS = EncryptUtil.createKeypair();
	/**
	 * Kept so stop can restore the default locale that start replaces.
	 */
	private static final Locale LOCALE = Locale.getDefault();

	/**
	 * Static so the directory lives for the whole class; main receives its path as the client's
	 * directory.
	 */
	@TempDir
	static File dir;
	private static Thread thread;

	@BeforeAll
	static void start() throws Exception {
		// Without a display no window can open; in BeforeAll a failed assumption skips every test
		// of the class.
		assumeTrue(System.getenv("DISPLAY") != null, "kein Display");
		// as on the systems the client is written for, with a comma between the decimals
		Locale.setDefault(Locale.GERMANY);
		// Test 2 expects the 321 back; test 8 changes it to 456 and checks the saved file.
		Files.writeString(new File(dir, "client.cfg").toPath(), "gui_dclick_delay=321\nwin_sync=30\n");
		// One tab-separated entry whose name, port and key halves test 3 checks after reading.
		Files.writeString(new File(dir, "servers.cfg").toPath(), String.join("\t", "Alt", "localhost", "4000", "nutzer", "", "", "-1", "false",
			EncryptUtil.getHexString(KEYS.getPublic().getEncoded()), EncryptUtil.getHexString(KEYS.getPrivate().getEncoded()), "") + "\n");
		// Main blocks until the client quits, so it runs on its own thread.
		thread = new Thread(() -> Client.main(new String[] {dir.getPath()}), "Client");
		thread.start();
		long end = System.currentTimeMillis() + 60000L;
		// Waits up to 60 s for the main menu and a framebuffer width; a dead thread ends the wait
		// early so test 1 fails instead of hanging.
		while ((CL.open != GuiMenu.INSTANCE || CL.fbX == 0) && thread.isAlive() && System.currentTimeMillis() < end) {
			Thread.sleep(50L);
		}
	}

	@AfterAll
	static void stop() throws Exception {
		if (thread != null && thread.isAlive()) {
			// Test 8 already stops the client, so this only runs when an earlier failure left it
			// alive.
			CL.interrupted = true;
			thread.join(30000L);
		}
		Locale.setDefault(LOCALE);
	}

	/** Runs on the client's thread and waits for the result */
	private static <T> T onClient(Supplier<T> task) throws Exception {
		// Carries the result or exception back from the client's thread.
		CompletableFuture<T> result = new CompletableFuture<>();
		CL.schedule(() -> {
			try {
				result.complete(task.get());
			}
			catch (Throwable t) {
				// Throwable is caught so failed assertions inside a task surface on the test
				// thread, not in the client's loop.
				result.completeExceptionally(t);
			}
		});
		// A client that stops running scheduled tasks fails the test after 30 s.
		return result.get(30L, TimeUnit.SECONDS);
	}

	private static <T extends Element> List<T> elems(Class<T> type) {
		// Elements keep the screen's order, which the index-based lookups in the tests rely on.
		return CL.open.elems.stream().filter(type::isInstance).map(type::cast).toList();
	}

	/** Polls on the client's thread */
	private static void await(String what, Supplier<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 20000L;
		// Each check runs through onClient, so the condition reads client state on its own thread;
		// fails after 20 s.
		while (!onClient(cond)) {
			assertTrue(System.currentTimeMillis() < end, "Zeitüberschreitung: " + what);
			Thread.sleep(20L);
		}
	}

	/** Window events queued as GLFW's callbacks queue them: Draw.poll hands them to the client in its frame */
	@SuppressWarnings("unchecked")
	private static void events(Draw.WindowEvent... events) throws Exception {
		java.lang.reflect.Field field = Draw.class.getDeclaredField("EVENTS");
		field.setAccessible(true);
		List<Draw.WindowEvent> queue = (List<Draw.WindowEvent>)field.get(null);
		// The queue is filled on the client's thread, the same thread whose frame polls it.
		onClient(() -> queue.addAll(List.of(events)));
	}

	/** A left click in the middle of the element (the GUI's scale is 1) */
	private static Draw.WindowEvent[] click(Element elem) {
		// The centre point, e.g. an element at x 10 with width 100 is clicked at x 60.
		int x = elem.getX() + elem.getWidth() / 2, y = elem.getY() + elem.getHeight() / 2;
		// Fails early if another element covers that point.
		assertSame(elem, CL.open.clicked(x, y));
		// The cursor moves first so press and release land on the element.
		return new Draw.WindowEvent[] {new Draw.WindowEvent(Draw.WindowAction.CURSOR, x, y),
			new Draw.WindowEvent(Draw.WindowAction.BUTTON, GLFW.GLFW_MOUSE_BUTTON_LEFT, Draw.EVENT_PRESS),
			new Draw.WindowEvent(Draw.WindowAction.BUTTON, GLFW.GLFW_MOUSE_BUTTON_LEFT, Draw.EVENT_RELEASE)};
	}

	private static Draw.WindowEvent[] key(int key) {
		return new Draw.WindowEvent[] {new Draw.WindowEvent(Draw.WindowAction.KEY, key, Draw.EVENT_PRESS),
			new Draw.WindowEvent(Draw.WindowAction.KEY, key, Draw.EVENT_RELEASE)};
	}

	@Test
	@Order(1)
	void startShowsMenu() {
		assertTrue(thread.isAlive());
		assertSame(GuiMenu.INSTANCE, CL.open);
		// A non-zero framebuffer shows the window really opened.
		assertTrue(CL.fbX > 0 && CL.fbY > 0);
	}

	@Test
	@Order(2)
	void settingsAreReadAtStart() {
		assertEquals(321, CL.dclickDelay);
	}

	@Test
	@Order(3)
	void serverListIsReadAtStart() {
		GuiConnect.ServerInfo info = GuiConnect.INSTANCE.getEntries().get(0);
		assertEquals("Alt", info.getName());
		assertEquals(4000, info.getPort());
		assertArrayEquals(KEYS.getPrivate().getEncoded(), info.getKeypair().getPrivate().getEncoded());
		assertNull(info.getServerKey());
	}

	@Test
	@Order(4)
	void serverFormRefusesEmptyAddress() throws Exception {
		String label = onClient(() -> {
			CL.show(GuiServer.INSTANCE);
			Field addr = elems(Field.class).get(0);
			addr.setText("");
			// Sending from the empty address field leaves the form open and marks its label red.
			GuiServer.INSTANCE.use(addr, FieldAction.SEND);
			return elems(Label.class).get(0).getText();
		});
		assertEquals(Color.RED + "Adresse / Hostname", label);
		assertSame(GuiServer.INSTANCE, CL.open);
	}

	@Test
	@Order(5)
	void serverFormRefusesBadPort() throws Exception {
		String range = onClient(() -> {
			CL.show(GuiServer.INSTANCE);
			List<Field> fields = elems(Field.class);
			fields.get(0).setText("localhost");
			// Port 80 lies below the allowed range, which the third label shows with its lower
			// bound in red.
			fields.get(1).setText("80");
			GuiServer.INSTANCE.use(fields.get(1), FieldAction.SEND);
			return elems(Label.class).get(2).getText();
		});
		assertEquals("[" + Color.RED + "1024\uf000..32767]", range);
		assertSame(GuiServer.INSTANCE, CL.open);
	}

	@Test
	@Order(6)
	void sliderKeyAndToggleChangeSettings() throws Exception {
		events(onClient(() -> {
			CL.show(GuiOptions.INSTANCE);
			// Clicking the slider's middle changes the sensitivity away from its 1.00 start.
			return click(elems(Slider.class).stream().filter(s -> s.getText().startsWith("Mausempfindlichkeit")).findFirst().get());
		}));
		// The German locale may format with a comma, hence the pattern.
		await("Empfindlichkeit", () -> !CL.getVar("phy_sensitivity").format().matches("1[.,]00"));
		// The button showing F10 belongs to the screenshot bind; clicking it makes the bind wait
		// for a key.
		events(onClient(() -> click(elems(ActButton.class).stream().filter(b -> b.getText().endsWith(Keysym.F10.getDisplay())).findFirst().get())));
		await("wartet auf Taste", () -> Bind.getWaiting() == Bind.SCREENSHOT);
		events(key(GLFW.GLFW_KEY_K));
		await("Taste", () -> Bind.getWaiting() == null && Bind.SCREENSHOT.getInput() == Keysym.K);
		events(onClient(() -> click(elems(NavButton.class).stream().filter(b -> b.getText().startsWith("Anpassung")).findFirst().get())));
		await("Anzeige", () -> CL.open == GuiDisplay.INSTANCE);
		events(onClient(() -> click(elems(Toggle.class).stream().filter(t -> t.getText().startsWith("Körper in 1. Person")).findFirst().get())));
		await("Variable", () -> CL.showPlayerFirstPerson);
	}

	@Test
	@Order(7)
	void consoleCompletesVariableName() throws Exception {
		onClient(() -> {
			CL.show(GuiConsole.INSTANCE.setFull(true));
			return null;
		});
		// Each character becomes its own CHARACTER event, as typing would produce.
		events("#gui_dcl".chars().mapToObj(c -> new Draw.WindowEvent(Draw.WindowAction.CHARACTER, c, 0)).toArray(Draw.WindowEvent[]::new));
		events(key(GLFW.GLFW_KEY_TAB));
		await("Vervollständigung", () -> elems(Field.class).get(0).getText().equals("#gui_dclick_delay"));
	}

	@Test
	@Order(8)
	void changesAreSavedWhenClosed() throws Exception {
		// Mouse calls act at once within this task, so the new entry can be read in the same step.
		KeyPair keys = onClient(() -> {
			CL.exec("#gui_dclick_delay 456");
			CL.show(GuiConnect.INSTANCE);
			ActButton add = elems(ActButton.class).stream().filter(b -> b.getText().startsWith("Server hinzufügen")).findFirst().get();
			add.mouse(Button.MOUSE_LEFT, 0, 0, false, false);
			List<Field> fields = elems(Field.class);
			fields.get(0).setText("Neu");
			fields.get(1).setText("127.0.0.1");
			fields.get(2).setText("12345");
			fields.get(3).setText("tester");
			List<ActButton> buttons = elems(ActButton.class);
			buttons.get(0).mouse(Button.MOUSE_LEFT, 0, 0, false, false);
			buttons.stream().filter(b -> b.getText().equals("Hinzufügen")).findFirst().get().mouse(Button.MOUSE_LEFT, 0, 0, false, false);
			// The key pair of the new entry is what the saved line must contain.
			return GuiConnect.INSTANCE.getEntries().stream().filter(s -> s.getName().equals("Neu")).findFirst().get().getKeypair();
		});
		assertNotNull(keys);
		// Ending the client writes both files; the join makes sure they are written before
		// reading.
		CL.interrupted = true;
		thread.join(30000L);
		assertFalse(thread.isAlive());
		List<String> cfg = Files.readAllLines(new File(dir, "client.cfg").toPath());
		assertTrue(cfg.contains("gui_dclick_delay=456"));
		assertTrue(cfg.contains("key_screenshot=" + Keysym.K.getName()));
		assertTrue(cfg.contains("draw_player_firstperson=true"));
		// substring(16) skips "phy_sensitivity="; the supplier prints the whole file on failure.
		assertTrue(cfg.stream().anyMatch(l -> l.startsWith("phy_sensitivity=") && Float.parseFloat(l.substring(16)) > 1.0F), cfg::toString);
		String line = Files.readAllLines(new File(dir, "servers.cfg").toPath()).stream().filter(l -> l.startsWith("Neu\t")).findFirst().get();
		assertTrue(line.startsWith("Neu\t127.0.0.1\t12345\ttester\t"));
		// Both key halves must appear between tabs as hex, matching the pair returned above.
		assertTrue(line.contains("\t" + EncryptUtil.getHexString(keys.getPublic().getEncoded()) + "\t" + EncryptUtil.getHexString(keys.getPrivate().getEncoded()) + "\t"));
	}
}
