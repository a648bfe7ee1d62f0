/*
 * Tests TileBoard's rules on boards built by hand. The board helper creates a board and then
 * overwrites its private tile grid through reflection. The line helper paints three equal cells in
 * one direction onto that line-free board. The tests then call the board's own methods and read
 * back the marks, bonuses, drops and tiles. Coordinates are column then row, and flat indexes are
 * col + 8 * row.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The board's rules: lines in the four directions, drops and refill, isFinished and the hint pair. */
public class TileBoardTest {

	/** A board with no line: (x + 2y) % 5 differs along every row, column and diagonal. */
	static TileBoard board(int[][] tiles) throws Exception {
		TileBoard board = new TileBoard(5);
		// This is the board's own array, so writing it changes the board directly.
		int[][] grid = (int[][]) Phone.field(board, TileBoard.class, "tiles");
		for (int i = 0; i < 64; i++) {
			grid[i % 8][i / 8] = tiles == null ? (i % 8 + 2 * (i / 8)) % 5 : tiles[i % 8][i / 8];
		}
		return board;
	}

	static TileBoard line(int x, int y, int dx, int dy) throws Exception {
		TileBoard board = board(null);
		int[][] grid = (int[][]) Phone.field(board, TileBoard.class, "tiles");
		for (int k = 0; k < 3; k++) {
			// Value 9 never occurs in the base pattern, so only these three cells form a line.
			grid[x + k * dx][y + k * dy] = 9;
		}
		return board;
	}

	@Test
	public void findsLinesInAllFourDirectionsAndMarksThem() throws Exception {
		// The result counts lines. The plain pattern has none.
		assertEquals(0, board(null).findMatches(2, true));
		// Each row holds start column, start row and step. The four steps are horizontal,
		// diagonal, vertical and anti-diagonal, so all four directions are covered.
		int[][] lines = { { 5, 7, 1, 0 }, { 5, 5, 1, 1 }, { 7, 5, 0, 1 }, { 2, 5, -1, 1 } };
		for (int[] l : lines) {
			TileBoard board = line(l[0], l[1], l[2], l[3]);
			assertEquals(1, board.findMatches(2, true));
			for (int k = 0; k < 3; k++) {
				// Each cell of the line carries the mark value that was passed in, here 2.
				assertEquals(2, board.getMatched(l[0] + k * l[2] + 8 * (l[1] + k * l[3])));
			}
			// The middle cell carries the points; the cells above a burst cell drop.
			assertEquals(5, board.getBonus(l[0] + l[2] + 8 * (l[1] + l[3])));
			assertEquals(3, board.getDrop(l[0] + 8 * (l[1] - 1)));
		}
		// A run of four holds two lines.
		TileBoard four = line(0, 3, 1, 0);
		((int[][]) Phone.field(four, TileBoard.class, "tiles"))[3][3] = 9;
		assertEquals(2, four.findMatches(2, true));
	}

	@Test
	public void dropShiftsTheColumnsAboveTheLineAndRefillRedrawsOnlyMarkedCells() throws Exception {
		TileBoard board = line(0, 5, 1, 0);
		int[][] before = Phone.tiles(board);
		assertEquals(1, board.dropTiles());
		for (int col = 0; col < 8; col++) {
			for (int row = 1; row < 8; row++) {
				// Columns 0 to 2 shift down by one row, up to the line at row 5. Row 0 is left out
				// because it refills.
				int expected = col < 3 && row <= 5 ? before[col][row - 1] : before[col][row];
				assertEquals(col + "," + row, expected, board.getTile(col, row));
			}
		}
		// Dropping clears the marks but keeps the bonus on the middle cell (1, 5) until
		// resetBonus.
		assertEquals(0, board.getMatched(8 * 5));
		assertEquals(5, board.getBonus(1 + 8 * 5));
		board.resetBonus();
		assertEquals(0, board.getBonus(1 + 8 * 5));

		board = line(2, 2, 0, 1);
		before = Phone.tiles(board);
		// With false, the line is counted but no bonus is set.
		assertEquals(1, board.checkMatches(false));
		assertEquals(0, board.getBonus(2 + 8 * 3));
		// Only the marked cells, column 2 rows 2 to 4, may change. Every mark is cleared
		// afterwards.
		board.refillMatched();
		for (int i = 0; i < 64; i++) {
			if (i % 8 != 2 || i / 8 < 2 || i / 8 > 4) {
				assertEquals(before[i % 8][i / 8], board.getTile(i % 8, i / 8));
			}
			assertEquals(0, board.getMatched(i));
		}
	}

	static int[][] unique() {
		int[][] unique = new int[8][8];
		for (int i = 0; i < 64; i++) {
			// The values 10 to 73 are all distinct, so no swap can make a line.
			unique[i % 8][i / 8] = i + 10;
		}
		return unique;
	}

	@Test
	public void isFinishedOnlyWithoutASwapThatMakesALineAndKeepsTheHintPair() throws Exception {
		assertTrue(board(unique()).isFinished());

		int[][] tiles = unique();
		// In row 6, columns 0, 1 and 3 hold 1. Swapping column 3 with column 2 completes columns
		// 0–2.
		tiles[0][6] = 1;
		tiles[1][6] = 1;
		tiles[3][6] = 1;
		TileBoard board = board(tiles);
		assertFalse(board.isFinished());
		// The trial swaps made by isFinished are undone, so the grid is unchanged.
		assertArrayEquals(tiles, Phone.tiles(board));
		Cell[] hint = board.getSwapCells();
		assertEquals(3, hint[0].getCol());
		assertEquals(2, hint[1].getCol());
		assertEquals(6, hint[1].getRow());

		// A vertical swap is found as well.
		tiles = unique();
		// In column 4, rows 1, 2 and 4 hold 1. Swapping row 4 with row 3 completes rows 1–3.
		tiles[4][1] = 1;
		tiles[4][2] = 1;
		tiles[4][4] = 1;
		board = board(tiles);
		assertFalse(board.isFinished());
		assertEquals(4, board.getSwapCells()[0].getRow());
		assertEquals(3, board.getSwapCells()[1].getRow());
	}
}
