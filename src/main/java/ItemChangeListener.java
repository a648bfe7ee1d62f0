/*
 * Item state listener whose callback ignores every change it receives.
 */
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

public class ItemChangeListener implements ItemStateListener{
	public void itemStateChanged(Item item)
	{
		
		
		
		
	}
}
