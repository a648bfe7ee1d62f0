/*
 * Shows a download's URL, reported size and elapsed seconds in three read-only fields while a
 * worker thread, started by startDownload, polls the ImageLoader once a second. When the loader
 * reports done, run shows either the error text or the image plus a Save command, and only then
 * registers this form as its own command listener. Save writes the loader's raw data to an
 * IconStore named by setSaveName, so that setter must be called before the user can pick Save.
 * Both commands remove the form's commands and return the display to returnForm.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Shows the progress of an image download and lets the user save the result.
 */
public class DownloadForm extends Form implements Runnable, CommandListener {
	
	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1); 
	private Command saveCommand = new Command("Save", Command.SCREEN, 1); 
	private ThreeGame midlet = null;
	private ImageLoader downloader = null;
	private Image image = null;
	private Display display = null;
	private Form returnForm = null;
	
	private boolean running = false;
	private Thread worker = null;
	private String saveName = null;

	public TextField urlField; 
	public TextField imageSizeField; 
	public TextField downloadField;
	
	public DownloadForm( String title, String url, ThreeGame midlet, ImageLoader downloader, Form returnForm) {
		super(title);
		this.midlet = midlet;
		this.downloader = downloader;
		display = Display.getDisplay(midlet);
		this.returnForm = returnForm;
		
		// Max size equals the URL length, so the uneditable field holds the text exactly.
		urlField = new TextField("Url:", url, url.length(), TextField.UNEDITABLE);
		// Size as reported by the loader at construction time; run refreshes it on every tick.
		String imgSize = ""+this.downloader.getContentLength();
		imageSizeField = new TextField("Image Size:", imgSize, imgSize.length(), TextField.UNEDITABLE);
		downloadField = new TextField("Download:", "started", 20, TextField.UNEDITABLE);
		
		this.append(urlField); 
		this.append(imageSizeField); 
		this.append(downloadField); 
		
		addCommand(cancelCommand);
	}
	
	public void startDownload() {
		worker = new Thread ( this );
		worker.start();
	}
	
	public void run() {
		int sec = 0;
		// Each pass sleeps one second before refreshing, so sec roughly counts elapsed seconds; an
		// exception is printed and the loop keeps polling.
		while ( downloader.isDone() == false ) {
			try {
				sec++;
				Thread.sleep( 1000 );
				setFieldText(imageSizeField,""+downloader.getContentLength());
				setFieldText(downloadField, sec+"sec." );
				display.setCurrent( this );
			} catch (Exception ex) {
				System.out.print("Ex run PngForm r3"+ex.getMessage() );
			}
		}

		DebugLog.log("run PngForm r4" );
		if (downloader.isFailed()) {
			setFieldText(downloadField, "failed: "+downloader.getError() );
		} else {
			addCommand(saveCommand);
			setFieldText(downloadField, "finished" );
			image = downloader.getImage();
			append( downloader.getImage() );
		}
		// Cancel and Save reach commandAction only from here on, after the download has ended.
		setCommandListener( this );
		display.setCurrent( this );
	}

	public void commandAction(Command cmd, Displayable d) {

		// Cancel - leave the form
		if( cmd == cancelCommand ) {
			DebugLog.log("mBackCommand");
			removeCommand(cancelCommand);
			removeCommand(saveCommand);
			display.setCurrent( returnForm );
		}
		// Save and Back
		if( cmd == saveCommand ) {
			DebugLog.log("mSaveCommand");
			removeCommand(cancelCommand);
			removeCommand(saveCommand);
			IconStore store = new IconStore( saveName );
			store.saveIcon( downloader.getData() );
			display.setCurrent( returnForm );
		}
	}

	public void setSaveName(String saveName) {
		this.saveName = saveName;
	}
	
	/**
	 * Clears the field and sets its capacity to the new text's length, so "12sec." gives max size
	 * 6 before setString, which throws if the text exceeds the current maximum.
	 */
	private void setFieldText(TextField field, String value) {
		field.delete(0,field.getString().length() );
		field.setMaxSize( value.length() );
		field.setString( value );
	}

}
