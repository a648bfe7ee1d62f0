import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;

import org.junit.Test;

/** Job 12: Upload of a table entry to the high score server, here its stand-in, and the failure. */
public class UploadTest {

	/** Uploads the entry at this place of the shown table; returns the form once it has the reply. */
	static UploadResultForm upload(HighScoreForm2 table, int place) throws Exception {
		Phone.itemCommand(table.get(place), "Upload");
		UploadResultForm form = (UploadResultForm) Phone.current();
		Phone.command("Start");
		Phone.waitFor(() -> form.size() == 11 || form.size() == 7 && "DownloadMsg: ".equals(form.get(6).getLabel()));
		return form;
	}

	@Test
	public void uploadsShowRankAndBestEntryThenTheFailure() throws Exception {
		Process server = Phone.server(8766, "java", "stubs/ScoreServer.java", "8766");
		Phone.start();
		GameSettings settings = Phone.canvas().settings;
		settings.insertScore(new ScoreEntry("Ann", 30, "17.12.26 20:00"), 0);
		settings.insertScore(new ScoreEntry("Bob", 12, "17.12.26 20:05"), 0);
		Phone.command("High Score");
		HighScoreForm2 table = (HighScoreForm2) Phone.current();

		UploadResultForm form = upload(table, 1);
		assertEquals("2", Phone.text(form, 0));
		assertEquals("Bob", Phone.text(form, 1));
		assertEquals("12", Phone.text(form, 2));
		assertEquals("17.12.26 20:05", Phone.text(form, 3));
		assertEquals("1", Phone.text(form, 5));
		assertEquals("Bob", Phone.text(form, 8));
		Phone.command("Back");

		form = upload(table, 0);
		assertEquals("My Overall Rank Untimed: ", form.get(5).getLabel());
		assertEquals("1", Phone.text(form, 5));
		assertEquals("Rank 1 of 2 untimed", Phone.text(form, 6));
		assertEquals("Ann", Phone.text(form, 8));
		assertEquals("30", Phone.text(form, 9));
		assertEquals("17.12.26 20:00", Phone.text(form, 10));
		Phone.command("Back");

		server.destroy();
		server.waitFor();
		form = upload(table, 1);
		assertTrue(Phone.text(form, 6), Phone.text(form, 6).startsWith("0 IOException: "));
		Phone.command("Back");

		// A server that does not answer: Back leaves the form while the upload waits.
		try (ServerSocket silent = new ServerSocket(8766)) {
			Phone.itemCommand(table.get(1), "Upload");
			Phone.command("Start");
			Phone.command("Back");
			Thread.sleep(300);
			assertEquals(table, Phone.current());
		}
		Thread.sleep(300);
		assertEquals(table, Phone.current());
	}
}
