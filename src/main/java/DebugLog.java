/**
 * Prints messages to standard output only while GameSettings reports logging enabled.
 */
public class DebugLog {

	public DebugLog() {
		super();
	}

	public static void log(String message) {

		if (GameSettings.isLogEnabled())
		{
			System.out.println(message);
		}
	}
}
