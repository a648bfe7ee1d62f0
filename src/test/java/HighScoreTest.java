/*
 * Plays timed games to their end and works the score entry form and the high score tables,
 * checking both the forms and the GameHighScore record store. The tables are emptied before each
 * test, so a rank of 1 and placeholder rows can be expected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 10 and 11: game over, entering a high score, and the two high score tables. */
public class HighScoreTest {

	static GameSettings settings;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		settings = Phone.canvas().settings;
	}

	@Before
	public void emptyTables() throws Exception {
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas);
		settings.resetHighScores();
	}

	/** Scores a line, then lets the three minutes of the timed game run out. */
	static ScoreSaveForm gameOver() throws Exception {
		Phone.playLine();
		Phone.waitReady();
		// Backdates the start by 180001 ms, just past three minutes, so the clock runs out; the
		// line played first makes the score above zero.
		Phone.set("stateStartTime", System.currentTimeMillis() - 180001);
		Phone.waitFor(() -> Phone.value("state") == 8);
		Phone.waitFor(() -> Phone.current() instanceof ScoreSaveForm);
		return (ScoreSaveForm) Phone.current();
	}

	@Test
	public void timedGameOverEntersTheScoreAndCancelLeavesTheTable() throws Exception {
		Phone.command("Preferences");
		Phone.select("Game Options");
		((ChoiceGroup) ((PreferencesForm) Phone.current()).get(1)).setSelectedIndex(1, true);
		// Index 1 of the second group, chosen above, makes the game timed; one Back leaves the
		// form, the second leaves the Preferences list.
		Phone.command("Back");
		Phone.command("Back");
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas);

		ScoreSaveForm form = gameOver();
		int score = Integer.parseInt(Phone.text(form, 0));
		assertTrue(score > 0);
		// Form items: 0 holds the score, 1 the rank, 2 the name field, empty for the first entry.
		assertEquals("1", Phone.text(form, 1));
		TextField name = (TextField) form.get(2);
		assertEquals("", name.getString());
		name.setString("Ann");
		Phone.command("Save");
		Phone.waitFor(() -> Phone.current() instanceof HighScoreForm2);
		HighScoreForm2 table = (HighScoreForm2) Phone.current();
		assertEquals("High Score timed", table.getTitle());
		assertEquals(" Ann " + score, Phone.text(table, 0));
		// The entry that the table sets in bold (MicroEmulator draws StringItem fonts all alike).
		assertEquals(0, settings.getLastIndex(1));
		assertEquals("Ann", Phone.stored("GameHighScore", "HiNameT0"));
		assertEquals("" + score, Phone.stored("GameHighScore", "HiScoreT0"));
		Phone.command("Back");
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas);

		form = gameOver();
		// The second entry form fills in the name saved before.
		assertEquals("Ann", ((TextField) form.get(2)).getString());
		Phone.command("Cancel");
		Phone.waitFor(() -> Phone.current() instanceof HighScoreForm2);
		assertEquals(" Ann " + score, Phone.text((Form) Phone.current(), 0));
		// Cancel still shows the table but stores nothing: slot 1 keeps its placeholder.
		assertEquals("Nobody 1", Phone.stored("GameHighScore", "HiNameT1"));
		Phone.command("Back");
	}

	@Test
	public void tablesDetailSwitchAndReset() throws Exception {
		// Puts a row straight into table 1, the timed one, and sets the untimed mode so High Score
		// opens on the other table.
		settings.insertScore(new ScoreEntry("Bob", 50, "17.12.26 20:00"), 1);
		settings.setGameTimed(0);
		Phone.command("High Score");
		HighScoreForm2 table = (HighScoreForm2) Phone.current();
		assertEquals("High Score untimed", table.getTitle());
		assertEquals(" Nobody 1 0", Phone.text(table, 0));
		Phone.command("Timed");
		assertEquals("High Score timed", table.getTitle());
		assertEquals(" Bob 50", Phone.text(table, 0));
		// The table lists ten rows: one entry and nine placeholders.
		assertEquals(10, table.size());

		Phone.itemCommand(table.get(0), "Detail");
		Form detail = (Form) Phone.current();
		assertEquals("1", Phone.text(detail, 0));
		assertEquals("Bob", Phone.text(detail, 1));
		assertEquals("50", Phone.text(detail, 2));
		assertEquals("17.12.26 20:00", Phone.text(detail, 3));
		Phone.command("Back");
		assertEquals(table, Phone.current());

		Phone.command("Untimed");
		assertEquals("High Score untimed", table.getTitle());
		Phone.command("Reset");
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas);
		// Reset, chosen while the untimed table shows, clears the timed table as well, in memory
		// and in the store.
		assertEquals("Nobody 1", settings.getHighScores(1)[0].getName());
		assertEquals("Nobody 1", Phone.stored("GameHighScore", "HiNameT0"));

		Phone.command("High Score");
		Phone.command("Back");
		Phone.waitFor(() -> Phone.current() instanceof GameCanvas);
		// Opening and leaving the table leaves the running game's score untouched.
		assertEquals(0, Phone.value("score"));
	}
}
