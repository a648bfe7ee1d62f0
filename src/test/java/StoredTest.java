/*
 * Runs the MIDlet twice over file-backed record stores in a fresh home directory, so stored data
 * outlives the first run. The first run changes the game style, saves the preferences and adds one
 * entry to each score table, then exits. The static settings instance is cleared before the second
 * start. That start must then rebuild the game id, the style and the tile sheet it picks, and both
 * tables from the stores alone.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 19 and 20: Exit ends the MIDlet; preferences, game id and both tables come back at the next start. */
public class StoredTest {

	@Test
	public void exitThenStartAgainRestoresWhatWasStored() throws Exception {
		// A new temporary home directory makes the file stores start out empty.
		File home = Files.createTempDirectory("phone").toFile();
		System.setProperty("user.home", home.getPath());
		ThreeGame first = Phone.start(Phone.JAD, "--rms", "file");
		GameSettings settings = Phone.canvas().settings;
		String gameId = settings.getGameId();
		Phone.command("Preferences");
		Phone.select("Game Options");
		((ChoiceGroup) ((PreferencesForm) Phone.current()).get(0)).setSelectedIndex(3, true);
		Phone.command("Back");
		// Save Pref. writes the preferences and returns to the game canvas, which the next line
		// waits for.
		Phone.command("Save Pref.");
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas);
		settings.insertScore(new ScoreEntry("Ann", 30, "17.12.26 20:00"), 0);
		settings.insertScore(new ScoreEntry("Bob", 40, "17.12.26 20:05"), 1);

		Phone.command("Exit");
		// Exit has finished only once the bridge no longer reports the first MIDlet.
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != first);

		// A new start of the phone's VM begins without the settings object of the last run.
		java.lang.reflect.Field instance = GameSettings.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Phone.start(Phone.JAD, "--rms", "file");
		GameSettings restored = Phone.canvas().settings;
		assertNotSame(settings, restored);
		assertEquals(gameId, restored.getGameId());
		assertEquals(3, restored.getGameStyle());
		// Game style 3 selects the tile sheet named after it.
		assertEquals("tile3.png", Phone.canvas().tileSheetName);
		assertEquals("Ann", restored.getHighScores(0)[0].getName());
		assertEquals(30, restored.getHighScores(0)[0].getScore());
		assertEquals("17.12.26 20:05", restored.getHighScores(1)[0].getDate());
		assertEquals("Bob", restored.getLastScorer(1));
	}
}
