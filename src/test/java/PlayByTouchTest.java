import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 3: a tap selects a cell; a tap on an orthogonal neighbour of it swaps the two. */
public class PlayByTouchTest {

	@Test
	public void tapElsewhereSelectsAndTapOnNeighbourSwaps() throws Exception {
		Phone.start();
		GameCanvas canvas = Phone.canvas();
		Phone.waitReady();
		int[][] before = Phone.tiles(canvas.board);
		Phone.tapCell(2, 2);
		Phone.tapCell(3, 3);
		assertEquals(3, canvas.cursorCol);
		assertEquals(3, canvas.cursorRow);
		assertArrayEquals(before, Phone.tiles(canvas.board));

		Phone.playLine();
		Phone.waitReady();
		assertTrue(Phone.value("score") > 0);
	}
}
