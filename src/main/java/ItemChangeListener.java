import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class ItemChangeListener implements ItemStateListener{
	public void itemStateChanged(Item item)
	{
		// The item is always cast to TextField, so any other Item type throws ClassCastException.
		TextField color = (TextField)item;
		
		
		
		
	}
}
