/*
 * Runs a preferences screen that reuses one Form for three tabs. showColors, showIcons and
 * showGame each record their tab in currentTab, clear the form and fill it with items loaded from
 * the GameSettings singleton. On Back, commandAction calls the save method that matches
 * currentTab, which writes the item values back into settings, and then returns to the
 * SettingsMenu passed to setListener. Item commands on the image fields download or delete a
 * stored image, the color fields open a ColorPicker, and Help opens a MessageForm. setListener and
 * one of the show methods must run before Back is pressed, because commandAction reads both
 * parentListener and currentTab.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class PreferencesForm extends Form implements CommandListener,
		ItemCommandListener {


	/**
	 * commandAction compares these tab names by value with currentTab to decide which save method
	 * runs on Back.
	 */
	public static String generalTab = "General";
	public static String iconsTab = "Background & Icons";
	public static String gameTab = "Game Options";

	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Command downloadCommand = new Command("Download", Command.ITEM, 1);
	private Command deleteCommand = new Command("Delete", Command.ITEM, 2);
	private Command helpCommand = new Command("Help", Command.ITEM, 3);
	private Command colorCommand = new Command("Color Picker", Command.ITEM, 1);

	private ThreeGame game = null;
	private Display display = null;
	private SettingsMenu parentListener = null;

	private TextField tileSetField = null;
	private TextField backgroundField = null;
	private TextField effectsField = null;

	/**
	 * The selected index of styleChoice is stored as the game style, so the order of these names
	 * fixes the meaning of each stored value.
	 */
	private String[] styleNames = { "Smilies", "Symbols", "Numbers", "Kids",
			"Companies", "MySymbols" };
	private ChoiceGroup styleChoice = null;

	/**
	 * Index 0 (untimed) or 1 (timed) is what saveGame stores as the timed setting.
	 */
	private String[] timedNames = { "Untimed", "Timed 3 Min." };
	private ChoiceGroup timedChoice = null;

	private String[] speedNames = { "Slow", "Medium", "Fast", "Speed" };
	private ChoiceGroup animationChoice = null;
	private ChoiceGroup splashChoice = null;

	/**
	 * These three color fields are created once and reused by every showColors call, so they keep
	 * their commands and listener across tabs. Six characters fit an RRGGBB hex value.
	 */
	private TextField bgColorField = new TextField("Background Color [RGB] 0x",
			"", 6, TextField.ANY);
	private TextField font1ColorField = new TextField(
			"Font 1 Color [RGB] 0x", "", 6, TextField.ANY);
	private TextField font2ColorField = new TextField(
			"Font 2 Color [RGB] 0x", "", 6, TextField.ANY);

	/**
	 * Index 0 is Disable and index 1 is Enable, and the splash choice stores that index.
	 */
	private String[] toggleNames = { "Disable", "Enable" };
	private List toggleList = new List("Test", List.IMPLICIT, toggleNames, null);
	private StringItem toggleItem = new StringItem("ToggleTest", "On");

	public String tileSetName;
	public String effectsName;
	public String backgroundName;

	public ImageLoader imageLoader;
	public DownloadForm downloadForm;
	public GameSettings settings;
	public ItemChangeListener itemListener = new ItemChangeListener();

	public String currentTab = null;
	/**
	 * Only Back is registered here. The form stays empty until one of the show methods fills it.
	 */
	public PreferencesForm(ThreeGame m) {
		super("Preferences");
		game = m;
		settings = GameSettings.getInstance(game);
		display = Display.getDisplay(m);

		addCommand(backCommand);
		this.setCommandListener(this);
	}

	/**
	 * Builds new URL fields on each call, so saveIcons must only run after this, because it reads
	 * these same field objects. The labels set here are also the keys that loadIcon and deleteIcon
	 * map to stored image names, so a label change has to be made in both places.
	 */
	public void showIcons() {

		currentTab = iconsTab;
		deleteAll();

		tileSetField = new TextField("Tile Set", "", 100, TextField.URL);
		backgroundField = new TextField("Background Image", "", 100,
				TextField.URL);
		effectsField = new TextField("Effects Image", "", 100, TextField.URL);

		tileSetName = settings.getTileIconUrl();
		backgroundName = settings.getBgIconUrl();
		effectsName = settings.getEffectsIconUrl();

		tileSetField.setString(tileSetName);
		tileSetField.addCommand(downloadCommand);
		tileSetField.addCommand(deleteCommand);
		tileSetField.addCommand(helpCommand);

		backgroundField.setString(backgroundName);
		backgroundField.addCommand(downloadCommand);
		backgroundField.addCommand(deleteCommand);
		backgroundField.addCommand(helpCommand);

		effectsField.setString(effectsName);
		effectsField.addCommand(downloadCommand);
		effectsField.addCommand(deleteCommand);
		effectsField.addCommand(helpCommand);

		this.append(tileSetField);
		this.append(effectsField);
		this.append(backgroundField);

		tileSetField.setItemCommandListener(this);
		backgroundField.setItemCommandListener(this);
		effectsField.setItemCommandListener(this);
	}

	/**
	 * Precondition: showIcons has run. The three URLs are copied back as typed, with no check.
	 */
	public void saveIcons() {
		settings.setTileIconUrl(tileSetField.getString());
		settings.setEffectsIconUrl(effectsField.getString());
		settings.setBgIconUrl(backgroundField.getString());
	}

	/**
	 * Appends the reused color fields and a fresh splash choice. saveColors reads splashChoice, so
	 * this method must run before it.
	 */
	public void showColors() {
		currentTab = generalTab;
		deleteAll();

		this.append(bgColorField);
		// The stored int is converted to lowercase hex before padding. For example, 255 becomes
		// "ff" and is then passed to padWithZeros.
		bgColorField.setString(DateTimeUtil.padWithZeros(Integer.toHexString(settings
				.getBackgroundColor())));
		bgColorField.addCommand(colorCommand);
		bgColorField.addCommand(helpCommand);
		bgColorField.setItemCommandListener(this);

		this.append(font1ColorField);
		font1ColorField.setString(DateTimeUtil.padWithZeros(Integer.toHexString(settings
				.getFont1Color())));
		font1ColorField.addCommand(colorCommand);
		font1ColorField.addCommand(helpCommand);
		font1ColorField.setItemCommandListener(this);

		this.append(font2ColorField);
		font2ColorField.setString(DateTimeUtil.padWithZeros(Integer.toHexString(settings
				.getFont2Color())));
		font2ColorField.addCommand(colorCommand);
		font2ColorField.addCommand(helpCommand);
		font2ColorField.setItemCommandListener(this);

		splashChoice = new ChoiceGroup("Show Splash",
				Choice.EXCLUSIVE, toggleNames, null);
		// The stored splash value is used directly as the Disable/Enable index.
		splashChoice.setSelectedIndex(settings.getSplash(), true);
		append(splashChoice);
	}

	/**
	 * Each color is parsed as base 16 in its own try block. A bad entry such as "zz" throws
	 * NumberFormatException, which is logged, and only that color keeps its old setting. The other
	 * colors and the splash choice are still saved. Six hex digits at most stay within int range;
	 * "ffffff" parses to 16777215.
	 */
	public void saveColors() {
		try {
			settings.setBackgroundColor(Integer.parseInt(bgColorField
				.getString(), 16));
		} catch (Exception e) {
			DebugLog.log(e.getMessage());
		}

		try {
			settings.setFont1Color(Integer.parseInt(font1ColorField
				.getString(), 16));
		} catch (Exception e) {
			DebugLog.log(e.getMessage());
		}
		
		try {
			settings.setFont2Color(Integer.parseInt(font2ColorField
				.getString(), 16));
		} catch (Exception e) {
			DebugLog.log(e.getMessage());
		}
		
		settings.setSplash(splashChoice.getSelectedIndex());
	}

	public void clearForm() {
		deleteAll();
	}

	/**
	 * Recreates the three choice groups on each call and preselects the stored indices. saveGame
	 * depends on these objects, so showGame must run first.
	 */
	public void showGame() {
		currentTab = gameTab;
		deleteAll();

		styleChoice = new ChoiceGroup("Style", Choice.EXCLUSIVE,
				styleNames, null);
		styleChoice.setSelectedIndex(settings.getGameStyle(), true);
		append(styleChoice);

		timedChoice = new ChoiceGroup("Timed Option",
				Choice.EXCLUSIVE, timedNames, null);
		timedChoice.setSelectedIndex(settings.getGameTimed(), true);
		append(timedChoice);

		animationChoice = new ChoiceGroup("Animation",
				Choice.EXCLUSIVE, speedNames, null);
		animationChoice.setSelectedIndex(settings.getAnimationStyle(), true);
		append(animationChoice);

		animationChoice.setItemCommandListener(this);
	}

	/**
	 * Stores each group's selected index unchanged, so each index means whatever the matching name
	 * array's order gives it.
	 */
	public void saveGame() {
		settings.setGameStyle(styleChoice.getSelectedIndex());
		settings.setGameTimed(timedChoice.getSelectedIndex());
		settings.setAnimationStyle(animationChoice.getSelectedIndex());
	}

	/**
	 * Maps the field label to a save name. If no label matches, saveFileName stays null and is
	 * still passed on. The ImageLoader is started before the DownloadForm that watches it is
	 * built. Any exception is only logged, and the form stays as it is.
	 */
	public void loadIcon(TextField aField) {
		try {
			String iconUrl = aField.getString();
			String label = aField.getLabel();
			String saveFileName = null;

			if (label.compareTo("Background Image") == 0) {
				saveFileName = "BgIcon";
			}
			if (label.compareTo("Tile Set") == 0) {
				saveFileName = "TileIcon";
			}
			if (label.compareTo("Effects Image") == 0) {
				saveFileName = "Effects";
			}

			imageLoader = new ImageLoader(iconUrl);
			imageLoader.startLoading();

			downloadForm = new DownloadForm(label, iconUrl, game, imageLoader,
					this);
			downloadForm.setSaveName(saveFileName);
			downloadForm.startDownload();

		} catch (Exception e) {
			DebugLog.log("handleMyIconLoad: " + e.toString());
		}
	}

	/**
	 * Uses the same label-to-name mapping as loadIcon and deletes the image stored under that name
	 * through IconStore. Failures are logged, not thrown.
	 */
	public void deleteIcon(TextField aField) {

		try {

			String label = aField.getLabel();
			String saveFileName = null;

			if (label.compareTo("Background Image") == 0) {
				saveFileName = "BgIcon";
			}
			if (label.compareTo("Tile Set") == 0) {
				saveFileName = "TileIcon";
			}
			if (label.compareTo("Effects Image") == 0) {
				saveFileName = "Effects";
			}

			IconStore icon = new IconStore(saveFileName);
			icon.deleteIcon();
		} catch (Exception e) {
			DebugLog.log("Msg: " + e.toString());
		}

	}

	public void setListener(SettingsMenu aMenu) {
		parentListener = aMenu;
	}

	/**
	 * Writes the current preferences.
	 */
	public void savePreferences() {
		settings.savePreferences();
	}

	/**
	 * Deletes the stored images, writes the default preferences and then loads them.
	 */
	public void restoreDefaults() {
		settings.deleteImages();
		settings.loadDefaultPreferences();
		settings.loadPreferences();
	}

	/**
	 * Back saves only the tab currently shown, then clears currentTab and hands control to the
	 * menu. Values edited on tabs opened earlier were saved when those tabs were left.
	 */
	public void commandAction(Command c, Displayable s) {
		if (c == backCommand) {

			if (currentTab.compareTo(generalTab) == 0) {
				saveColors();
			} else if (currentTab.compareTo(iconsTab) == 0) {
				saveIcons();
			} else if (currentTab.compareTo(gameTab) == 0) {
				saveGame();
			}
			currentTab = null;
			parentListener.showMenu();
		}

	}

	/**
	 * The casts to TextField hold because the download, delete and color commands are only added
	 * to TextFields. The ColorPicker gets the field and this form. Help picks its text by item
	 * identity: the three image fields share the image help, and the three color fields share the
	 * color help.
	 */
	public void commandAction(Command c, Item item) {
		TextField aField = null;

		if (c == downloadCommand) {
			// read the url from the URl Item.
			aField = (TextField) item;
			loadIcon(aField);
		}
		if (c == deleteCommand) {
			aField = (TextField) item;
			deleteIcon(aField);
		}

		if (c == colorCommand) {
			DebugLog.log("mColorPickerCommand");
			ColorPicker picker= new ColorPicker(game, (TextField) item, this);
			picker.show();				 
		}
		
		if (c == helpCommand) {

			if (item == effectsField) {
				new MessageForm("Preferences Help", game, this, HelpText.imagesTitle,
						HelpText.imagesHelp);
			} else if (item == tileSetField) {
				new MessageForm("Preferences Help", game, this, HelpText.imagesTitle,
						HelpText.imagesHelp);
			} else if (item == backgroundField) {
				new MessageForm("Preferences Help", game, this, HelpText.imagesTitle,
						HelpText.imagesHelp);
			} else if (item == bgColorField || item == font1ColorField || item == font2ColorField) {
				new MessageForm("Preferences Help", game, this, HelpText.colorTitle,
						HelpText.colorHelp);
			}

		}
	}
}
