/*
 * A list screen offering three preference tabs; choosing a row shows the shared PreferencesForm on
 * that tab, while Back, Save and Default end by dropping the form and calling game.restartApp.
 * Save and Default first apply savePreferences or restoreDefaults to the form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class SettingsMenu extends List implements CommandListener {
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Command saveCommand = new Command("Save Pref.", Command.SCREEN, 1);
	private Command defaultCommand = new Command("Default", Command.SCREEN, 2);
	private String menuName = null;
	public PreferencesForm preferencesForm;

	public Display display = null;
	public ThreeGame game = null;

	public SettingsMenu(String name, int listType) {
		super(name, listType);
		this.append(PreferencesForm.generalTab, null);
		this.append(PreferencesForm.gameTab, null);
		this.append(PreferencesForm.iconsTab, null);
		this.addCommand(backCommand);
		this.addCommand(saveCommand);
		this.addCommand(defaultCommand);
		this.setCommandListener(this);
	}

	/**
	 * Must be called before showMenu or commandAction, because display, game and preferencesForm
	 * are only set here.
	 */
	public void show(ThreeGame game) {
		this.game = game;
		display = Display.getDisplay(game);
		display.setCurrent(this);
		this.menuName = "Main";
		// A new form is built on every show, and it is handed this menu as its listener.
		preferencesForm = new PreferencesForm(game);
		preferencesForm.setListener(this);
	}

	public void showMenu() {
		preferencesForm.clearForm();
		DebugLog.log("Sett showMenu");
		display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		DebugLog.log("Command Action");
		if (c == backCommand) {
			// The form is discarded before restart, so show must run again before another
			// selection.
			preferencesForm = null;
			game.restartApp();
			return;
		}
		if (c == saveCommand) {
			preferencesForm.savePreferences();
			preferencesForm = null;
			game.restartApp();
			return;
		}
		if (c == defaultCommand) {
			preferencesForm.restoreDefaults();
			preferencesForm = null;
			game.restartApp();
			return;
		}
		// Any other command is treated as picking the highlighted row, matched by its label text.
		String label = this.getString(this.getSelectedIndex());
		DebugLog.log(label);
		if (label.equals(PreferencesForm.gameTab)) {
			preferencesForm.showGame();
			display.setCurrent(preferencesForm);
		}
		// Labels are compared with equals against the PreferencesForm tab constants, so the list
		// text must match them exactly.
		if (label.equals(PreferencesForm.generalTab)) {
			preferencesForm.showColors();
			display.setCurrent(preferencesForm);
		} else if (label.equals(PreferencesForm.iconsTab)) {
			preferencesForm.showIcons();
			display.setCurrent(preferencesForm);
		}
	}

}
