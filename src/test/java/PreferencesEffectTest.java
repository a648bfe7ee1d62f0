/*
 * Changes options in each Preferences group, downloads a background from a local image server,
 * saves, and checks the stored values and the pixels of the game that starts next; then checks
 * that Back restarts without storing and Default restores the defaults. The image server is
 * stopped in the finally block even when a check fails.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

/** Jobs 17 and 18: Save Pref., Back and Default on the Preferences list, and the game that follows. */
public class PreferencesEffectTest {

	static GameCanvas restarted(GameCanvas old) throws Exception {
		// Leaving Preferences gives a new canvas, so the wait is for one other than the old.
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas && Phone.current() != old);
		return Phone.canvas();
	}

	@Test
	public void savePrefBackAndDefault() throws Exception {
		Process images = Phone.imageServer();
		try {
			Phone.start();
			GameCanvas old = Phone.canvas();
			Phone.command("Preferences");
			Phone.select("Game Options");
			PreferencesForm form = (PreferencesForm) Phone.current();
			((ChoiceGroup) form.get(0)).setSelectedIndex(2, true);
			((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
			((ChoiceGroup) form.get(2)).setSelectedIndex(2, true);
			Phone.command("Back");
			Phone.select("General");
			((TextField) form.get(0)).setString("ffff00");
			((TextField) form.get(1)).setString("00aa00");
			((ChoiceGroup) form.get(3)).setSelectedIndex(0, true);
			Phone.command("Back");
			Phone.select("Background & Icons");
			TextField background = (TextField) form.get(2);
			background.setString("http://localhost:8765/tile0.png");
			Phone.itemCommand(background, "Download");
			Phone.waitFor(() -> Phone.current() instanceof DownloadForm && Phone.hasCommand(Phone.current(), "Save"));
			Phone.command("Save");
			Phone.command("Back");
			Phone.command("Save Pref.");

			GameCanvas canvas = restarted(old);
			assertEquals("2", Phone.stored("GamePreferences", "GameStyle"));
			// The colour 0xffff00 is stored in decimal, 16776960.
			assertEquals("16776960", Phone.stored("GamePreferences", "BackgroundColor"));
			assertEquals("tile2.png", canvas.tileSheetName);
			// timedMode is a long field, hence 1L.
			assertEquals(1L, Phone.field(canvas, GameCanvas.class, "timedMode"));
			assertEquals(100L, Phone.field(null, RepaintThread.class, "interval"));
			// No splash over the board in the first frames.
			Phone.waitFor(() -> canvas.frameCounter > 0);
			// 55 is the middle of cell 2 on 22-pixel cells, 2*22+11; the frame count below shows
			// this was seen within the first frames.
			assertEquals(Phone.centre(canvas.tileImages[canvas.board.getTile(2, 2)]), Phone.pixel(55, 55));
			assertTrue(canvas.frameCounter < 15);
			// Between the tiles: the background colour, and the downloaded background in the middle.
			assertEquals(0xffff00, Phone.pixel(22, 99));
			assertEquals(Phone.centre(canvas.tileImages[5]), Phone.pixel(88, 88));
			Phone.waitReady();
			Phone.command("Score");
			// The score banner uses the colour entered in the second General field.
			Phone.waitFor(() -> Phone.count(0x00aa00) > 0);

			// Back restarts without storing.
			Phone.command("Preferences");
			Phone.select("Game Options");
			((ChoiceGroup) ((PreferencesForm) Phone.current()).get(0)).setSelectedIndex(3, true);
			// These two Backs drop the style change just made.
			Phone.command("Back");
			Phone.command("Back");
			GameCanvas back = restarted(canvas);
			assertEquals("2", Phone.stored("GamePreferences", "GameStyle"));

			Phone.command("Preferences");
			Phone.command("Default");
			GameCanvas fresh = restarted(back);
			// Default also removes the downloaded background icon.
			assertNull(new IconStore("BgIcon").loadIcon());
			assertEquals(0, fresh.settings.getGameStyle());
			assertEquals("tile0.png", fresh.tileSheetName);
			Phone.waitFor(() -> fresh.frameCounter > 16);
			// With the defaults the centre pixel is expected in pure blue once the start-up frames
			// are over.
			assertEquals(0x0000ff, Phone.pixel(88, 88));
		} finally {
			images.destroy();
		}
	}
}
