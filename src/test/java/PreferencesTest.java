/*
 * Drives the three Preferences pages through the Phone helper. Class setup starts the image server
 * process and the phone, keeps the canvas's settings object and opens Preferences. Each test
 * starts from the settings list, opens one page, edits its items and leaves with Back, then reads
 * the stored values from that one shared GameSettings. All tests share one phone and one settings
 * object, so each must end back on the SettingsMenu. The colour tests also leave the colours they
 * check in a known state for the others.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 14 to 16: the three pages of the Preferences. */
public class PreferencesTest {

	/**
	 * Kept so that the class teardown can end the process after the last test.
	 */
	static Process images;
	static GameSettings settings;

	@BeforeClass
	public static void start() throws Exception {
		// The download test needs this server, because a request for a missing image on it answers
		// 404.
		images = Phone.imageServer();
		Phone.start();
		// Read once. Every later check of a stored value reads this same object.
		settings = Phone.canvas().settings;
		Phone.command("Preferences");
	}

	@AfterClass
	public static void stop() {
		images.destroy();
	}

	@Before
	public void onTheList() throws Exception {
		// A test that does not return to the list makes the next test fail here.
		assertTrue(Phone.current() instanceof SettingsMenu);
	}

	@Test
	public void generalColoursPickerHelpAndBack() throws Exception {
		Phone.select("General");
		PreferencesForm form = (PreferencesForm) Phone.current();
		TextField background = (TextField) form.get(0);
		// These are the default colours, the same values StorageTest expects after loading the
		// defaults.
		assertEquals("0000ff", background.getString());
		assertEquals("2c527c", ((TextField) form.get(1)).getString());
		assertEquals("ff0000", ((TextField) form.get(2)).getString());
		assertEquals(1, ((ChoiceGroup) form.get(3)).getSelectedIndex());

		// Cancel leaves the field as it was.
		Phone.itemCommand(background, "Color Picker");
		// The key changes the picker's value, but Cancel must throw the change away.
		Phone.key(Canvas.KEY_NUM3);
		Phone.command("Cancel");
		assertEquals(form, Phone.current());
		assertEquals("0000ff", background.getString());

		// Red +10 +1, then green -1 snaps to 255, back to red -10; a tap on the right end of the
		// blue row wraps 255 + 1 to 0.
		Phone.itemCommand(background, "Color Picker");
		ColorPicker picker = (ColorPicker) Phone.current();
		// The keys take red from 0 to 10 and then 11, take green from 0 to 255 on a step below
		// zero, and bring red back to 1. With blue still at 255, this sets up the 01ff00 result.
		for (int key : new int[] { Canvas.KEY_NUM3, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM4,
				Canvas.KEY_NUM2, Canvas.KEY_NUM1 }) {
			Phone.key(key);
		}
		// The cell size is known only after the picker has painted; a tap before that would be
		// computed from zero.
		Phone.waitFor(() -> picker.cellWidth > 0);
		// Column 4 is the right end of the row. The +2 puts the tap inside the cell rather than on
		// its border.
		Phone.tap(picker.cellWidth * 4 + 2, picker.cellHeight * 2 + 2);
		Phone.command("Ok");
		assertEquals("01ff00", background.getString());

		// Help replaces the page with a Form, and Back must return to the very same page object.
		Phone.itemCommand(background, "Help");
		Form help = (Form) Phone.current();
		assertEquals(HelpText.colorTitle, help.getTitle());
		assertEquals(HelpText.colorHelp[0], Phone.text(help, 0));
		Phone.command("Back");
		assertEquals(form, Phone.current());

		((TextField) form.get(2)).setString("no hex");
		((ChoiceGroup) form.get(3)).setSelectedIndex(0, true);
		// Back stores the page. The text "no hex" is not hex, so font2 keeps 0xff0000, while
		// splash choice 0 is stored as 0.
		Phone.command("Back");
		assertEquals(0x01ff00, settings.getBackgroundColor());
		assertEquals(0xff0000, settings.getFont2Color());
		assertEquals(0, settings.getSplash());
	}

	@Test
	public void colorPickerTouchCellsStepSlideAndSelectTheChannel() throws Exception {
		Phone.select("General");
		PreferencesForm form = (PreferencesForm) Phone.current();
		TextField font1 = (TextField) form.get(1);
		Phone.itemCommand(font1, "Color Picker");
		ColorPicker picker = (ColorPicker) Phone.current();
		Phone.waitFor(() -> picker.cellWidth > 0);
		// The tap positions below are whole multiples of the cell size, plus a small inset.
		int w = picker.cellWidth, h = picker.cellHeight;
		// 0x2c527c: red 44 - 1, green set by the slider at the left edge of its middle cell,
		// blue 124 + 1; the old and new swatches below take no taps.
		Phone.tap(2, 2);
		// The green slider at x = 2w sets the channel from 0x52 (82) to 0x55 (85). Red drops from
		// 0x2c to 0x2b, and blue rises from 0x7c to 0x7d.
		Phone.tap(2 * w, h + 2);
		Phone.tap(4 * w + 2, 2 * h + 2);
		// The swatch row ignores this tap, so the channel stays on blue from the tap before.
		Phone.tap(3 * w + 2, 3 * h + 2);
		assertEquals(2, picker.selectedChannel);
		Phone.command("Ok");
		assertEquals("2b557d", font1.getString());
		// Restoring the default before Back keeps the other General test's check of 2c527c true,
		// whatever the test order.
		font1.setString("2c527c");
		Phone.command("Back");
	}

	@Test
	public void gameOptionsStyleTimedAndSpeed() throws Exception {
		Phone.select("Game Options");
		PreferencesForm form = (PreferencesForm) Phone.current();
		ChoiceGroup style = (ChoiceGroup) form.get(0);
		// The style list has six entries, and the last one is the user's own symbol set.
		assertEquals(6, style.size());
		assertEquals("MySymbols", style.getString(5));
		style.setSelectedIndex(5, true);
		((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
		((ChoiceGroup) form.get(2)).setSelectedIndex(3, true);
		// Back stores each selected index as the int that the settings getters return.
		Phone.command("Back");
		assertEquals(5, settings.getGameStyle());
		assertEquals(1, settings.getGameTimed());
		assertEquals(3, settings.getAnimationStyle());
	}

	@Test
	public void iconsDownloadSaveDeleteAndHelp() throws Exception {
		Phone.select("Background & Icons");
		PreferencesForm form = (PreferencesForm) Phone.current();
		// Item 2 of this page is the background image URL field. It starts out holding the stored
		// URL.
		TextField background = (TextField) form.get(2);
		assertEquals("Background Image", background.getLabel());
		assertEquals(settings.getBgIconUrl(), background.getString());

		Phone.itemCommand(background, "Download");
		// The download runs apart from the test thread, so the test polls until the status field
		// reads "finished".
		Phone.waitFor(() -> Phone.current() instanceof DownloadForm
				&& ((DownloadForm) Phone.current()).downloadField.getString().equals("finished"));
		DownloadForm download = (DownloadForm) Phone.current();
		assertEquals(settings.getBgIconUrl(), download.urlField.getString());
		// The size shown must equal the byte count of the /bg.png resource on the class path.
		assertEquals("" + ImageMath.class.getResourceAsStream("/bg.png").available(),
				download.imageSizeField.getString());
		assertNotNull(((ImageItem) download.get(3)).getImage());
		// Save writes the bytes to the "BgIcon" record store and returns to the page.
		Phone.command("Save");
		assertEquals(form, Phone.current());
		assertTrue(new IconStore("BgIcon").loadIcon().length > 0);

		// Delete removes that record, so loading it again yields null.
		Phone.itemCommand(background, "Delete");
		assertNull(new IconStore("BgIcon").loadIcon());

		// The server answers this path with 404, and the form shows the HTTP status in its status
		// field.
		background.setString("http://localhost:8765/missing.png");
		Phone.itemCommand(background, "Download");
		Phone.waitFor(() -> Phone.current() instanceof DownloadForm
				&& ((DownloadForm) Phone.current()).downloadField.getString().startsWith("failed"));
		assertEquals("failed: HTTP Response Code = 404",
				((DownloadForm) Phone.current()).downloadField.getString());
		Phone.command("Cancel");

		// An empty URL downloads nothing.
		background.setString("");
		// With an empty URL, no download form opens and the page stays current.
		Phone.itemCommand(background, "Download");
		assertEquals(form, Phone.current());

		Phone.itemCommand(background, "Help");
		assertEquals(HelpText.imagesTitle, Phone.current().getTitle());
		// The first Back leaves Help. The second leaves the page for the list that the next test
		// expects.
		Phone.command("Back");
		Phone.command("Back");
	}
}
