/*
 * MIDlet entry point that builds the game canvas, starts a repaint thread and routes the canvas
 * menu commands. startApp creates the canvas only when none exists and the timer only when none is
 * set, so pauseApp and restartApp clear those references to get fresh ones on the next start.
 * Commands that open another screen stop the repaint thread first, and the About screen comes back
 * through restartApp.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class ThreeGame extends MIDlet implements CommandListener {

	// Commands
	private Command mNewCommand = new Command("New", Command.SCREEN, 8);
	private Command mHintCommand = new Command("Hint", Command.SCREEN, 8);
	private Command mExitCommand = new Command("Exit", Command.BACK, 70);
	private Command mAboutCommand = new Command("About", Command.ITEM, 80);
	private Command mTestCommand = new Command("Test", Command.ITEM, 80);
	private Command mPropertyCommand = new Command("Prop", Command.ITEM, 79);
	private Command mFullScreenCommand = new Command("FullScreen", Command.ITEM, 80);
	private Command mContinueCommand = new Command("Continue", Command.ITEM, 75);
	private Command mPreferencesCommand = new Command("Preferences", Command.ITEM, 82);
	private Command mScoreCommand = new Command("High Score", Command.ITEM, 80);
	private Command mHighScoreCommand = new Command("High Score", Command.ITEM, 80);
	private Command mShowScoreCommand = new Command("Score", Command.ITEM, 80);

	public GameCanvas gameCanvas;
	public AboutCanvas aboutScreen;
	public RepaintThread timer;

	// -------------------------------------------------------------------
	// Implementation of CommandListener
	// -------------------------------------------------------------------

	public void commandAction(Command c, Displayable d) {
		// Exit is declared with type BACK, so it is matched by identity below; this first test
		// catches any command of type EXIT.
		if (c.getCommandType() == Command.EXIT) {
			this.destroyApp(true);
		}

		if (c == mExitCommand) {
			this.destroyApp(true);
		}

		if (c == mFullScreenCommand) {
			gameCanvas.toggleFullScreen();
		}
		if (c == mAboutCommand) {
			// The repaint thread is stopped before another screen takes over the display.
			RepaintThread.requestStop();

			aboutScreen = new AboutCanvas(this);
		}
		if (c == mNewCommand) {
			gameCanvas.restart(true);
		}
		if (c == mHintCommand) {
			gameCanvas.highlightCells();
		}
		if (c == mHighScoreCommand) {
			RepaintThread.requestStop();
			new HighScoreForm2(this, 1);
		}
		if (c == mShowScoreCommand) {
			gameCanvas.showScore();
		}
		if (c == mPreferencesCommand) {
			RepaintThread.requestStop();

			showPreferences();
		}
	}

	public void showPreferences() {
		new SettingsMenu("Preferences", List.IMPLICIT).show(this);
	}

	/**
	 * Adds the game commands to the game canvas.
	 */
	public void addGameCommands() {
		gameCanvas.addCommand(mHintCommand);
		gameCanvas.addCommand(mNewCommand);
		gameCanvas.addCommand(mHighScoreCommand);
		gameCanvas.addCommand(mShowScoreCommand);
		gameCanvas.addCommand(mExitCommand);
		gameCanvas.addCommand(mFullScreenCommand);
		gameCanvas.addCommand(mAboutCommand);
		gameCanvas.addCommand(mPreferencesCommand);
	}

	public void removeGameCommands() {
		gameCanvas.removeCommand(mExitCommand);
		gameCanvas.removeCommand(mFullScreenCommand);
		gameCanvas.removeCommand(mAboutCommand);
		gameCanvas.removeCommand(mPreferencesCommand);
		gameCanvas.removeCommand(mNewCommand);
		gameCanvas.removeCommand(mHintCommand);
		gameCanvas.removeCommand(mHighScoreCommand);
		gameCanvas.removeCommand(mShowScoreCommand);
	}

	// -------------------------------------------------------------------
	// Implementation of the MIDlet API
	// -------------------------------------------------------------------

	public void startApp() {
		DebugLog.log("startApp");

		// The canvas is kept across pause and resume; only restartApp clears it to force a new
		// one.
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this);
		}

		// Commands are added on every start; in MIDP, adding a command that the canvas already has
		// has no effect.
		addGameCommands();

		gameCanvas.setCommandListener(this);
		gameCanvas.startGame();

		// A null timer means none is running, since pauseApp and restartApp both stop it and clear
		// the field.
		if (timer == null) {
			timer = new RepaintThread(gameCanvas);
			timer.startOnce();
		}
	}

	public void restartApp() {
		DebugLog.log("restartApp");

		// Clearing both references makes the startApp call below build a new canvas and a new
		// repaint thread.
		gameCanvas = null;
		RepaintThread.requestStop();
		timer = null;

		System.gc();

		startApp();
	}

	public void pauseApp() {
		DebugLog.log("pauseApp");

		RepaintThread.requestStop();
		timer = null;
	}

	public void destroyApp(boolean unconditional) {
		// notifyDestroyed tells the platform the MIDlet has ended; the unconditional flag is not
		// checked.
		notifyDestroyed();
	}

	public void quitApp() {
		this.destroyApp(false);
		notifyDestroyed();
	}
}
