/*
 * Checks the static helpers with fixed inputs: date and time formats for each locale and mode,
 * zero padding, percent encoding and the checksum string of the upload, board index and
 * cell-centre arithmetic, and the number parsers that fall back to a default.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The plain rules the jobs rest on: dates and times, the upload's encoding, the board's geometry, numbers read from text. */
public class RulesTest {

	@Test
	public void datesInEachLocaleAndTimes() {
		// Locales 0 to 2 order day, month and year differently. Locale 4 yields an empty string.
		assertEquals("05.03.07", DateTimeUtil.formatDate(5, 3, 7, 0));
		assertEquals("03/05/07", DateTimeUtil.formatDate(5, 3, 7, 1));
		assertEquals("07-03-05", DateTimeUtil.formatDate(5, 3, 7, 2));
		assertEquals("d17.12.26", DateTimeUtil.formatDate(17, 12, 26, 3));
		assertEquals("", DateTimeUtil.formatDate(17, 12, 26, 4));
		// Mode 0 is 24-hour. Mode 1 is 12-hour with a suffix, so 13:30 becomes 01:30 PM.
		assertEquals("09:05", DateTimeUtil.formatTime(9, 5, 0, 0));
		assertEquals("01:30 PM", DateTimeUtil.formatTime(13, 30, 1, 0));
		assertEquals("11:59 AM", DateTimeUtil.formatTime(11, 59, 1, 0));
		assertEquals("@541", DateTimeUtil.formatTime(12, 0, 3, 0));
		// Pads to six digits, and a longer string is returned unchanged.
		assertEquals("00002a", DateTimeUtil.padWithZeros("2a"));
		assertEquals("1234567", DateTimeUtil.padWithZeros("1234567"));
	}

	@Test
	public void uploadEncodingAndChecksum() {
		// Space, '.', newline and the character 0xC3 each become '%' and two lowercase hex digits
		// of one byte. Null input returns null.
		assertEquals("Ann%20B%2e%0a%c3", DateTimeUtil.urlEncode("Ann B.\n\u00c3"));
		assertNull(DateTimeUtil.urlEncode(null));
		assertEquals("4290", DateTimeUtil.checksum("A"));
		// The second character 'B' adds 66 + 4356 = 4422 to the 4290 of "A", giving "8712".
		assertEquals("" + (4290 + 66 + 66 * 66), DateTimeUtil.checksum("AB"));
		assertEquals("0", DateTimeUtil.checksum(null));
	}

	@Test
	public void boardGeometry() {
		// The index is column plus columns times row: 3 = 1 + 2 * 1, and 14 = 4 + 5 * 2.
		assertEquals(3, ImageMath.computeIndex(7, 7, 12, 12, 2, 2));
		assertEquals(14, ImageMath.computeIndex(140, 70, 176, 176, 5, 5));
		assertEquals(4, ImageMath.scaleRatio(100, 176, 8));
		assertEquals(7, ImageMath.scaleValue(175, 176, 8));
		// A 176-pixel side in 8 cells gives 22-pixel cells. So cell 0 centres at 11 and cell 7 at
		// 165, and index 9 wraps to cell 1 at 33.
		assertEquals(11, ImageMath.centerInCell(0, 8, 176));
		assertEquals(165, ImageMath.centerInCell(7, 8, 176));
		assertEquals(33, ImageMath.centerInCell(9, 8, 176));
	}

	@Test
	public void numbersReadFromText() {
		assertEquals(12, GameSettings.parseIntOrDefault("12", 3));
		// Only plain decimal is read. "0x1f" and null both give the default.
		assertEquals(3, GameSettings.parseIntOrDefault("0x1f", 3));
		assertEquals(3, GameSettings.parseIntOrDefault(null, 3));
		// A lowercase "0x" prefix is accepted. Uppercase "0X" and empty text fall back to the
		// default.
		assertEquals(255, GameSettings.parseHexOrDefault("0xff", 1));
		assertEquals(0x2c527c, GameSettings.parseHexOrDefault("2c527c", 1));
		assertEquals(1, GameSettings.parseHexOrDefault("0XFF", 1));
		assertEquals(1, GameSettings.parseHexOrDefault("", 1));
	}
}
