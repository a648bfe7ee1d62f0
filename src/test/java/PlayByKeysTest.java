import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * Job 2: the arrow keys move the cursor and swap it with its neighbour; a line bursts and scores,
 * a swap with no line is swapped back.
 */
public class PlayByKeysTest {

	static int[][] tiles(TileBoard board) {
		int[][] t = new int[8][8];
		for (int i = 0; i < 64; i++) {
			t[i % 8][i / 8] = board.getTile(i % 8, i / 8);
		}
		return t;
	}

	static int score() throws Exception {
		return (Integer) Phone.field(Phone.canvas(), GameCanvas.class, "score");
	}

	@Test
	public void keysSwapBackWithoutLineAndScoreALine() throws Exception {
		Phone.start();
		GameCanvas canvas = Phone.canvas();
		Phone.waitReady();
		boolean swappedBack = false;
		while (score() == 0) {
			// Head for the pair of the hint, one key at a time.
			Cell[] hint = canvas.board.getSwapCells();
			Cell target = canvas.cursorCol == hint[1].getCol() && canvas.cursorRow == hint[1].getRow() ? hint[0] : hint[1];
			int col = canvas.cursorCol, row = canvas.cursorRow;
			int action = target.getCol() > col ? Canvas.RIGHT : target.getCol() < col ? Canvas.LEFT
					: target.getRow() > row ? Canvas.DOWN : Canvas.UP;
			int toCol = col + (action == Canvas.RIGHT ? 1 : action == Canvas.LEFT ? -1 : 0);
			int toRow = row + (action == Canvas.DOWN ? 1 : action == Canvas.UP ? -1 : 0);
			boolean line = !canvas.board.isSwapSafe(col, row, toCol, toRow);
			int[][] before = tiles(canvas.board);

			Phone.gameKey(action);
			Phone.waitReady();
			assertEquals(toCol, canvas.cursorCol);
			assertEquals(toRow, canvas.cursorRow);
			if (!line) {
				assertArrayEquals(before, tiles(canvas.board));
				assertEquals(0, score());
				swappedBack = true;
			} else {
				assertTrue(score() > 0);
			}
		}
		if (!swappedBack) {
			// Every step so far made a line: try one that makes none.
			int col = canvas.cursorCol, row = canvas.cursorRow, toCol = col < 7 ? col + 1 : col - 1;
			assertTrue(canvas.board.isSwapSafe(col, row, toCol, row));
			int[][] before = tiles(canvas.board);
			int points = score();
			Phone.gameKey(col < 7 ? Canvas.RIGHT : Canvas.LEFT);
			Phone.waitReady();
			assertArrayEquals(before, tiles(canvas.board));
			assertEquals(points, score());
		}
	}
}
