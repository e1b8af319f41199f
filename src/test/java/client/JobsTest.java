/*
 * Runs the client end to end against a server started in a second JVM and drives it through
 * ordered tests: a refused login, a saved server entry, character creation, world play,
 * containers, forms, chat, weather, console completion, MIDI, respawn, fog, pointed info with
 * light updates, and disconnect. The server's output is captured line by line into SERVER_LOG, and
 * Client.main runs on its own thread, which becomes the client thread. Helpers move every task
 * onto that thread through CL.schedule and a CompletableFuture, and poll conditions against
 * deadlines. Input is simulated either by calling the open screen's mouse methods directly or by
 * queuing events into Draw's private event list.
 */
package client;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import client.audio.MidiDecoder;
import client.audio.SoundManager;
import client.gui.GuiConfirm;
import client.gui.GuiConnect;
import client.gui.GuiConsole;
import client.gui.GuiInfo;
import client.gui.GuiMenu;
import client.gui.GuiServer;
import client.gui.character.GuiChar;
import client.gui.character.GuiClass;
import client.gui.character.GuiSpecies;
import client.gui.element.Area;
import client.gui.element.Element;
import client.gui.element.Field;
import client.gui.element.GuiList;
import client.gui.element.InventoryButton;
import client.gui.element.Label;
import client.gui.element.MultiLabel;
import client.gui.element.Toggle;
import client.gui.ingame.GuiContainer;
import client.gui.ingame.GuiForm;
import client.gui.ingame.GuiGameOver;
import client.gui.ingame.GuiRename;
import client.gui.ingame.GuiSign;
import client.input.Button;
import client.window.Draw;

import common.entity.living.Alignment;
import common.entity.living.Living;
import common.entity.living.PartSlot;
import common.entity.living.PlayerCharacter;
import common.init.BlockMap;
import common.init.Equipment;
import common.init.RaceMap;
import common.init.Textures;
import common.item.ItemStack;
import common.packet.SPacketPlayMidi;
import common.world.BlockArray;
import common.world.HitPosition;
import common.world.LocalPos;
import common.world.Weather;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/**
 * The jobs behind a connection, and the console's completion by the server, against the stand-in
 * server: one stand-in in its own JVM and one client started through main for the whole class; each
 * test goes on from where the one before it left.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobsTest {
	/**
	 * The client singleton that every test drives; its state carries over from one test to the
	 * next.
	 */
	private static final Client CL = Client.CLIENT;
	/**
	 * Appended to by the reader thread while tests stream over it; a CopyOnWriteArrayList lets
	 * both happen at once without a ConcurrentModificationException.
	 */
	private static final List<String> SERVER_LOG = new CopyOnWriteArrayList<>();

	/**
	 * Created once for the whole class; the server keeps its properties file here.
	 */
	@TempDir
	static File serverDir;
	/**
	 * Passed to Client.main as its directory, so client.cfg and the screenshots folder live here.
	 */
	@TempDir
	static File clientDir;
	private static Process server;
	private static int port;
	private static Thread thread;

	@BeforeAll
	static void start() throws Exception {
		// The client opens a real window, so without a display the whole class is skipped rather
		// than failed.
		assumeTrue(System.getenv("DISPLAY") != null, "kein Display");
		// ServerSocket(0) would give an ephemeral port above 32767, which GuiServer refuses
		for (port = 20000 + new Random().nextInt(10000); port <= 32767; port++) {
			// Binding only to loopback with a backlog of 1 just probes that the port is free;
			// try-with-resources closes the socket again before the server takes the port.
			try (ServerSocket socket = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
				break;
			}
			catch (IOException e) {
			}
		}
		// Runs the same Java binary with the test classpath, preferring surefire's property and
		// falling back to java.class.path. UTF-8 stdout matches the reader's decoding, and stderr
		// is merged so errors also land in SERVER_LOG.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dstdout.encoding=UTF-8", "-cp",
			System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")), "server.StandInServer", "" + port,
			new File(serverDir, "standin.properties").getPath()).redirectErrorStream(true).start();
		// Collects the server's lines until the stream closes when the process exits; read errors
		// just end the thread.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null;) {
					SERVER_LOG.add(line);
				}
			}
			catch (Exception e) {
			}
		}, "Stand-in-Ausgabe");
		// As a daemon, the reader cannot keep the JVM alive after the tests.
		reader.setDaemon(true);
		reader.start();
		// The server prints its address once it listens; a dead process also ends the wait, and
		// the next assertion then dumps the log.
		awaitOff("Stand-in lauscht", () -> serverSaid("127.0.0.1:" + port) || !server.isAlive());
		assertTrue(server.isAlive(), () -> String.join("\n", SERVER_LOG));
		// tall enough for the 256 slots of the player's inventory grid, which a window of the default 800 pixels cuts off at the top
		Files.writeString(new File(clientDir, "client.cfg").toPath(), "win_height=1000\n");
		// Client.main runs the client's loop on this thread until CL.interrupted is set.
		thread = new Thread(() -> Client.main(new String[] {clientDir.getPath()}), "Client");
		thread.start();
		// fbX above 0 shows the framebuffer has a size, so the window is up and the main menu can
		// be clicked.
		awaitOff("Hauptmenü", () -> CL.open == GuiMenu.INSTANCE && CL.fbX > 0 || !thread.isAlive());
		assertTrue(thread.isAlive());
	}

	@AfterAll
	static void stop() throws Exception {
		if (thread != null && thread.isAlive()) {
			// Asks the client loop to end, then gives it up to 30 seconds to finish.
			CL.interrupted = true;
			thread.join(30000L);
		}
		if (server != null) {
			// Ends the server process and waits up to 10 seconds for it to exit.
			server.destroy();
			server.waitFor(10L, TimeUnit.SECONDS);
		}
	}

	// Hilfen

	private static boolean serverSaid(String part) {
		// Checks for a substring in any line captured so far.
		return SERVER_LOG.stream().anyMatch(line -> line.contains(part));
	}

	/** Polls on the test thread, for conditions that do not touch the client's state */
	private static void awaitOff(String what, BooleanSupplier cond) throws Exception {
		// Gives the condition 30 seconds, checking it every 20 ms.
		long end = System.currentTimeMillis() + 30000L;
		while (!cond.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "Zeitüberschreitung: " + what);
			Thread.sleep(20L);
		}
	}

	/** Polls on the client's thread */
	private static void await(String what, BooleanSupplier cond) throws Exception {
		// Each check goes through onClient, so client state is read between frames; the 20-second
		// deadline is checked between checks.
		long end = System.currentTimeMillis() + 20000L;
		while (!onClient(cond::getAsBoolean)) {
			// On timeout, the message names the open screen and adds the last 2000 characters of
			// the client buffer and of the server log.
			assertTrue(System.currentTimeMillis() < end, () -> "Zeitüberschreitung: " + what + " bei " + CL.open + "\nClient: " + tail(CL.getBuffer()) + "\nStand-in: " + tail(String.join("\n", SERVER_LOG)));
			Thread.sleep(20L);
		}
	}

	private static String tail(String text) {
		// Math.max keeps the start at 0 for short text; a 5000-character text yields characters
		// 3000 to 4999.
		return text.substring(Math.max(0, text.length() - 2000));
	}

	/** Runs on the client's thread and waits for the result */
	private static <T> T onClient(Supplier<T> task) throws Exception {
		// Completed on the client thread; assertion errors thrown in the task are carried back,
		// and get() then rethrows them wrapped in an ExecutionException on the test thread.
		CompletableFuture<T> result = new CompletableFuture<>();
		CL.schedule(() -> {
			try {
				result.complete(task.get());
			}
			catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		// A task that does not finish within 30 seconds fails with a TimeoutException.
		return result.get(30L, TimeUnit.SECONDS);
	}

	private static void run(Runnable task) throws Exception {
		onClient(() -> {
			task.run();
			return null;
		});
	}

	/**
	 * Only visible elements of the open screen, in the screen's own order, so get(0) is the first
	 * visible one of that type; CL.open must not be null.
	 */
	private static <T extends Element> List<T> elems(Class<T> type) {
		return CL.open.elems.stream().filter(e -> e.visible && type.isInstance(e)).map(type::cast).toList();
	}

	private static Element elem(String text) {
		// Matches the whole text exactly and throws an AssertionError naming the screen's title
		// when nothing matches.
		return CL.open.elems.stream().filter(e -> e.visible && text.equals(e.getText())).findFirst().orElseThrow(() -> new AssertionError("Kein Element " + text + " in " + CL.open.getTitle()));
	}

	/** Moves the mouse to a point in the window */
	private static void hover(int x, int y) {
		// The point must lie inside the framebuffer; screens read mouseX and mouseY when they
		// draw.
		assertTrue(x >= 0 && y >= 0 && x < CL.fbX && y < CL.fbY, "außerhalb des Fensters: " + x + ", " + y);
		CL.mouseX = x;
		CL.mouseY = y;
	}

	/** A left click at the point, as the window's events deliver it */
	private static void clickAt(int x, int y) {
		hover(x, y);
		// The press can close or replace the screen, so the release goes to whatever screen is
		// open afterwards, if any.
		CL.open.mouse(Button.MOUSE_LEFT, x, y, false, false);
		if (CL.open != null)
			CL.open.mouserel(Button.MOUSE_LEFT, x, y);
	}

	private static void click(Element elem) {
		// Aims at the element's centre; assertSame fails when another element lies on top at that
		// point instead of clicking the wrong one.
		int x = elem.getX() + elem.getWidth() / 2, y = elem.getY() + elem.getHeight() / 2;
		assertSame(elem, CL.open.clicked(x, y), "verdeckt: " + elem.getText());
		clickAt(x, y);
	}

	private static void click(String text) {
		click(elem(text));
	}

	/** A point in the row, in the middle of the window, else as near to the middle as the list reaches uncovered */
	private static int[] row(GuiList<?> list, int index) {
		for (int x = CL.fbX / 2; x > 0; x -= 10) {
			for (int y = 0; y < CL.fbY; y++) {
				if (list.getSlotIndexFromScreenCoords(x, y) == index && CL.open.clicked(x, y + 4) == null)
					return new int[] {x, y + 4};
			}
		}
		// fail throws; its generic return type only lets this stand as a return statement.
		return fail("Zeile " + index + " nicht sichtbar");
	}

	/** Whether the list read the pointer at the point when it was last drawn */
	private static boolean listSaw(GuiList<?> list, int x, int y) {
		// Reads GuiList's private mouseX and mouseY, which the list records while drawing.
		try {
			java.lang.reflect.Field fx = GuiList.class.getDeclaredField("mouseX"), fy = GuiList.class.getDeclaredField("mouseY");
			fx.setAccessible(true);
			fy.setAccessible(true);
			return fx.getInt(list) == x && fy.getInt(list) == y;
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static void clickRow(GuiList<?> list, int index) {
		int[] at = row(list, index);
		clickAt(at[0], at[1]);
	}

	/**
	 * The first visible inventory button bound to that slot number; get() throws when none is
	 * shown.
	 */
	private static InventoryButton slot(int slot) {
		return elems(InventoryButton.class).stream().filter(b -> b.getSlot() != null && b.getSlot().slotNumber == slot).findFirst().get();
	}

	private static void clickSlot(int slot) {
		// Clicks 18 pixels right of and below the button's top-left corner.
		clickAt(slot(slot).getX() + 18, slot(slot).getY() + 18);
	}

	private static void enter(Field field, String text) {
		// Sets the text and then triggers the same handler that the return key triggers.
		field.setText(text);
		field.onReturn(false);
	}

	/** A line typed in the chat console and sent with return */
	private static void type(String line) throws Exception {
		run(() -> {
			// The first Field of the non-full console is its input line.
			CL.show(GuiConsole.INSTANCE.setFull(false));
			enter(elems(Field.class).get(0), line);
		});
	}

	/** The window's events, queued as GLFW's callbacks queue them: Draw.poll hands them to the client in its frame */
	@SuppressWarnings("unchecked")
	private static List<Draw.WindowEvent> events() throws Exception {
		// The private static event queue inside Draw; entries added here go through the same
		// handling as real input.
		java.lang.reflect.Field field = Draw.class.getDeclaredField("EVENTS");
		field.setAccessible(true);
		return (List<Draw.WindowEvent>)field.get(null);
	}

	/** Text typed and a key pressed */
	private static void keys(String text, int key) throws Exception {
		List<Draw.WindowEvent> events = events();
		// The events are added on the client thread, between frames, so none land while Draw.poll
		// empties the list; each UTF-16 unit becomes one character event, then the key is pressed
		// and released.
		run(() -> {
			text.chars().forEach(c -> events.add(new Draw.WindowEvent(Draw.WindowAction.CHARACTER, c, 0)));
			events.add(new Draw.WindowEvent(Draw.WindowAction.KEY, key, Draw.EVENT_PRESS));
			events.add(new Draw.WindowEvent(Draw.WindowAction.KEY, key, Draw.EVENT_RELEASE));
		});
	}

	/** The left mouse button held for a few frames */
	private static void leftClick() throws Exception {
		List<Draw.WindowEvent> events = events();
		// Press and release are queued 200 ms apart so they arrive in different frames, and the
		// button counts as held in between.
		for (int action : new int[] {Draw.EVENT_PRESS, Draw.EVENT_RELEASE}) {
			run(() -> events.add(new Draw.WindowEvent(Draw.WindowAction.BUTTON, GLFW.GLFW_MOUSE_BUTTON_LEFT, action)));
			Thread.sleep(200L);
		}
	}

	/** The living nearest the player but himself, if any */
	private static Living creature() {
		// Searches a box widened by 16 blocks on every side and returns the first living found
		// other than the player.
		return CL.world.getEntitiesWithinAABB(Living.class, CL.player.getEntityBoundingBox().expand(16.0, 16.0, 16.0)).stream().filter(e -> e != CL.player).findFirst().orElse(null);
	}

	private static ItemStack stack(GuiContainer gui, int slot) {
		return gui.inventorySlots.inventorySlots.get(slot).getStack();
	}

	// Server list, connect and log in

	@Test
	@Order(1)
	void wrongPasswordIsRefusedWithReason() throws Exception {
		// On the quick-connect screen, the fields in order are host, port, user and password.
		run(() -> {
			click("Schnellverbindung");
			List<Field> fields = elems(Field.class);
			fields.get(0).setText("127.0.0.1");
			fields.get(1).setText("" + port);
			fields.get(2).setText("tester");
			fields.get(3).setText("falsch123");
			click("Verbinden");
		});
		await("Bestätigung", () -> CL.open instanceof GuiConfirm);
		// Accepts the confirmation; the server then refuses the password and the client shows the
		// reason on an info screen.
		run(() -> click("Verbindung herstellen"));
		await("Ablehnung", () -> CL.open instanceof GuiInfo);
		assertEquals("Verbindung getrennt", CL.open.getTitle());
		assertEquals("Falsches Passwort für 'tester'", onClient(() -> elems(MultiLabel.class).get(0).getText()));
		// The server also logs the refusal.
		awaitOff("Server-Protokoll", () -> serverSaid("abgelehnt: Falsches Passwort"));
	}

	@Test
	@Order(2)
	void listEntryLogsInAfterConfirmingServerKey() throws Exception {
		run(() -> {
			// Goes back from the info screen and adds a saved entry; the five fields in order are
			// name, host, port, user and password.
			click("Zurück");
			click("Server beitreten");
			click("Server hinzufügen ...");
			List<Field> fields = elems(Field.class);
			fields.get(0).setText("Stand-in");
			fields.get(1).setText("127.0.0.1");
			fields.get(2).setText("" + port);
			fields.get(3).setText("tester");
			fields.get(4).setText("standin123");
			click("Hinzufügen");
			// Selects the new entry in row 0 before connecting.
			clickRow(GuiConnect.INSTANCE, 0);
			click("Verbinden");
		});
		await("Bestätigung", () -> CL.open instanceof GuiConfirm);
		run(() -> click("Verbindung herstellen"));
		// Waits until the editor has a player and has built its elements.
		await("Editor", () -> CL.open == GuiChar.INSTANCE && CL.player != null && !CL.open.elems.isEmpty());
		awaitOff("Server-Protokoll", () -> serverSaid("hat sich als tester angemeldet"));
		Properties props = new Properties();
		try (FileInputStream in = new FileInputStream(new File(serverDir, "standin.properties"))) {
			props.load(in);
		}
		GuiConnect.ServerInfo info = GuiConnect.INSTANCE.getEntries().get(0);
		// The key stored in the list entry after confirming must equal the public key that the
		// server wrote to its properties file.
		assertEquals(props.getProperty("id.oeffentlich"), Base64.getEncoder().encodeToString(info.getServerKey().getEncoded()));
		assertTrue(CL.getBuffer().contains("Willkommen auf dem Stand-in-Server, tester!"));
	}

	// Characters

	@Test
	@Order(3)
	void characterIsCreatedInEditorAndEntered() throws Exception {
		// Picks row 1 in the species list and then row 1 in the class list; the returned size
		// shows that the species list holds two entries.
		int species = onClient(() -> {
			click("Spezies ändern");
			int size = GuiSpecies.INSTANCE.getSize();
			clickRow(GuiSpecies.INSTANCE, 1);
			click("Spezies ändern");
			clickRow((GuiClass)CL.open, 1);
			click("Klasse ändern");
			return size;
		});
		assertEquals(2, species);
		// The editor rebuilds after the class change; the player's species shows the change has
		// taken effect.
		await("Editor mit Klasse", () -> CL.open == GuiChar.INSTANCE && CL.player.getSpecies() == RaceMap.byName("hochelf") && !CL.open.elems.isEmpty());
		// the list reads the mouse when it is drawn: the pointer is there a frame before the click
		int[] row = onClient(() -> {
			click("Körper");
			int[] at = row(GuiChar.INSTANCE, 0);
			hover(at[0], at[1]);
			return at;
		});
		// Waits for a frame that drew the list with the pointer on the row, so the click that
		// follows hits it.
		await("Zeiger in der Liste", () -> listSaw(GuiChar.INSTANCE, row[0], row[1]));
		run(() -> clickAt(row[0], row[1]));
		await("Körper im Editor", () -> CL.player.parts.get(PartSlot.BODY) != null);
		run(() -> {
			click("Allgemein");
			// elem throws when a label is missing, so these two lines act as assertions.
			elem(" Spezies: Elf");
			elem(" Klasse: Hochelf");
			enter(elems(Field.class).get(0), "Testheld");
			// Picks the alignment button whose text ends with GOOD's display name.
			click(CL.open.elems.stream().filter(e -> e.visible && e.getText().endsWith(Alignment.GOOD.display)).findFirst().get());
			elems(Area.class).get(0).setText("Ein Test");
			click("Charakter erstellen");
		});
		// Character 0 is selected, the editor has closed and no screen is open, so the player is
		// in the world.
		await("Welt", () -> CL.selectedCharacter == 0 && !CL.charEditor && CL.open == null);
		PlayerCharacter ch = onClient(() -> CL.characterList.get(0));
		assertEquals("Testheld", ch.name());
		assertEquals("Ein Test", ch.info());
		assertEquals(Alignment.GOOD, ch.align());
		assertEquals("Hochelf", ch.type());
		await("als gemacht", () -> CL.player.getSpecies() == RaceMap.byName("hochelf") && CL.player.parts.get(PartSlot.BODY) != null && "Testheld".equals(CL.player.getDisplayName()));
	}

	// Play in the world, sign editor

	@Test
	@Order(4)
	void chunksArriveAndServerSeesPosition() throws Exception {
		// -32 and 47 fall in chunks -2 and 2, so both corners of the 5 by 5 chunks around the
		// origin must have arrived.
		await("Chunks", () -> CL.world.isBlockLoaded(new LocalPos(-32, 0, -32)) && CL.world.isBlockLoaded(new LocalPos(47, 0, 47)));
		int ticks = onClient(() -> {
			assertSame(BlockMap.byName("dirt"), CL.world.getState(new LocalPos(8, 67, 8)).getBlock());
			assertSame(BlockMap.byName("stone"), CL.world.getState(new LocalPos(-20, 64, 30)).getBlock());
			assertSame(BlockMap.byName("wool"), CL.world.getState(new LocalPos(4, 68, 4)).getBlock());
			// Moves the player and remembers the tick, so that the next update sends the new
			// position to the server.
			CL.player.setPosition(12.5, 68.0, 10.5);
			return CL.player.ticksExisted;
		});
		// a user types a tick later at the earliest: the player's update has sent the position then
		await("Bewegung", () -> CL.player.ticksExisted > ticks);
		type("/schild");
		await("Schild", () -> CL.open instanceof GuiSign);
		run(() -> {
			// The second label shows the sign's position; the server's reply repeats that position
			// with both lines joined.
			assertEquals("12, 69, 10", elems(Label.class).get(1).getText());
			List<Field> lines = elems(Field.class);
			lines.get(0).setText("Hallo");
			lines.get(1).setText("Welt");
			click("Fertig");
		});
		await("Antwort", () -> CL.getBuffer().contains("Schild bei 12, 69, 10: Hallo | Welt"));
		// the block under the player, broken by the primary action
		run(() -> CL.player.rotPitch = 90.0F);
		await("Blick auf den Block", () -> CL.pointed != null && new LocalPos(12, 67, 10).equals(CL.pointed.block));
		// Clicks through the window events, so the primary action goes the same way real input
		// does.
		leftClick();
		await("abgebaut", () -> CL.world.getState(new LocalPos(12, 67, 10)).getBlock() == BlockMap.air);
		type("/wesen");
		await("Wesen", () -> creature() != null);
		// Records the creature's x, then waits until it has moved more than one block along +x and
		// finally left the search box.
		double x = onClient(() -> creature().posX);
		await("Wesen bewegt sich", () -> creature() != null && creature().posX > x + 1.0);
		await("Wesen fort", () -> creature() == null);
	}

	// Inventory and items

	@Test
	@Order(5)
	void containerClickAndRename() throws Exception {
		type("/truhe");
		// Waits for the chest with a stack in slot 0.
		await("Truhe", () -> CL.open instanceof GuiContainer gui && stack(gui, 0) != null);
		run(() -> {
			GuiContainer gui = (GuiContainer)CL.open;
			assertEquals("Truhe", gui.getTitle());
			// The first click picks up slot 0 and the second puts the stack down in slot 2, which
			// leaves slot 0 and the mouse empty.
			clickSlot(0);
			clickSlot(2);
			assertNull(stack(gui, 0));
			assertEquals(64, stack(gui, 2).getSize());
			assertEquals("Stein", stack(gui, 2).getItem().getDisplay());
			assertNull(CL.player.getMouseItem());
			// Opens the player's own inventory as a container.
			CL.show(new GuiContainer(CL.player));
		});
		// Slot positions exist only once the screen is laid out, so hovering and renaming repeat
		// until the rename screen opens.
		await("Umbenennen", () -> {
			hover(slot(Equipment.ARMOR_SLOTS).getX() + 18, slot(Equipment.ARMOR_SLOTS).getY() + 18);
			CL.open.renameItem();
			return CL.open instanceof GuiRename;
		});
		run(() -> {
			elems(Field.class).get(0).setText("Grauer Stein");
			click("Umbenennen");
		});
		// Only requires the display name to contain the new text.
		await("neuer Name", () -> CL.open instanceof GuiContainer gui && stack(gui, Equipment.ARMOR_SLOTS).hasDisplayName()
			&& stack(gui, Equipment.ARMOR_SLOTS).getDisplayName().contains("Grauer Stein"));
		// a window too narrow for one column of the player's grid beside the two sides
		int[] size = onClient(() -> new int[] {CL.fbX, CL.fbY});
		// The screen must survive the relayout and still be a container; the old size is restored
		// afterwards.
		run(() -> Draw.setWindowed(0, 0, 950, size[1]));
		await("schmales Fenster", () -> CL.fbX == 950 && CL.open instanceof GuiContainer);
		run(() -> Draw.setWindowed(0, 0, size[0], size[1]));
		await("Fenster wie zuvor", () -> CL.fbX == size[0]);
		// Closes the screen for the next test.
		run(() -> CL.show(null));
	}

	// Form

	@Test
	@Order(6)
	void formIsSentBack() throws Exception {
		type("/formular");
		await("Formular", () -> CL.open instanceof GuiForm);
		run(() -> {
			elems(Field.class).get(0).setText("Anna");
			// Fills the first field and switches the first toggle; the server echoes the values it
			// received.
			click(elems(Toggle.class).get(0));
			click("Senden");
		});
		await("Antwort", () -> CL.getBuffer().contains("Formular #1: [Anna, false, 1]"));
		// Sending the form closes it.
		assertNull(CL.open);
	}

	// Messages

	@Test
	@Order(7)
	void chatIsEchoedAndPlayerListKept() throws Exception {
		// The echo carries the character's name, and the command adds bob to the player list next
		// to tester.
		type("Hallo Welt");
		type("/spieler bob");
		await("Echo", () -> CL.getBuffer().contains("<Testheld> Hallo Welt"));
		await("Spielerliste", () -> CL.playerList.containsKey("bob"));
		assertTrue(CL.playerList.containsKey("tester"));
	}

	// Weather

	@Test
	@Order(7)
	void weatherCommandChangesTheWorldsWeather() throws Exception {
		// Snow must set both the dimension's weather and the snow texture as downfall; clear
		// removes the downfall.
		type("/wetter snow");
		await("Schnee", () -> CL.world.dimension.getWeather() == Weather.SNOW && Textures.snow.equals(CL.world.getDownfall()));
		type("/wetter clear");
		await("klar", () -> CL.world.dimension.getWeather() == Weather.CLEAR && CL.world.getDownfall() == null);
	}

	// Console: completion by the server

	@Test
	@Order(8)
	void tabCompletesFromServer() throws Exception {
		run(() -> CL.show(GuiConsole.INSTANCE.setFull(false)));
		// Types through window events; Tab after "/spieler b" is completed by the server to the
		// player bob.
		keys("/spieler b", GLFW.GLFW_KEY_TAB);
		await("Spielername", () -> elems(Field.class).get(0).getText().equals("/spieler bob"));
		run(() -> elems(Field.class).get(0).setText(""));
		// Completing "/s" takes the first candidate, and the console area lists all the
		// candidates.
		keys("/s", GLFW.GLFW_KEY_TAB);
		await("Befehl", () -> elems(Field.class).get(0).getText().equals("/schild"));
		assertTrue(onClient(() -> elems(Area.class).get(0).getText()).endsWith("/schild, /sterben, /spieler"));
		run(() -> CL.show(null));
	}

	// Sound and music

	@Test
	@Order(9)
	void midiPieceIsDecoded() throws Exception {
		// Completed from the netty thread by a handler placed before "packet_handler"; it passes
		// every message on, so the client still handles the MIDI packet.
		CompletableFuture<SPacketPlayMidi> received = new CompletableFuture<>();
		java.lang.reflect.Field field = Client.class.getDeclaredField("channel");
		field.setAccessible(true);
		((Channel)field.get(CL)).pipeline().addBefore("packet_handler", "midi", new ChannelInboundHandlerAdapter() {
			public void channelRead(ChannelHandlerContext ctx, Object msg) {
				if (msg instanceof SPacketPlayMidi packet)
					received.complete(packet);
				ctx.fireChannelRead(msg);
			}
		});
		type("/musik");
		// The echo of this later line shows that the client handled the packets after the music,
		// with no task error logged.
		type("nach der Musik");
		SPacketPlayMidi packet = received.get(20L, TimeUnit.SECONDS);
		await("nach der Musik", () -> CL.getBuffer().contains("<Testheld> nach der Musik"));
		assertFalse(CL.getBuffer().contains("Fehler bei der Ausführung einer Aufgabe"));
		// With sound switched off, the audio thread never gets a MIDI piece, so the check is
		// skipped.
		if (!CL.getBuffer().contains("Ton ist abgeschaltet"))
			await("MIDI im Audio-Thread", () -> CL.getAudioInterface().alGetMidi() != null);
		// Decodes a second copy on the test thread; a non-zero peak over 4800 generated samples
		// shows that notes sound.
		MidiDecoder midi = new MidiDecoder(packet, CL.midiVoices, SoundManager.getBank(packet.getBank()));
		midi.process();
		int peak = 0;
		for (int n = 0; n < 4800; n++) {
			peak = Math.max(peak, Math.abs(midi.chip.generate()[0]));
		}
		assertTrue(peak > 0);
		// Processes until it returns a negative value, at most 100000 times; the piece must then
		// have stopped after at least 8 * 48 = 384 ticks.
		for (int n = 0; n < 100000 && midi.process() >= 0; n++) {
		}
		assertFalse(midi.playing);
		assertTrue(midi.tick >= 8 * 48);
		// a track without data ends at once and leaves the other to play
		MidiDecoder empty = new MidiDecoder(new SPacketPlayMidi("Leer", 96, false, packet.getBank(), false, false, false, 2, 0, new int[] {9},
			new byte[][] {new byte[0], packet.getTracks()[0]}, false), CL.midiVoices, SoundManager.getBank(packet.getBank()));
		assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(5L), () -> empty.process()) > 0);
	}

	// Game over

	@Test
	@Order(10)
	void gameOverAndRespawn() throws Exception {
		// Keeps the old player to show that respawning creates a new one.
		Living old = onClient(() -> CL.player);
		type("/sterben");
		await("Game over", () -> CL.open == GuiGameOver.INSTANCE && elem("Wiederbeleben").enabled);
		run(() -> click("Wiederbeleben"));
		// A new player with health, placed at x 8.5.
		await("Wiederbelebt", () -> CL.open == null && CL.player != old && CL.player.getHealth() > 0 && CL.player.posX == 8.5);
	}

	// Fog of the post-processing

	/** A screenshot as the client takes it at its key, read back and deleted */
	private static BufferedImage screenshot() throws Exception {
		// Sets the client's private screenshot flag on its thread; the client then writes a file
		// into clientDir/screenshots.
		java.lang.reflect.Field field = Client.class.getDeclaredField("screenshot");
		field.setAccessible(true);
		File dir = new File(clientDir, "screenshots");
		onClient(() -> {
			try {
				field.setBoolean(CL, true);
			}
			catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			return null;
		});
		await("Bildschirmfoto", () -> dir.list() != null && dir.list().length > 0);
		File file = dir.listFiles()[0];
		BufferedImage img = ImageIO.read(file);
		// The file is deleted so the next call finds only its own screenshot.
		assertTrue(file.delete());
		return img;
	}

	@Test
	@Order(11)
	void distanceFadesIntoFogColor() throws Exception {
		int fog = onClient(() -> {
			// Sets a view distance of 2 chunks and faces yaw 0 and pitch 0 from 8.5, 8.5. Setting
			// the prev values too stops interpolation from showing the old rotation.
			CL.exec("#chunk_view_distance 2");
			CL.player.setPositionAndRotation(8.5, CL.player.posY, 8.5, 0.0F, 0.0F);
			CL.player.prevYaw = CL.player.prevPitch = 0.0F;
			return CL.world.dimension.getFogColor();
		});
		BufferedImage plain = screenshot();
		run(() -> CL.exec("#draw_postprocessing true"));
		// The same view, taken once without post-processing and once with it.
		BufferedImage fogged = screenshot();
		run(() -> CL.exec("#draw_postprocessing false"));
		// down the middle from below the crosshair: sky to the horizon, then the ground's edge 40 blocks away, beyond the view distance of 32
		int x = plain.getWidth() / 2, y = plain.getHeight() / 2 + 16, sky = plain.getRGB(x, y);
		while (plain.getRGB(x, y) == sky)
			y++;
		// The fogged shot shows that edge pixel in the fog colour with full alpha, and the pixel
		// above it stays sky.
		assertEquals(0xFF000000 | fog, fogged.getRGB(x, y));
		assertEquals(sky, fogged.getRGB(x, y - 1));
		// the ground about 10 blocks away, closer than half the view distance; the sun moves a little between the two
		int near = plain.getRGB(x, y + 100), drawn = fogged.getRGB(x, y + 100);
		// Shifts 0, 8 and 16 compare blue, green and red, each within 2.
		for (int shift = 0; shift < 24; shift += 8)
			assertEquals(near >> shift & 255, drawn >> shift & 255, 2);
	}

	// The info of what is pointed at; the light updates per frame

	@Test
	@Order(12)
	void pointedInfoAndLightUpdatesPerFrame() throws Exception {
		// Looks straight down at the ground under the player, whose block info has two lines.
		run(() -> CL.player.rotPitch = CL.player.prevPitch = 90.0F);
		await("Block", () -> CL.pointed != null && CL.pointed.type == HitPosition.ObjectType.BLOCK);
		assertEquals("Erde\nLockerer Boden", onClient(CL::getPointedInfo));
		Living mob = onClient(() -> {
			// Adds a living of the player's species as entity 1000, south of the player, then
			// tilts the view 30 degrees down to point at it.
			Living living = new Living(CL.world, CL.player.getSpecies());
			living.setPositionAndRotation(8.5, 68.0, 10.5, 0.0F, 0.0F);
			CL.addEntityToWorld(1000, living);
			CL.player.rotYaw = CL.player.prevYaw = 0.0F;
			CL.player.rotPitch = CL.player.prevPitch = 30.0F;
			return living;
		});
		await("Lebewesen", () -> CL.pointed != null && CL.pointed.entity == mob);
		assertEquals(onClient(() -> mob.getName() + "\n" + mob.getInfo(CL.player)), onClient(CL::getPointedInfo));

		run(() -> {
			// Allows one light update a frame and sets the build time.
			CL.exec("#chunk_light_updates 1");
			CL.exec("#chunk_build_time 100");
		});
		await("Einstellungen", () -> CL.renderer.lightUpdates == 1 && CL.renderer.buildTime == 100);
		// The wool in the middle chunk shines into the sections beside it; all are built anew, only one light a frame
		List<Integer> lit = onClient(() -> {
			// Makes wool emit light, reloads, and draws 20 frames; after each frame it counts how
			// many of the 3 by 3 chunks around the origin have any light in array 4.
			BlockMap.byName("wool").setLight(0xFFFFFF);
			CL.renderer.reload();
			List<Integer> counts = new ArrayList<>();
			for (int n = 0; n < 20; n++) {
				CL.renderer.renderWorld(0.0F);
				int count = 0;
				for (int x = -1; x <= 1; x++) {
					for (int z = -1; z <= 1; z++) {
						BlockArray array = CL.world.getChunk(x, z).getArray(4);
						// Index i gives x as i & 15, y as i >> 8 and z as i >> 4 & 15, covering
						// all 16 × 16 × 16 = 4096 cells.
						count += IntStream.range(0, 4096).anyMatch(i -> array.getLight(i & 15, i >> 8, i >> 4 & 15) != 0) ? 1 : 0;
					}
				}
				counts.add(count);
			}
			// Resets the wool's light so later code sees it unchanged.
			BlockMap.byName("wool").setLight(0);
			return counts;
		});
		// One chunk is lit after the first frame and more by the last, and the count never grows
		// by more than one per frame.
		assertEquals(1, lit.get(0));
		assertTrue(lit.get(lit.size() - 1) > 1, lit::toString);
		for (int n = 1; n < lit.size(); n++) {
			assertTrue(lit.get(n) - lit.get(n - 1) <= 1, lit::toString);
		}
	}

	// Leave and quit

	@Test
	@Order(13)
	void disconnectShowsReasonAndReturnsToMenu() throws Exception {
		// The server disconnects with the given reason, which the client shows on an info screen.
		type("/trennen Testende");
		await("Trennung", () -> CL.open instanceof GuiInfo);
		assertEquals("Verbindung getrennt", CL.open.getTitle());
		assertEquals("Testende", onClient(() -> elems(MultiLabel.class).get(0).getText()));
		// Disconnecting clears both the world and the net handler.
		assertNull(CL.world);
		assertNull(CL.getNetHandler());
		// Going back shows the main menu, and the server logs the player leaving with the same
		// reason.
		run(() -> click("Zurück"));
		assertSame(GuiMenu.INSTANCE, CL.open);
		awaitOff("Server-Protokoll", () -> serverSaid("hat den Server verlassen: Testende"));
	}
}
