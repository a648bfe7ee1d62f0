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

	@Test
	public void keysSwapBackWithoutLineAndScoreALine() throws Exception {
		Phone.start();
		GameCanvas canvas = Phone.canvas();
		Phone.waitReady();
		boolean swappedBack = false;
		while (Phone.value("score") == 0) {
			// Head for the pair of the hint, one key at a time.
			Cell[] hint = canvas.board.getSwapCells();
			Cell target = canvas.cursorCol == hint[1].getCol() && canvas.cursorRow == hint[1].getRow() ? hint[0] : hint[1];
			int col = canvas.cursorCol, row = canvas.cursorRow;
			int action = target.getCol() > col ? Canvas.RIGHT : target.getCol() < col ? Canvas.LEFT
					: target.getRow() > row ? Canvas.DOWN : Canvas.UP;
			int toCol = col + (action == Canvas.RIGHT ? 1 : action == Canvas.LEFT ? -1 : 0);
			int toRow = row + (action == Canvas.DOWN ? 1 : action == Canvas.UP ? -1 : 0);
			boolean line = !canvas.board.isSwapSafe(col, row, toCol, toRow);
			int[][] before = Phone.tiles(canvas.board);

			Phone.gameKey(action);
			Phone.waitReady();
			assertEquals(toCol, canvas.cursorCol);
			assertEquals(toRow, canvas.cursorRow);
			if (!line) {
				assertArrayEquals(before, Phone.tiles(canvas.board));
				assertEquals(0, Phone.value("score"));
				swappedBack = true;
			} else {
				assertTrue(Phone.value("score") > 0);
			}
		}
		if (!swappedBack) {
			// Every step so far made a line: try one that makes none.
			int col = canvas.cursorCol, row = canvas.cursorRow, toCol = col < 7 ? col + 1 : col - 1;
			assertTrue(canvas.board.isSwapSafe(col, row, toCol, row));
			int[][] before = Phone.tiles(canvas.board);
			int points = Phone.value("score");
			Phone.gameKey(col < 7 ? Canvas.RIGHT : Canvas.LEFT);
			Phone.waitReady();
			assertArrayEquals(before, Phone.tiles(canvas.board));
			assertEquals(points, Phone.value("score"));
		}
	}
}
