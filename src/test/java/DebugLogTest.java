/*
 * Appends Log: true to a temporary copy of the game's descriptor, starts the game from it, waits
 * for debug lines from start-up and from painting, then checks the logged tile sheet name.
 */
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** Job 21: with the app property Log: true, the DebugLog lines are printed. */
public class DebugLogTest {

	@Test
	public void logPropertyPrintsTheDebugLines() throws Exception {
		File jad = File.createTempFile("ThreeGame", ".jad");
		Files.write(jad.toPath(), (new String(Files.readAllBytes(new File(Phone.JAD).toPath())) + "Log: true\n").getBytes());
		Phone.captureOutput();
		Phone.start(jad.getPath());
		Phone.waitFor(() -> Phone.printed("cmStateInit") && Phone.printed("paint: diff"));
		assertTrue(Phone.printed("mTileSetName: tile0.png"));
	}
}
