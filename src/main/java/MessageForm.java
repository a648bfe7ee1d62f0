/*
 * Shows a list of text lines as a form that makes itself current at once, and on Back returns the
 * display to the form it was opened from.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

public class MessageForm extends Form
implements CommandListener
    {

    private Command backCommand = new Command("Back", Command.BACK , 1);
    private ThreeGame game = null;
    private Display display = null;
    private Form returnForm = null;
    
    
    
    /**
     * The title given to super is replaced at once by formTitle. An empty list gives an empty
     * form.
     */
    public MessageForm(String title, ThreeGame game , Form returnForm , String formTitle, String[] list  ){
        super(title);
        
        
        
        this.game = game;
		
		setTitle(formTitle);
		
		int i = 0;
		for (i=0 ; i<list.length ; i++)
		{
		StringItem detailString = new StringItem("", list[i] );
		detailString.setLayout(StringItem.LAYOUT_2 | StringItem.LAYOUT_NEWLINE_AFTER | StringItem.LAYOUT_LEFT);
		append(detailString);
		}
		display = Display.getDisplay(game);
		this.returnForm = returnForm;
        addCommand(backCommand);
        
        setCommandListener(this);
        
		display.setCurrent(this);

    }

    public void commandAction(Command c, Displayable s) {
        if (c == backCommand)
            {
            DebugLog.log("mBackCommand");
            
            // After this the form has no command, so if it is shown again it offers no way back.
            removeCommand(backCommand);
            display.setCurrent(returnForm);
           
            }
        
    }
}
