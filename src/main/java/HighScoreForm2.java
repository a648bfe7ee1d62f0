/*
 * Shows the saved high-score table for one of two modes as a form, with one text line per entry
 * and the mode's last scorer in bold. The starting mode comes from the stored setting. The Timed
 * and Untimed commands switch the mode and rebuild the list, and each swaps itself for the
 * opposite command. Back restarts the app, and Reset clears the scores before restarting. Item
 * commands open a detail form or an upload form for the selected entry. They find that entry by
 * parsing the item's label as a 1-based rank into the entries array filled by rebuildList.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;

public class HighScoreForm2 extends Form
implements CommandListener, ItemCommandListener
    {

    private Command detailCommand = new Command("Detail", Command.ITEM , 8);
    private Command backCommand = new Command("Back", Command.BACK , 1);
    private Command timedCommand = new Command("Timed", Command.SCREEN , 8);
    private Command untimedCommand = new Command("Untimed", Command.SCREEN , 8);
    private Command resetCommand = new Command("Reset", Command.SCREEN , 8);
    private Command uploadCommand = new Command("Upload", Command.SCREEN , 2);
    private ThreeGame game = null;
    private Display display = null;
    private GameSettings scores;
    private ScoreEntry[] entries = null;
    /**
     * 0 gives the "untimed" title and 1 the "timed" title; it is passed to every score lookup.
     */
    private int mode = 0;

    private Font boldFont ;
    private Font plainFont ;
    private int rank;

    public HighScoreForm2(ThreeGame game , int rank ){
        super("High Score");
        this.game = game;
        
        scores = GameSettings. getInstance (game);
        mode=scores.getGameTimed();
        
        this.rank =rank;
        boldFont = Font.getFont(Font.FACE_SYSTEM , Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        plainFont = Font.getFont(Font.FACE_SYSTEM , Font.STYLE_PLAIN, Font.SIZE_SMALL);
        
        rebuildList();
        
            display = Display.getDisplay(this.game);
        
        // Only the command that switches to the other mode is offered.
        if (mode ==0 )
        {
        addCommand(timedCommand);
        
        }
        else
        {
        addCommand(untimedCommand);
            
        }
        addCommand(backCommand);
        addCommand(resetCommand);
       
        

        setCommandListener(this);
        
		display.setCurrent(this);

    }

    /**
     * Reloads entries for the current mode and replaces every item, so the labels always match
     * indexes into the same entries array that the item commands read.
     */
    private void rebuildList()
    {
    	entries = scores.getHighScores(mode);
        if (mode ==0 )
        {
        	setTitle("High Score "+"untimed");
        }
        else
        {
        	setTitle("High Score "+"timed");
        }
        deleteAll();
        int i = 0;
        int lastScorerIndex =scores.getLastIndex(mode);
        
		for (i=0 ; i<entries.length ; i++)
		{
		// The label is the 1-based rank as text, so the third entry gets label "3"; the item
		// commands parse it back.
		StringItem detailString = new StringItem(""+(i+1), " "+ entries[i].getName() + " " + entries[i].getScore());
		// Only the entry at the mode's last-scorer index is bold; all others are plain.
		if(i ==lastScorerIndex)
		{
			detailString.setFont(boldFont);
		}
		else
		{
			detailString.setFont(plainFont);
		}
		
		
		detailString.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_NEWLINE_AFTER | StringItem.LAYOUT_LEFT);
		detailString.addCommand(detailCommand);
		detailString.addCommand(uploadCommand);
		
		detailString.setItemCommandListener(this);
		append(detailString);
		}
    }
    public void commandAction(Command c, Displayable s) {
        if (c == backCommand)
            {
            DebugLog.log("mBackCommand");
            game.restartApp();
            return;
				}
        // c can match only one command, so at most one of the mode branches runs per call.
        if (c == timedCommand)
		{
        removeCommand(timedCommand);
        addCommand(untimedCommand);
        mode=1;
        rebuildList();
		}

        if (c == untimedCommand)
		{
        removeCommand(untimedCommand);
        addCommand(timedCommand);
        mode=0;
        rebuildList();

				}
        
        if (c == resetCommand)
    	{
        	DebugLog.log("mResetCommand");
        	scores.resetHighScores();
        	game.restartApp();
            return;
    	}
        
        
        
    }

	public void commandAction(Command c, Item item) {
		if (c == detailCommand)
			{
			DebugLog.log("mDetailCommand");
			DebugLog.log(item.getLabel());
			// Label "3" gives i = 2, so entries[2] is shown with rank 3.
			int i = Integer.parseInt(item.getLabel())-1;
			new HighScoreForm ("High Score Detail" , this ,  "High Score Detail" , i+1 , entries[i] ,  display );
			return;
    		}
		
		if (c == uploadCommand)
		{
		DebugLog.log("mUploadCommand");
		
		int i = Integer.parseInt(item.getLabel())-1;
		new UploadResultForm (game , "High Score Upload" , this ,  "High Score Upload" , i+1 , entries[i] ,  display , scores , mode );
		return;
		}

	}
	
}
