import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Graphics that keeps the text a canvas draws, so that a test can read what the screen says. */
public class Recorder extends Graphics {

	public final List<String> texts = new ArrayList<String>();
	private Font font = Font.getDefaultFont();

	/** Paints the canvas once more, on the phone's event thread, and returns the text it drew. */
	public static List<String> paint(Consumer<Graphics> canvas) throws Exception {
		Recorder recorder = new Recorder();
		Display.getDisplay(Phone.game()).callSerially(() -> canvas.accept(recorder));
		Phone.sync();
		return recorder.texts;
	}

	public void drawString(String text, int x, int y, int anchor) {
		texts.add(text);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public int getClipX() {
		return 0;
	}

	public int getClipY() {
		return 0;
	}

	public int getClipWidth() {
		return 176;
	}

	public int getClipHeight() {
		return 176;
	}

	public void setColor(int rgb) {
	}

	public void fillRect(int x, int y, int width, int height) {
	}

	public void drawImage(Image image, int x, int y, int anchor) {
	}
}
