/*
 * Lets the user edit an RGB color from a preferences text field on a full-screen 5x5 grid, then
 * writes the result back. The constructor parses the field's hex text into the starting channels,
 * show() attaches the commands and displays the canvas, and the key and pointer handlers change
 * red, green and blue and the packed color before repainting. paint() draws one row per channel
 * with its old value, slider and new value, plus OLD and NEW swatches below. Ok stores the packed
 * color as hex in the field, Cancel leaves it, and both return to the parent form.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * Colorpicker    RGB input via
 *    Keys      1/3 change the selected color value in steps of 10
 *       4/6 (left/right) -> Decrease/Increase in steps of 1
 *       2/8 (up/down)    -> select Red, Green or Blue
 *       
 *    Touch    Slider or +/-1 cells at the ends of a row
 *
 */
public class ColorPicker
	extends Canvas
	// ------------------------------------------------------------------------------- Fields
	implements CommandListener {

	// Commands-------------------------------------------------------------
	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);
	private Command okCommand = new Command("Ok", Command.OK, 1);

	// ThreeGame Midlet----------------------------------------------------------------------------
	private Display display = null;
	private ThreeGame midlet = null;
	private Thread workerThread = null;

	// ThreeGame Canvas----------------------------------------------------------------------------
	private Graphics graphics;
	private Font font;
	private int mFontHeight;
	
	private TextField hexField;

	/**
	 * Color read from the field at construction and never changed afterwards, so the OLD swatch
	 * and the left-hand labels show the value that Cancel keeps.
	 */
	private int initialColor=0;
	private int initialRed=0;
	private int initialGreen=0;
	private int initialBlue=0;

	/**
	 * Working channels, each 0 to 255, with color holding their packing as 0xRRGGBB; every handler
	 * recomputes color after changing a channel.
	 */
	private int red=0;
	private int green=0;
	private int blue=0;
	private int color=0;

	private PreferencesForm parentForm;

	// Canvas Layout
	public int canvasWidth; // current drawing surface
	public int canvasHeight;
	/** Width of a touch sensitive cell. */
	public int cellWidth = 0;
	/** Height of a touch sensitive cell. */
	public int cellHeight = 0;

	// Colors
	public int redSwatchColor = 0xff0000;
	public int greenSwatchColor = 0x00ff00;
	public int blueSwatchColor = 0x0000ff;
	public int backgroundColor=0xe0e0e0;
	/**
	 * Channel the keys act on: 0 red, 1 green, 2 blue; it is also the grid row that paint
	 * highlights.
	 */
	public int selectedChannel=0;	

	// --------------------------------------------------------------------------------- Ctor

	public ColorPicker(ThreeGame midlet, TextField hexField, PreferencesForm parentForm) {
		display = Display.getDisplay(midlet);
		this.midlet = midlet;
		this.hexField = hexField;
		this.parentForm = parentForm;
		
		try {
			// Text that does not parse as base 16 leaves initialColor at 0, so the picker then
			// starts from black.
			initialColor = Integer.parseInt(this.hexField.getString(), 16);
		}
		catch (Exception e)
		{
			DebugLog.log(e.getMessage());
		}
		// Splits the packed value into channels; for example 0xff8000 gives red 255, green 128 and
		// blue 0.
		initialRed = (initialColor & 0xff0000) >>> 16;
		initialGreen = (initialColor & 0x00ff00) >>> 8;
		initialBlue = initialColor & 0x0000ff;
		color = initialColor;
		red = initialRed;
		green = initialGreen;
		blue = initialBlue;
	}


	// ------------------------------------------------------------------------------- Methods

	public void show() {
		// Commands are attached on every show because commandAction removes both of them before
		// returning to the parent form.
		this.addCommand(cancelCommand);
		this.addCommand(okCommand);
		this.setCommandListener(this);

		display.setCurrent(this);

		// Force a repaint
		this.repaint();
	}

	// -------------------------------------------------------- Implementation of Canvas API

	public void paint(Graphics g) {

		// --- ThreeGame Canvas------------------------
		graphics = g;
		canvasWidth = getWidth();
		canvasHeight = getHeight();
		font = graphics.getFont(); 
		mFontHeight = font.getHeight();
		
		// -- grid layout ------------------
		// col 0  1  2  3  4
		// row -------------
		// 0  
		// 1  
		// 2  
		// 3   OLD red   NEW 
		// 4 

		cellWidth = canvasWidth / 5;
		// Each cell is a fifth of the canvas, e.g. 240x320 gives 48x64 cells; rows 0 to 2 hold
		// red, green and blue, and row 3 holds the swatches.
		cellHeight = canvasHeight / 5;
 
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, canvasWidth, canvasHeight);
		
		// Mark selected channel
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, selectedChannel*cellHeight, canvasWidth, cellHeight);
		
		// OLD Color
		graphics.setColor(0xC3C3C3);
		graphics.fillRect(1*cellWidth, 3*cellHeight, cellWidth, cellHeight);  // old color border
		graphics.setColor(initialColor);
		// The inner fill is inset 2 pixels on each side so the grey border around the swatch stays
		// visible.
		graphics.fillRect(1*cellWidth+2, 3*cellHeight+2, cellWidth-4, cellHeight-4);
		

		// NEW Color
		graphics.setColor(0xC3C3C3);
		graphics.fillRect(3*cellWidth, 3*cellHeight, cellWidth, cellHeight);  // new color border
		graphics.setColor(color);
		graphics.fillRect(3*cellWidth+2, 3*cellHeight+2, cellWidth-4, cellHeight-4);
		
		graphics.setColor(0);
		// Old values go in column 0 and new values in column 4 of each channel row, following
		// drawLabel's row-major cell numbering.
		drawLabel(0, "" + initialRed);
		drawLabel(4, "" + red);
		drawLabel(5, "" + initialGreen);
		drawLabel(9, "" + green);
		drawLabel(10, "" + initialBlue);
		drawLabel(14, "" + blue);
		
		drawLabel(15, "OLD");
		drawLabel(19, "NEW");
		
		
		graphics.setColor(0xC3C3C3);

		// vertical gridlines
		graphics.drawLine(1*cellWidth, 0,   1*cellWidth,   4*cellHeight);
		graphics.drawLine(4*cellWidth, 0,   4*cellWidth,   4*cellHeight);
		
		// horizontal gridlines
		for (int i=0; i<5; i++)
		{
			graphics.drawLine(0,   i*cellHeight,   canvasWidth, i*cellHeight);
		}
		
		// Sliders
		int knobSize=3;
		int knobSize2=2*knobSize;
		graphics.setColor(0xff0000);
		graphics.drawLine(1*cellWidth, 0+cellHeight/2,   4*cellWidth, 0+cellHeight/2);
		// The slider spans column 1 to column 4; with 48-pixel cells red 0 puts the knob at x 48
		// and red 255 at x 192, the knob being a 6x6 square centred on that point.
		int redx = cellWidth+(3*cellWidth)*red/255;
		graphics.fillRect(redx-knobSize, 0+cellHeight/2-knobSize, knobSize2, knobSize2); 

		graphics.setColor(0x00ff00);
		graphics.drawLine(1*cellWidth, 1*cellHeight+cellHeight/2,   4*cellWidth, 1*cellHeight+cellHeight/2);
		int greenx = cellWidth+(3*cellWidth)*green/255;
		graphics.fillRect(greenx-knobSize, 1*cellHeight+cellHeight/2-knobSize, knobSize2, knobSize2); 

		graphics.setColor(0x0000ff);
		graphics.drawLine(1*cellWidth, 2*cellHeight+cellHeight/2,   4*cellWidth, 2*cellHeight+cellHeight/2);
		int bluex = cellWidth+(3*cellWidth)*blue/255;
		graphics.fillRect(bluex-knobSize, 2*cellHeight+cellHeight/2-knobSize, knobSize2, knobSize2); 
	}
	

	/**
	 * Draw a label string near the top left corner of a cell
	 * of the 5x5 grid.
	 */
	private void drawLabel(int cell, String str)
	{
		int w=font.stringWidth(str);
		
		// These offsets just place the text a bit inside the cell
		int xoffs = canvasWidth/20;
		int yoffs = canvasHeight/20;

		// 
		// 0 1 2 3 4   
		// 5 6 7 8 9 
		//10 . . . 14    
		//15 . . . 19
		//
		
		int x, y;
				
		// Column is cell % 5 and row is cell / 5, so cell 14 lands in column 4, row 2; the offsets
		// are a twentieth of the canvas size.
		x = (canvasWidth/5)*(cell % 5) + xoffs;
		y = (canvasHeight/5)*((cell/5) % 5) + yoffs;
		graphics.drawString(str, x, y, Graphics.TOP|Graphics.LEFT);
	}
	
	private void adjustChannel(int x)
	{
		// Adds the step and wraps: 250 + 10 gives 260 % 256 = 4, while 5 - 10 gives -5, which
		// becomes 255 rather than 251.
		switch (selectedChannel)
		{
		case 0: 
			red += (x);
			red = red%256;
			red = red<0?255:red;
			break;
		case 1: 
			green += (x);
			green = green%256;
			green = green<0?255:green;
			break;
		case 2: 
			blue += (x);
			blue = blue%256;
			blue = blue<0?255:blue;
			break;
		}
		color = (red<<16)+(green<<8)+blue;
	}
	
	public void keyRepeated(int keyCode) {
		handleKey(keyCode);
	}
	
	public void keyPressed(int keyCode) {
		handleKey(keyCode);
	} 
	
	private void handleKey(int keyCode) {

		String keyName = getKeyName(keyCode);
		
		if (keyName.compareTo("1")==0)
		{
			adjustChannel(-10);
		}
		else if (keyName.compareTo("3")==0)
		{
			adjustChannel(10);
		}
		
		int action = getGameAction(keyCode);
		// Number keys that the device maps to no game action are matched by their key code.
		switch (action != 0 ? action : keyCode) {
			case Canvas.UP:
			case Canvas.KEY_NUM2:
			{
				// Adding 2 modulo 3 steps back one channel with wrap, so UP from red (0) selects
				// blue (2); DOWN adds 1 and wraps blue back to red.
				selectedChannel = (selectedChannel+2)%3;
				break;
			}
			case Canvas.DOWN: 
			case Canvas.KEY_NUM8: {
				selectedChannel = (selectedChannel+1)%3;
				break;
			}
			case Canvas.LEFT:
			case Canvas.KEY_NUM4:
			{
				DebugLog.log("KEY_NUM4: ");
				adjustChannel(-1);
				break;
			}
			case Canvas.RIGHT:
			case Canvas.KEY_NUM6:
			{
				adjustChannel(+1);	
				break;
			}
			case Canvas.KEY_NUM1:
			 {
				 DebugLog.log("KEY_NUM1: ");
				adjustChannel(-10);
				break;
			}
			case Canvas.KEY_NUM3:
			 {
				adjustChannel(+10);
				break;
			}

		}
		
		
		
		// Recomputed even when only the selection moved, so color matches the three channels
		// whatever key was pressed.
		color = (red<<16)+(green<<8)+blue;
		

		repaint();
	}
	
	private int valueFromX(int x)
	{
		// Maps x across the three slider columns to 0..255; with 48-pixel cells, x = 120 gives
		// (72*255)/144 = 127. It is called only for the middle cells of a channel row.
		return ((x-cellWidth)*255)/(3*cellWidth); 
	}
	
	public void pointerPressed(int x, int y) {
		
		// The switch reads cells row-major like drawLabel: the end cells of a channel row step it
		// by 1 and the middle cells set it from the touch position; other cells change nothing.
		int cell = ImageMath.computeIndex(x, y, canvasWidth, canvasHeight, 5, 5); 

		switch (cell)
		{
			case 0:
				selectedChannel = 0;
				adjustChannel(-1);
				break;
			case 1:
			case 2:
			case 3:
				selectedChannel = 0;
				red = valueFromX(x);
				break;
			case 4:
				selectedChannel = 0;
				adjustChannel(+1);
				break;
			case 5:
				selectedChannel = 1;
				adjustChannel(-1);
				break;
			case 6:
			case 7:
			case 8:
				selectedChannel = 1;
				green = valueFromX(x);
				break;
			case 9:
				selectedChannel = 1;
				adjustChannel(+1);
				break;
			case 10:
				selectedChannel = 2;
				adjustChannel(-1);
				break;
			case 11:
			case 12:
			case 13:
				selectedChannel = 2;
				blue = valueFromX(x);
				break;
			case 14:
				selectedChannel = 2;
				adjustChannel(+1);
				break;
		}
		
		color = (red<<16)+(green<<8)+blue;
		
		repaint();
	}
	
	// --------------------------- Implementation of CommandListener

	public void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			this.removeCommand(cancelCommand);
			this.removeCommand(okCommand);
			display.setCurrent(parentForm);
		}
		if (c == okCommand) {
			this.removeCommand(okCommand);
			this.removeCommand(cancelCommand);
			// Writes the packed color as hex, e.g. pure green 0x00ff00 becomes "ff00" before
			// DateTimeUtil.padWithZeros; Cancel above returns without touching the field.
			hexField.setString(DateTimeUtil.padWithZeros(Integer.toHexString(color)));
			display.setCurrent(parentForm);
		}
	}

}
