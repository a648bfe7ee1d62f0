/*
 * Displays one high score entry read-only as four labelled lines for rank, name, score and date,
 * and returns to the list screen it came from. The constructor builds the items, attaches Back and
 * makes the form current at once, so creating it is enough to show it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Shows the details of one high score entry.
 */
public class HighScoreForm 
    extends Form 
    // ------------------------------------------------------------------------------- Fields
    implements CommandListener {

	// Commands ------------------------------------------------------------------------------------

	 private Command backCommand = new Command("Back", Command.BACK, 1);
     
     // ---------------------------------------------------------------------------------
     private HighScoreForm2 returnScreen = null;
     private Display display = null;
     
     private ScoreEntry entry;
     private int rank = 0;

    // --------------------------------------------------------------------------------- Ctor

    public HighScoreForm(String title, HighScoreForm2 returnScreen, String url, int rank, ScoreEntry entry, Display display) {
        super(title);
        this.returnScreen = returnScreen;
        this.rank = rank;
        this.display = display;
        this.entry = entry;
        // The title passed to super is replaced here by url, so url is what the form actually
        // shows as its title.
        this.setTitle(url);
 
        StringItem rankItem = new StringItem("Rank: ", "" + this.rank);
        // LAYOUT_2 selects the MIDP 2 layout rules, and NEWLINE_AFTER puts each label and value on
        // a line of its own.
        rankItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
        this.append(rankItem);

        StringItem nameItem = new StringItem("Name: ", this.entry.getName());
        nameItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
        this.append(nameItem);

        StringItem scoreItem = new StringItem("Score: ", "" + this.entry.getScore());
        scoreItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
        this.append(scoreItem);

        StringItem dateItem = new StringItem("Date: ", this.entry.getDate());
        dateItem.setLayout(Item.LAYOUT_2 | Item.LAYOUT_LEFT | Item.LAYOUT_NEWLINE_AFTER);
        this.append(dateItem);

        this.addCommand(backCommand);
        this.setCommandListener(this);

        this.display.setCurrent(this);
    }

    // --------------------------- Implementation of CommandListener

    public void commandAction(Command c, Displayable d) {
   	
	    // Back is the only command attached to this form, so no other command reaches this
	    // listener.
	    if (c == backCommand) {
			DebugLog.log("mBackCommand");
			display.setCurrent(returnScreen);
			return;
		}
    }
}
