import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test driver: starts ThreeGame under MicroEmulator's Headless in this JVM, as the phone does,
 * and works its screens through the emulator's display with the game's own commands, keys and
 * taps.
 */
public class Phone {

	public static final String JAD = "src/main/resources/ThreeGame.jad";

	/** What the program prints, once captureOutput is called. */
	public static final ByteArrayOutputStream output = new ByteArrayOutputStream();

	public static void captureOutput() {
		System.setOut(new PrintStream(output, true));
	}

	public static boolean printed(String text) {
		return output.toString().contains(text);
	}

	public static ThreeGame start() throws Exception {
		return start(JAD);
	}

	/** Starts the game with the properties of this descriptor, and any further emulator options. */
	public static ThreeGame start(String jad, String... options) throws Exception {
		java.util.List<String> args = new java.util.ArrayList<String>(java.util.Arrays.asList(options));
		args.addAll(java.util.Arrays.asList("--appclassloader", "system", "ThreeGame", "--propertiesjad", jad));
		Headless.main(args.toArray(new String[0]));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof ThreeGame && current() instanceof GameCanvas);
		return game();
	}

	public static ThreeGame game() {
		return (ThreeGame) MIDletBridge.getCurrentMIDlet();
	}

	public static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(game()).getDisplayAccess();
	}

	public static Displayable current() {
		return Display.getDisplay(game()).getCurrent();
	}

	public static GameCanvas canvas() {
		return game().gameCanvas;
	}

	/** Chooses the command with this label on the current screen. */
	public static void command(String label) throws Exception {
		Displayable d = current();
		access().commandAction(find((Vector) invoke(d, Displayable.class, "getCommands"), label, d), d);
		sync();
	}

	/** Chooses the command with this label on an item of the current form. */
	public static void itemCommand(Item item, String label) throws Exception {
		Vector commands = (Vector) field(item, Item.class, "commands");
		ItemCommandListener listener = (ItemCommandListener) field(item, Item.class, "commandListener");
		listener.commandAction(find(commands, label, item), item);
		sync();
	}

	/** Selects this entry of the current list. */
	public static void select(String entry) throws Exception {
		List list = (List) current();
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				access().commandAction(List.SELECT_COMMAND, list);
				sync();
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	/** Starts a local server, such as the image server or the score stand-in, once it listens. */
	public static Process server(int port, String... command) throws Exception {
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		waitFor(() -> {
			try (Socket s = new Socket("localhost", port)) {
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		return process;
	}

	public static Process imageServer() throws Exception {
		return server(8765, "python3", "-m", "http.server", "8765", "--bind", "127.0.0.1", "--directory",
				"src/main/resources");
	}

	public static boolean hasCommand(Displayable d, String label) throws Exception {
		Vector commands = (Vector) invoke(d, Displayable.class, "getCommands");
		for (int i = 0; i < commands.size(); i++) {
			if (((Command) commands.elementAt(i)).getLabel().equals(label)) {
				return true;
			}
		}
		return false;
	}

	public static void key(int keyCode) throws Exception {
		access().keyPressed(keyCode);
		sync();
	}

	public static void gameKey(int gameAction) throws Exception {
		key(((Canvas) current()).getKeyCode(gameAction));
	}

	public static void tap(int x, int y) throws Exception {
		access().pointerPressed(x, y);
		sync();
	}

	public static void tapCell(int col, int row) throws Exception {
		tap(ImageMath.centerInCell(col, 8, canvas().canvasWidth), ImageMath.centerInCell(row, 8, canvas().canvasHeight));
		waitReady();
	}

	/**
	 * Makes a line by taps on the two cells of the hint, first leaving a neighbour of the first;
	 * returns as the swap starts.
	 */
	public static void playLine() throws Exception {
		waitReady();
		Cell[] hint = canvas().board.getSwapCells();
		int col = hint[1].getCol(), row = hint[1].getRow();
		if (Math.abs(col - canvas().prevCol) + Math.abs(row - canvas().prevRow) == 1) {
			tapCell(col < 4 ? 7 : 0, row < 4 ? 7 : 0);
		}
		tapCell(col, row);
		tap(ImageMath.centerInCell(hint[0].getCol(), 8, canvas().canvasWidth),
				ImageMath.centerInCell(hint[0].getRow(), 8, canvas().canvasHeight));
	}

	/** Waits until the events queued so far, paints included, have been handled. */
	public static void sync() throws Exception {
		final Object done = new Object();
		final boolean[] ran = { false };
		synchronized (done) {
			Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
				synchronized (done) {
					ran[0] = true;
					done.notifyAll();
				}
			});
			long end = System.currentTimeMillis() + 5000;
			while (!ran[0] && System.currentTimeMillis() < end) {
				done.wait(100);
			}
		}
	}

	/** What the phone's screen shows of the current canvas, row by row, read between two paints. */
	public static int[] screen() throws Exception {
		int[][] shot = new int[1][];
		Display.getDisplay(game()).callSerially(() -> {
			J2SEDeviceDisplay screen = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
			int top = access().isFullScreenMode() ? 0 : screen.getDisplayPaintable().y;
			BufferedImage image = (BufferedImage) ((J2SEMutableImage) screen.getDisplayImage()).getImage();
			shot[0] = image.getRGB(0, top, image.getWidth(), image.getHeight() - top, null, 0, image.getWidth());
		});
		sync();
		return shot[0];
	}

	public static int pixel(int x, int y) throws Exception {
		return screen()[x + y * canvas().getWidth()] & 0xffffff;
	}

	/** Counts the pixels of the canvas in this colour. */
	public static int count(int colour) throws Exception {
		int[] screen = screen();
		int n = 0;
		for (int i = 0; i < canvas().getWidth() * canvas().getHeight(); i++) {
			n += (screen[i] & 0xffffff) == colour ? 1 : 0;
		}
		return n;
	}

	/** The colour of the centre of an image, as the screen would show it drawn on white. */
	public static int centre(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return rgb[0] >>> 24 == 0 ? 0xffffff : rgb[0] & 0xffffff;
	}

	/** A private field of the game canvas, such as score, level or state. */
	public static int value(String name) throws Exception {
		return (Integer) field(canvas(), GameCanvas.class, name);
	}

	public static void set(String name, Object value) throws Exception {
		Field f = GameCanvas.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(canvas(), value);
	}

	/** The text of a StringItem of a form. */
	public static String text(Form form, int item) {
		return ((StringItem) form.get(item)).getText();
	}

	/** A value kept in one of the game's record stores. */
	public static String stored(String store, String key) {
		RecordStoreMap map = new RecordStoreMap(store);
		map.load();
		return map.getValue(key);
	}

	public static int[][] tiles(TileBoard board) {
		int[][] t = new int[8][8];
		for (int i = 0; i < 64; i++) {
			t[i % 8][i / 8] = board.getTile(i % 8, i / 8);
		}
		return t;
	}

	/** Waits until the game stands ready for the next move, all animations done. */
	public static void waitReady() throws Exception {
		sync();
		waitFor(() -> value("state") == 1 && !canvas().busy);
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	public static void waitFor(Condition c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!c.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	public static Object field(Object o, Class type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static Object invoke(Object o, Class type, String name) throws Exception {
		Method m = type.getDeclaredMethod(name);
		m.setAccessible(true);
		return m.invoke(o);
	}

	private static Command find(Vector commands, String label, Object on) {
		for (int i = 0; i < commands.size(); i++) {
			Command c = (Command) commands.elementAt(i);
			if (c.getLabel().equals(label)) {
				return c;
			}
		}
		throw new AssertionError("no command " + label + " on " + on);
	}
}
