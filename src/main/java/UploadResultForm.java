/*
 * Shows a finished score and uploads it to a high-score server. The constructor fills in the local
 * rank, name, score and date, builds a query string that ends in a checksum of the parameters
 * before it, and makes the form current. Start launches an HttpTextThread with the settings'
 * high-score URL and that query, plus a thread running run(), which polls every 100 ms and shows
 * the response code and elapsed time. When the upload is done, a 200 response replaces the status
 * fields with values read from tags in the response body. Any other response appends an error line
 * instead.
 */
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class UploadResultForm extends Form implements CommandListener, Runnable {
	private Command backCommand = new Command("Back", Command.BACK, 1);
	private Command startCommand = new Command("Start", Command.SCREEN, 2);
	private Displayable returnScreen = null;
	private Display display = null;

	private ScoreEntry scoreRecord = null;
	/**
	 * The rank is only shown, next to the label chosen from timedMode. It is not part of the
	 * uploaded query.
	 */
	private int rank = 1;
	private GameSettings settings = null;
	private HttpTextThread uploadTask;
	private MIDlet midlet = null;
	private String responseBody;
	private String rankLabel;

	public TextField responseField;
	public TextField uploadField;
	public StringItem localRankItem;
	public StringItem nameItem;
	public StringItem scoreItem;
	public StringItem dateItem;
	public String uploadUrl;
	private int timedMode;
	// Set by Back, so the polling thread no longer brings this form back.
	private volatile boolean left = false;

	public UploadResultForm(MIDlet m, String title, Displayable mainScreen,
			String header, int aRank, ScoreEntry entry, Display aDisplay,
			GameSettings someSettings, int aTimedMode) {
		super(title);

		midlet = m;
		returnScreen = mainScreen;
		rank = aRank;
		timedMode=aTimedMode;

		display = aDisplay;
		scoreRecord = entry;
		settings = someSettings;
		setTitle(header);
		buildForm();
	}

	private void buildForm() {
		// A timedMode of 0 gives "Untimed", and any other value gives "Timed". The same label is
		// reused for the overall rank shown after the upload.
		rankLabel = (timedMode == 0) ? "Untimed" : "Timed";
		localRankItem = new StringItem("Local Rank " + rankLabel + ": "
				, "" + rank);
		localRankItem.setLayout(Item.LAYOUT_2
				| Item.LAYOUT_NEWLINE_AFTER
				| Item.LAYOUT_LEFT);
		append(localRankItem);

		nameItem = new StringItem("MyName: ", scoreRecord
				.getName());
		nameItem.setLayout(Item.LAYOUT_2
				| Item.LAYOUT_NEWLINE_AFTER
				| Item.LAYOUT_LEFT);
		append(nameItem);

		scoreItem = new StringItem("My Score: "
				,  "" + scoreRecord.getScore());
		scoreItem.setLayout(Item.LAYOUT_2
				| Item.LAYOUT_NEWLINE_AFTER
				| Item.LAYOUT_LEFT);
		append(scoreItem);

		dateItem = new StringItem("My Date: "
				, scoreRecord.getDate());
		dateItem.setLayout(Item.LAYOUT_2
				| Item.LAYOUT_NEWLINE_AFTER
				| Item.LAYOUT_LEFT);
		append(dateItem);

		// The value from getDate is shown under "My Date" and is also sent as the timestamp
		// parameter.
		uploadUrl = "name="
				+ DateTimeUtil.urlEncode(scoreRecord.getName()) + "&score="
				+ DateTimeUtil.urlEncode("" + scoreRecord.getScore())
				+ "&timestamp="
				+ DateTimeUtil
				.urlEncode(scoreRecord.getDate())
				+ "&gameid="
				+ DateTimeUtil.urlEncode((settings
				.getGameId()))
				+ "&gamename="
				+ DateTimeUtil.urlEncode((midlet
						.getAppProperty("MIDlet-Name")))
						+ "&gamestyle=" + DateTimeUtil.urlEncode("" + settings.getGameStyle())
						+ "&gametimed=" + DateTimeUtil.urlEncode("" + timedMode)
						+ "&gameversion=" 
						+ DateTimeUtil.urlEncode(midlet.getAppProperty("MIDlet-Version"))
						+ "&gamegroup=" + DateTimeUtil.urlEncode(settings.getGroup());
		
				// The checksum is computed over the string built so far, so it covers every
				// earlier parameter in this exact order. Reordering or adding parameters before
				// this line changes the value sent.
				uploadUrl= uploadUrl+ "&cksum=" + DateTimeUtil.checksum(uploadUrl);
				
				DebugLog.log(uploadUrl);
				DebugLog.log(settings
						.getHighScoreUrl());

				// These two fields are appended fifth and sixth (indices 4 and 5). run() relies on
				// those positions when it removes them.
				responseField = new TextField("Response:", "", 20,
						TextField.UNEDITABLE);
				uploadField = new TextField("Upload:", "", 20, TextField.UNEDITABLE);

				append(responseField);
				append(uploadField);

				addCommand(backCommand);
				addCommand(startCommand);
				setCommandListener(this);

				display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable screen) {
		if (c == backCommand) {
			DebugLog.log("mBackCommand");
			left = true;
			display.setCurrent(returnScreen);
		} else if (c == startCommand) {
			DebugLog.log("mUploadCommand");
			// Removing Start means only one upload and one polling thread run per form.
			removeCommand(startCommand);

			uploadTask = new HttpTextThread(settings
					.getHighScoreUrl(), uploadUrl);
			uploadTask.startRequest();

			// The polling loop sleeps and repeats, so it runs on its own thread and the command
			// callback returns at once.
			Thread runner = new Thread(this);
			runner.start();

			display.setCurrent(this);
		}
	}

	public void run() {

		int counter = 1;
		long t0 = System.currentTimeMillis();

		// Poll the upload and show its status and elapsed time until it finishes
		while (!uploadTask.isDone()) {
			try {
				counter++;
				DebugLog.log("Upload form run");
				Thread.sleep(100);
				setFieldText(responseField, "" + uploadTask
						.getResponseCode());
				setFieldText(uploadField, "" + (System.currentTimeMillis() - t0)
						+ " msec.");
				// Until Back sets left, each pass makes this form current again so the progress
				// stays visible.
				if (!left) display.setCurrent(this);
			} catch (Exception e) {
				System.out.print("Ex run Upload r3" + e.getMessage());

			}
		}

		// HttpConnection.HTTP_OK is 200.
		if (uploadTask.getResponseCode() == HttpConnection.HTTP_OK) {
			setFieldText(responseField, "Upload OK");
			responseBody = uploadTask.getResponseText();
			// The response field sits at index 4 and the upload field at index 5. Once the first
			// delete removes index 4, the upload field moves down to 4, so the second delete
			// removes it.
			delete(4);
			delete(4);

			StringItem separator = new StringItem("", "------");
			separator.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(separator);

			StringItem rankItem = new StringItem("My Overall Rank " + rankLabel + ": ", getTagValue("MYRANK")
					);
			rankItem.setLayout(Item.LAYOUT_2
					| Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(rankItem);

			StringItem msgItem = new StringItem("Message: ", getTagValue("MESSAGE")
					);
			msgItem.setLayout(Item.LAYOUT_2
					| Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(msgItem);

			separator = new StringItem("", "------");
			separator.setLayout(Item.LAYOUT_2 | Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(separator);

			StringItem topNameItem = new StringItem("Top Name: "
					,  getTagValue("TOPNAME"));
			topNameItem.setLayout(Item.LAYOUT_2
					| Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(topNameItem);

			StringItem topScoreItem = new StringItem("Top Score: "
					,  getTagValue("TOPSCORE"));
			topScoreItem.setLayout(Item.LAYOUT_2
					| Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(topScoreItem);

			StringItem topDateItem = new StringItem("Top Date: "
					, getTagValue("TOPDATE"));
			topDateItem.setLayout(Item.LAYOUT_2
					| Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(topDateItem);

		} else {
			StringItem errorItem = new StringItem("DownloadMsg: "
					, uploadTask.getResponseCode() + " "
					+ uploadTask.getErrorMessage());
			errorItem.setLayout(Item.LAYOUT_2
					| Item.LAYOUT_NEWLINE_AFTER
					| Item.LAYOUT_LEFT);
			append(errorItem);
		}

		// Shows the final result only if the user has not gone Back.
		if (!left) display.setCurrent(this);

	}

	/**
	 * Setting the max size to the text length first keeps setString from failing on text longer
	 * than the field's size of 20. For example, "12345 msec." needs 11.
	 */
	private void setFieldText(TextField field, String text) {
		field.delete(0, field.getString().length());
		field.setMaxSize(text.length());
		field.setString(text);
	}

	/**
	 * The closing tag is built without ">". For MYRANK the search is "<MYRANK>" ... "</MYRANK", so
	 * with a body of "<MYRANK>7</MYRANK>" the value returned is "7".
	 */
	private String getTagValue(String tagName) {
		return extractBetween("<" + tagName + ">", "</" + tagName
				+ "");
	}

	/**
	 * Uses the first occurrence of each tag. If either tag is missing, it returns "unknown". For
	 * example, with startTag "<MYRANK>" at position 0, the text starts at 8, and an end tag at 9
	 * gives a one-character result.
	 */
	private String extractBetween(String startTag, String endTag) {
		String result = "unknown";
		int p1 = responseBody.indexOf(startTag);
		int p2 = responseBody.indexOf(endTag);
		if ((p1 >= 0) && (p2 >= 0))
			result = responseBody.substring(p1 + startTag.length(), p2);
		return result;
	}

}
