/**
 * Holds help text as static pairs, each a title string and an array of lines, for the color,
 * image, hands icon, clock style, analog date and bottom date settings. Nothing here formats or
 * displays them; each array is plain text whose lines are meant to be shown in order under its
 * title. The hands and jump texts describe a value <n> that splits one image row into icons, used
 * in turn every 60 / <n> seconds, with a stated range of 1 to 360. The fields are public and not
 * final, so any caller can replace them.
 */
public class HelpText {
	public static String colorTitle = "Color";
	public static String [] colorHelp = 
	{
		"Format: 0xRRGGBB",
		"Example: red: 0xff0000",
		"Example: white: 0xffffff",
		"Use Item Command \"Color Picker\" for easy Color Selection"
	 
	};  
	  

	public static String imagesTitle = "Images & Icons";
	public static String [] imagesHelp = 
	{
		".png (supports transperency) for all Devices",
		".jpg supported on some devices only (A780)",
		"Image Size not checked, limited by Device.",
		"Download Command in Context Menue."
	  
	};

	public static String handsTitle = "Hands Icon <n>";
	public static String [] handsHelp = 
	{
		"Image is split into <n> icons. ",
		"1st icon is used during 60 / <n> seconds as Hands icon. ",
		"2nd icon is used during next 60 / <n> seconds as Hands icon. ",
		"3rd icon ... ",
		"Range: 1 <= n <= 360",
		"Icons have to be in one row in the Image - have a look at the sample icon download image sm12.png",
		"Normaly use 1 for <n>",
		"If combined with the next field value > 1 the same icons are repeated... "
	};

	public static String jumpTitle = "Jump & Clock Style";
	public static String [] jumpHelp = 
	{
		"Jump style: Update once a Second",
		"Smooth style: Update as fast as possible but not more than 5 times a Second",
		"Speed style: Update as fast as possible, the round is finished after 58 Seconds " +
				"and the Second Hand waits for 2 Seconds on top",
		"-----",
		"Big Wheel: <n> icons are drawn at th same time, fist icon is always at the position of \"sec\""
	};

	public static String dateTitle = "Analog Date";
	public static String [] dateHelp = 
	{
		"shows todays date at the position specified in the next two fields"
	};

	public static String bottomTitle = "Bottom Date Time";
	public static String [] bottomHelp = 
	{
		"shows date and time at the bottom of the screen in the selected format"
	};
}
