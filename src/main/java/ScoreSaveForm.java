/*
 * Lets the player enter a name for a finished score. The form shows the score and the rank it
 * would take in the current mode's table, and prefills the name with that mode's last scorer. Save
 * inserts the entry with a timestamp, while Cancel stores nothing. Both restart the app and then
 * open the high score table.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class ScoreSaveForm extends Form
implements CommandListener
    {

    private Command saveCommand = new Command("Save", Command.BACK , 1);
    private Command cancelCommand = new Command("Cancel", Command.CANCEL  , 1);
    private ThreeGame game = null;
    private Display display = null;
    private GameSettings scores;
    private ScoreEntry[] entries = null;
	/**
	 * Names are limited to 30 characters of any kind.
	 */
	private TextField nameField = new TextField("Name", "" , 30 ,TextField.ANY);
	private int score;
	private int savedRank;
    
    public ScoreSaveForm(String title, ThreeGame game , String msg , int score){
        super(title);
        
        this.score=score;
        this.game = game;
        
        scores = GameSettings. getInstance (game);
		StringItem scoreItem =new StringItem("Score: ", ""+score);
		scoreItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_NEWLINE_AFTER | StringItem.LAYOUT_LEFT);
		append(scoreItem);
		
		// The rank is only displayed; the rank actually stored comes from insertScore on Save.
		int rank =scores.findRank( score, scores.getGameTimed());
		
		
		StringItem rankItem =new StringItem("Rank: ", ""+rank);
		rankItem.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_NEWLINE_AFTER | StringItem.LAYOUT_LEFT);
		append(rankItem);
		setTitle(msg);
        nameField.setString(scores.getLastScorer(scores.getGameTimed()));
		append(nameField);
		
		display = Display.getDisplay(this.game);
        addCommand(saveCommand);
        addCommand(cancelCommand);
        
        setCommandListener(this);
        // setCurrentItem makes this form current and moves focus to the name field.
        display.setCurrentItem(nameField);

    }

    public void commandAction(Command c, Displayable s) {
        if (c == saveCommand)
            {
            System.out.println("mBackCommand");
            //convert to form with results
            String nowStr = DateTimeUtil.currentTimestamp();
            // The mode is read again at save time, and the returned rank is handed to the table
            // form.
            savedRank =scores.insertScore(new ScoreEntry(nameField.getString(),score,nowStr),scores.getGameTimed());
           
            game.restartApp();
            }
        if (c == cancelCommand)
        {
        	System.out.println("mCancelCommand");
        	game.restartApp();
        }
        // This runs for every command, after either branch; after Cancel, savedRank is still 0.
        new HighScoreForm2 (game , savedRank);
    }
}
