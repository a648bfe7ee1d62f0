import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: the phone starts the MIDlet; splash first, then the board, the cursor and the commands. */
public class StartTest {

	@Test
	public void startShowsSplashThenBoardWithCursorAndCommands() throws Exception {
		Phone.captureOutput();
		Phone.start();
		GameCanvas canvas = Phone.canvas();
		int splash = Phone.centre(ImageMath.loadImage("/splash.png"));
		Phone.waitFor(() -> Phone.pixel(canvas.centerX, canvas.centerY) == splash);
		assertTrue(canvas.frameCounter <= 15);

		Phone.waitFor(() -> canvas.frameCounter > 16);
		Phone.sync();
		assertNull(canvas.errorMessage);
		for (int col = 0; col < 8; col++) {
			for (int row = 1; row < 8; row++) {
				int tile = canvas.board.getTile(col, row);
				assertEquals("cell " + col + "," + row, Phone.centre(canvas.tileImages[tile]),
						Phone.pixel(ImageMath.centerInCell(col, 8, 176), ImageMath.centerInCell(row, 8, 176)));
			}
		}
		// The cursor frame outlines the cell at the top left.
		assertEquals(0x000000, Phone.pixel(0, 11));

		// Without the Log property the DebugLog lines stay silent.
		assertFalse(Phone.printed("paint: diff"));

		for (String label : new String[] { "New", "Hint", "High Score", "Score", "FullScreen", "About",
				"Preferences", "Exit" }) {
			assertTrue(label, Phone.hasCommand(canvas, label));
		}
	}
}
