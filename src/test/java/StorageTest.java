/*
 * Exercises the GameSettings score tables, the stored preferences and the two record store
 * wrappers beneath them. One settings object, got once from the started MIDlet, is shared by every
 * test. The score test resets both tables before it relies on their contents. The preferences test
 * saves, changes and reloads values, then goes back to the defaults. The record store test writes
 * its own stores, named TestMap and TestIcon.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The score tables, the preferences and the record stores under them. */
public class StorageTest {

	/**
	 * Shared by all tests in this class.
	 */
	static GameSettings settings;

	@BeforeClass
	public static void start() throws Exception {
		settings = GameSettings.getInstance(Phone.start());
	}

	/**
	 * Each table always holds ten entries, and empty places read as score 0.
	 */
	static int[] scores(int timed) {
		int[] s = new int[10];
		for (int i = 0; i < 10; i++) {
			s[i] = settings.getHighScores(timed)[i].getScore();
		}
		return s;
	}

	@Test
	public void rankAndInsertWithTiesAndAFullTable() {
		settings.resetHighScores();
		// Ranks are 1-based. A score of 0 does not rank on a table of zeros, but 1 ranks first.
		assertEquals(-1, settings.findRank(0, 0));
		assertEquals(1, settings.findRank(1, 0));
		assertEquals(1, settings.insertScore(new ScoreEntry("A", 50, "-"), 0));
		assertEquals(2, settings.insertScore(new ScoreEntry("B", 30, "-"), 0));
		// A tie ranks after the entry already there.
		assertEquals(3, settings.findRank(30, 0));
		assertEquals(3, settings.insertScore(new ScoreEntry("C", 30, "-"), 0));
		assertEquals("C", settings.getHighScores(0)[2].getName());
		// The last index is 0-based, so rank 3 is index 2.
		assertEquals(2, settings.getLastIndex(0));
		assertEquals("C", settings.getLastScorer(0));
		// The untimed insertions leave the timed table at all zeros.
		assertArrayEquals(new int[10], scores(1));

		for (int i = 0; i < 7; i++) {
			settings.insertScore(new ScoreEntry("D" + i, 20 - i, "-"), 0);
		}
		// The table is full now. A score of 14 only ties the last entry, and since ties rank
		// after, it gets -1.
		assertArrayEquals(new int[] { 50, 30, 30, 20, 19, 18, 17, 16, 15, 14 }, scores(0));
		assertEquals(-1, settings.findRank(14, 0));
		// Score 25 enters at rank 4 and pushes the last entry, 14, off the table.
		assertEquals(4, settings.insertScore(new ScoreEntry("E", 25, "-"), 0));
		assertArrayEquals(new int[] { 50, 30, 30, 25, 20, 19, 18, 17, 16, 15 }, scores(0));

		// What is stored comes back.
		settings.resetHighScores();
		settings.insertScore(new ScoreEntry("T", 9, "17.12.26 20:00"), 1);
		// Overwriting the slot in the returned array shows that loadHighScores brings back the
		// stored entry, date and last scorer.
		settings.getHighScores(1)[0] = new ScoreEntry();
		settings.loadHighScores();
		assertEquals("T", settings.getHighScores(1)[0].getName());
		assertEquals("17.12.26 20:00", settings.getHighScores(1)[0].getDate());
		assertEquals("T", settings.getLastScorer(1));
	}

	@Test
	public void preferencesStoredLoadedAndDefault() {
		String gameId = settings.getGameId();
		settings.setBackgroundColor(0x123456);
		settings.setGameStyle(4);
		// An empty tile URL is saved. After loading, it comes back as the default tile URL.
		settings.setTileIconUrl("");
		settings.savePreferences();
		settings.setBackgroundColor(0);
		settings.setGameStyle(0);
		// The stored values replace the two changed ones, even though this call returns false.
		assertFalse(settings.loadPreferences());
		assertEquals(0x123456, settings.getBackgroundColor());
		assertEquals(4, settings.getGameStyle());
		assertEquals("http://localhost:8765/tile0.png", settings.getTileIconUrl());

		// After the defaults, a following load still yields default values, and the game id stays
		// the same.
		settings.loadDefaultPreferences();
		settings.loadPreferences();
		assertEquals(0x0000ff, settings.getBackgroundColor());
		assertEquals(0x2c527c, settings.getFont1Color());
		assertEquals(0, settings.getGameStyle());
		assertEquals(1, settings.getAnimationStyle());
		assertEquals(10, settings.getSubPict());
		assertTrue(settings.isSplash());
		assertEquals(gameId, settings.getGameId());
		// This is the same port that UploadTest's score server listens on.
		assertEquals("http://localhost:8766/score", settings.getHighScoreUrl());
	}

	@Test
	public void recordStoreMapAndIconStore() {
		RecordStoreMap map = new RecordStoreMap("TestMap");
		// On a store that does not exist yet, load returns false.
		assertFalse(map.load());
		map.setValue("Url", "a|b");
		// A null value is stored so that it reads back as "". A key that was never set reads as
		// null.
		map.setValue("Empty", null);
		map.save();
		RecordStoreMap again = new RecordStoreMap("TestMap");
		assertTrue(again.load());
		assertEquals("a|b", again.getValue("Url"));
		assertEquals("", again.getValue("Empty"));
		assertNull(again.getValue("Other"));
		// A map saved without loading keeps only its own keys.
		RecordStoreMap fresh = new RecordStoreMap("TestMap");
		fresh.setValue("Other", "x");
		fresh.save();
		again = new RecordStoreMap("TestMap");
		again.load();
		assertNull(again.getValue("Url"));

		IconStore icon = new IconStore("TestIcon");
		assertNull(icon.loadIcon());
		icon.saveIcon(new byte[] { 1, 2 });
		// The second save replaces the first bytes rather than adding a record beside them.
		icon.saveIcon(new byte[] { 3 });
		assertArrayEquals(new byte[] { 3 }, icon.loadIcon());
		icon.deleteIcon();
		assertNull(icon.loadIcon());
	}
}
