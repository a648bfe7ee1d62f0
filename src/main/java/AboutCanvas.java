import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * About screen showing application properties, memory figures and screen size. Back restarts the
 * game.
 */
public class AboutCanvas
	extends Canvas
	// ------------------------------------------------------------------------------- Fields
	implements CommandListener, Runnable {

	// Main Form Fields ----------------------------------------------------------------------------
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Command siteCommand = new Command("puzzles.example", Command.SCREEN, 1);
	private Command updateCommand = new Command("Update", Command.SCREEN, 1);

	// ---------------------------------------------------------------------------------
	private Display display = null;
	private ThreeGame midlet = null;
	private Thread workerThread = null;

	// ThreeGame Canvas----------------------------------------------------------------------------
	private Graphics graphics;
	private Font font;
	private int mFontHeight;
	
	// Canvas Layout
	public int clipWidth;  // current clipping rectangle
	public int clipHeight;
	public int canvasWidth; // current drawing surface
	public int canvasHeight;

	private String updateUrl = "xxx";
	private String aboutUrl = "yyy";
	private String statusText="-";
	private GameSettings appInfo;

	/**
	 * Constructing this screen immediately makes it the current display.
	 */
	public AboutCanvas(ThreeGame midlet) {
		display = Display.getDisplay(midlet);
		this.midlet = midlet;

		canvasWidth = this.getWidth();
		canvasHeight = this.getHeight();
		
		appInfo = GameSettings.getInstance(midlet);

		this.addCommand(backCommand);
		
		this.addCommand(updateCommand);
		this.setCommandListener(this);
		display.setCurrent(this);
	}

	/**
	 * This constructor leaves midlet, display and appInfo null, so paint and the commands need the
	 * other constructor.
	 */
	public AboutCanvas() {
	}

	// -------------------------------------------------------- Implementation of Canvas API

	public void paint(Graphics g) {

		// --- ThreeGame Canvas------------------------
		graphics = g;
		int x = graphics.getClipX();
		int y = graphics.getClipY();
		clipWidth = g.getClipWidth();
		clipHeight = g.getClipHeight();
		int w = getWidth();
		int h = getHeight();

		graphics.setColor(0xffffff);
		// Only the clip rectangle is cleared, not the whole canvas.
		graphics.fillRect(x, y, clipWidth, clipHeight);

		font = graphics.getFont();
		mFontHeight = font.getHeight();
		
		
		// Values come from the application descriptor. getAppProperty returns null for a missing
		// key, which concatenates as "null".
		String name = midlet.getAppProperty("MIDlet-Name");		
		String version = midlet.getAppProperty("MIDlet-Version");
		String cre = midlet.getAppProperty("Implementation-Creation");
		aboutUrl = midlet.getAppProperty("X-About-Url");
		 
		String group = "Group: " +  appInfo.getGroup();		
		

			// -- Read Memory usage info 
		    //Garbage Collection, so this is a more accurate memory usage estimate
		    System.gc();

		    //runtime instance
		    Runtime rt = Runtime.getRuntime();
		 
		    //get free memory
		    long freeMem = rt.freeMemory();
		 
		    //get total memory
		    long totalMem = rt.totalMemory();
		 
		    
		    //Garbage Collection, so this is a more accurate memory usage estimate
		    System.gc();

			String screen = "Screen WxH: "+w+"x"+h;
			String mem = "Mem f: "+freeMem+" t: "+totalMem;

			freeMem = rt.freeMemory();
			graphics.setColor(0x0000ff);
			graphics.setFont(font);
			drawCentered(4, name + " v" +  version );
			drawCentered(3, cre);
			drawCentered(2, group);
			drawCentered(1, "(c) ThreeGame");
			drawCentered(0, "-----------");
			
			graphics.setColor(0x000000);
			// Negative rows are drawn below the centre line, positive rows above it.
			drawCentered(-1, mem);
			drawCentered(-2, appInfo.getGameId());
			drawCentered(-3, screen);
			
			drawCentered(-4, statusText);
	}

	
	public void pointerPressed(int x, int y) {
		ImageMath.computeIndex(x, y, canvasWidth, canvasHeight, 3, 3); 
	}

	private void openUrl(String url)
	{
		try
		{
			DebugLog.log("testPlatformRequest 0: "+url);
			// When platformRequest returns true, the device must have the MIDlet exit first: an
			// alert is shown for 4 s and run() quits the MIDlet after the same 4 s.
			if (midlet.platformRequest(url))
			{
				Alert alert = new Alert("Close Clock", 
						"Opens Web Browser\n MIDlet will shut down\n Parallel Operation not possible on this Device\n", 
						null, AlertType.INFO);
				alert.setTimeout(4000);
				display.setCurrent(alert, this);
				
				// The wait runs on its own thread so the event thread stays free to show the
				// alert.
				workerThread = new Thread(this);
				workerThread.start();
			}
		}
		catch (ConnectionNotFoundException exception) {
			DebugLog.log("testPlatformRequest 1" + exception.getMessage());
		} catch (Exception exception) {
			DebugLog.log("testPlatformRequest 2" + exception.getMessage());
		}
	}
	
	// Shows the key code and name; FIRE or 5 opens the about URL
	public void keyPressed(int keyCode) {

		String keyName = getKeyName(keyCode);
		
		
		// The last key's code and name are shown at row -4 on the next paint.
		statusText = "Keycode: "+ keyCode + "; Name: " + keyName + ";";
		
		 int action = getGameAction(keyCode);
		 // Number keys that the device maps to no game action are matched by their key code.
		 switch (action != 0 ? action : keyCode) {

		 case Canvas.FIRE:
		 case Canvas.KEY_NUM5:
		 {
			 openUrl(aboutUrl);
		  break;
		 }

		 default: 
		  break;
		 }
		 
		 //Force a repaint
		 this.repaint();
		 
	}

	private void drawCentered(int row, String text)
	{
		int m=font.stringWidth(text);
		// Centres on the clip size from the last paint. With clipHeight 320 and font height 20,
		// row 0 is at y 150 and row 2 at (320 - 100)/2 = 110.
		graphics.drawString(text, (clipWidth-m)/2, (clipHeight-mFontHeight*(1+2*row))/2, Graphics.TOP|Graphics.LEFT);		
	}
	
	// --------------------------- Implementation of CommandListener

	public void commandAction(Command c, Displayable d) {

		if (c == backCommand) {
			this.removeCommand(backCommand);
			// restartApp builds a new game canvas and repaint thread, and that canvas replaces
			// this screen.
			midlet.restartApp();
		}
		if (c == updateCommand) {
			try
			{
				updateUrl = midlet.getAppProperty("X-Update-Url");
				if (midlet.platformRequest(updateUrl))
				{
					Alert alert = new Alert("Close Clock", 
							"Opens Web Browser\n Clock will shut down\n Parallel Operation not possible on this Device\n", 
							null, AlertType.INFO);
					alert.setTimeout(4000);
					display.setCurrent(alert, this);
					
					workerThread = new Thread(this);
   					workerThread.start();
				}
			}
			catch (ConnectionNotFoundException exception) {
				DebugLog.log("mUpdateCommand 1" + exception.getMessage());
			} catch (Exception exception) {
				DebugLog.log("mUpdateCommand 2" + exception.getMessage());
			}
		}
	}
	
	public void run() {
		try
		{
			// give the user a chance to read some info
			Thread.sleep(4000);
			midlet.quitApp();
		} catch (Exception exception) {
			DebugLog.log("mUpdateCommand 4" + exception.getMessage());
		}
		return;
	}


}
