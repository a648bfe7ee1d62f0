/*
 * Drives the About screen through the emulator: it reads the painted lines, sends a key, and
 * checks that Back builds a new game canvas while Update only prints the URLs for the device to
 * open, leaving the About screen and the game running.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 13: the About screen, its keys, Update and Back. */
public class AboutTest {

	@Test
	public void aboutShowsTheFactsAndKeysThenHandsTheUrlsToTheDevice() throws Exception {
		Phone.captureOutput();
		ThreeGame game = Phone.start();
		Phone.command("About");
		AboutCanvas about = (AboutCanvas) Phone.current();
		// Entries 3 and 4 of the painted lines go unchecked, and the free memory line is checked
		// only by its prefix, since its number varies.
		List<String> texts = Recorder.paint(about::paint);
		assertEquals("ThreeGame v1.0.0", texts.get(0));
		assertEquals("2026-12-17", texts.get(1));
		assertEquals("Group: " + Phone.canvas().settings.getGroup(), texts.get(2));
		assertTrue(texts.get(5).startsWith("Mem f: "));
		assertEquals(Phone.canvas().settings.getGameId(), texts.get(6));
		assertEquals("Screen WxH: 176x176", texts.get(7));

		Phone.key(Canvas.KEY_NUM9);
		assertEquals("Keycode: 57; Name: 9;", Recorder.paint(about::paint).get(8));
		assertEquals(about, Phone.current());

		GameCanvas old = Phone.canvas();
		Phone.command("Back");
		// Back is done only when a canvas other than the saved one is current, so the game screen
		// is rebuilt and not reused.
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas && Phone.current() != old);

		Phone.command("About");
		AboutCanvas update = (AboutCanvas) Phone.current();
		Phone.command("Update");
		Phone.waitFor(() -> Phone.printed("handle the following URL: http://localhost:8765/ThreeGame.jad"));
		// The emulated device can run the browser beside the game, so the game goes on.
		Phone.key(Canvas.KEY_NUM5);
		Phone.waitFor(() -> Phone.printed("handle the following URL: http://localhost:8765/\n"));
		assertEquals(update, Phone.current());
		assertNull(Phone.field(update, AboutCanvas.class, "workerThread"));
		assertEquals(game, MIDletBridge.getCurrentMIDlet());
	}
}
