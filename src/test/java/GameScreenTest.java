/*
 * Runs the game once for the whole class and checks the game screen through commands, keys, and
 * reads and writes of the canvas's private fields. Every test starts from New on a ready board; a
 * test that changes a shared field, as the pause test does with timedMode, sets it back at its
 * end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 4 to 9, on the game's own screen: levels and combos, hint, new game, score, full screen, pause. */
public class GameScreenTest {

	static GameCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		canvas = Phone.canvas();
		// Lets more than 16 frames pass before the first test touches the board.
		Phone.waitFor(() -> canvas.frameCounter > 16);
	}

	@Before
	public void newGame() throws Exception {
		// Waits for the ready state first, so that New is not sent in the middle of the previous
		// test's animation.
		Phone.waitReady();
		Phone.command("New");
	}

	@Test
	public void levelRisesAfterItsRoundsWithBannerAndNewBoard() throws Exception {
		// The level's last round: levelStepBase + level * levelStepFactor is 20 at level 1.
		Phone.set("selectCount", 19);
		int[][] before = Phone.tiles(canvas.board);
		Phone.playLine();
		Phone.waitFor(() -> Phone.value("level") == 2);
		assertTrue((Boolean) Phone.field(canvas, GameCanvas.class, "showLevelBanner"));
		int changed = 0;
		for (int i = 0; i < 64; i++) {
			changed += before[i % 8][i / 8] != canvas.board.getTile(i % 8, i / 8) ? 1 : 0;
		}
		// A drop changes a few columns; the refill changes nearly every cell.
		assertTrue(changed > 32);
	}

	@Test
	public void chainedMatchRaisesTheComboFactor() throws Exception {
		// Three tiles of one kind are brought into a line, as a drop can do, and the recheck
		// after the drop finds it.
		TileBoard board = canvas.board;
		// Tile values are taken to be below 10. The loop picks the kind seen most often; with 64
		// cells and at most 10 kinds it occurs at least 7 times, enough for the three tiles
		// needed.
		int[] counts = new int[10];
		int kind = 0;
		for (int i = 0; i < 64; i++) {
			if (++counts[board.getTile(i % 8, i / 8)] > counts[kind]) {
				kind = board.getTile(i % 8, i / 8);
			}
		}
		for (int target = 0; target < 3; target++) {
			for (int i = 0; i < 64 && board.getTile(target, 7) != kind; i++) {
				// Takes any tile of that kind except those already placed left of the target in
				// the bottom row; the inner loop stops once the target holds the kind.
				if (board.getTile(i % 8, i / 8) == kind && !(i / 8 == 7 && i % 8 < target)) {
					board.swapTiles(i % 8, i / 8, target, 7);
				}
			}
		}
		int points = Phone.value("score");
		// Called directly, so the chain count of 2 is read straight after this recheck; it returns
		// to 1 once the board settles.
		canvas.recheckBoard();
		assertEquals(2, Phone.value("comboCount"));
		Phone.waitReady();
		assertTrue(Phone.value("score") - points >= 2);
		assertEquals(1, Phone.value("comboCount"));
	}

	@Test
	public void hintFlashesTheSwapAndIsChargedWhenTheFlashingEnds() throws Exception {
		Phone.command("Hint");
		Cell[] hint = (Cell[]) Phone.field(canvas, GameCanvas.class, "highlightedCells");
		assertNotNull(hint);
		// The placeholder hint frame is a yellow outline.
		int flash = 0xffff00;
		// Cells are 22 pixels on the 176-pixel board, so col*22 is a cell's left edge and
		// row*22+11 its middle height, where the outline passes; either cell may be the one lit.
		Phone.waitFor(() -> Phone.pixel(hint[0].getCol() * 22, hint[0].getRow() * 22 + 11) == flash
				|| Phone.pixel(hint[1].getCol() * 22, hint[1].getRow() * 22 + 11) == flash);
		assertEquals(0, Phone.value("score"));
		Phone.waitFor(() -> Phone.field(canvas, GameCanvas.class, "highlightedCells") == null);
		// The hint costs 3 points, taken only once the highlight clears.
		assertEquals(-3, Phone.value("score"));

		Phone.key(Canvas.KEY_NUM3);
		assertNotNull(Phone.field(canvas, GameCanvas.class, "highlightedCells"));
	}

	@Test
	public void newGameHasAFreshBoardScoreZeroAndLevelOne() throws Exception {
		Phone.command("Hint");
		Phone.waitFor(() -> Phone.value("score") != 0);
		int[][] before = Phone.tiles(canvas.board);
		Phone.command("New");
		assertEquals(0, Phone.value("score"));
		assertEquals(1, Phone.value("level"));
		assertFalse(java.util.Arrays.deepEquals(before, Phone.tiles(canvas.board)));
	}

	@Test
	public void scoreBannerRisesAndHides() throws Exception {
		int font1 = canvas.settings.getFont1Color();
		assertEquals(0, Phone.count(font1));
		Phone.command("Score");
		Phone.waitFor(() -> Phone.count(font1) > 0);
		Phone.waitFor(() -> !(Boolean) Phone.field(canvas, GameCanvas.class, "showScoreBanner"));
		Phone.sync();
		Phone.waitFor(() -> Phone.count(font1) == 0);
	}

	@Test
	public void fullScreenByCommandAndByFireTwiceBeforeARepaint() throws Exception {
		Phone.command("FullScreen");
		assertTrue(Phone.access().isFullScreenMode());
		assertEquals(canvas.getHeight(), canvas.canvasHeight);
		assertEquals(canvas.getHeight() / 2, canvas.centerY);
		assertTrue(canvas.canvasHeight > 176);

		int fire = canvas.getKeyCode(Canvas.FIRE);
		// Two presses that the phone hands on before it paints again.
		javax.microedition.lcdui.Display.getDisplay(Phone.game()).callSerially(() -> {
			canvas.keyPressed(fire);
			canvas.keyPressed(fire);
		});
		Phone.sync();
		// The two quick presses are expected to end full screen, back at 176 pixels with the
		// centre at 88.
		assertFalse(Phone.access().isFullScreenMode());
		assertEquals(176, canvas.canvasHeight);
		assertEquals(88, canvas.centerY);
	}

	@Test
	public void sevenTwiceWithinASecondPausesAndResumes() throws Exception {
		long first = System.currentTimeMillis();
		Phone.key(Canvas.KEY_NUM7);
		Phone.waitReady();
		assertTrue(System.currentTimeMillis() - first < 1000);
		Phone.key(Canvas.KEY_NUM7);
		assertTrue(canvas.paused);
		assertFalse(Phone.hasCommand(canvas, "New"));
		assertTrue(Phone.access().isFullScreenMode());
		// A timed game one second before its end: the clock stands while paused.
		Phone.set("timedMode", 1);
		Phone.set("stateStartTime", System.currentTimeMillis() - 179000);

		// Counting the pause, the game would stand at 180.1 seconds, past the three minutes; state
		// must not reach 8 while paused.
		Thread.sleep(1100);
		assertNotEquals(8, Phone.value("state"));
		Phone.key(Canvas.KEY_NUM7);
		Phone.key(Canvas.KEY_NUM7);
		assertFalse(canvas.paused);
		assertTrue(Phone.hasCommand(canvas, "New"));
		assertFalse(Phone.access().isFullScreenMode());
		Thread.sleep(400);
		// After 0.4 more seconds of play the state is still not 8, so the paused time was not
		// counted.
		assertNotEquals(8, Phone.value("state"));
		// Sets the untimed mode back for the other tests of this class.
		Phone.set("timedMode", 0);
	}
}
