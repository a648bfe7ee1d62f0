/*
 * Keeps one shared instance of the game's preferences and two ten-entry high-score tables, one
 * untimed and one timed, picked by timed being 0 or nonzero. Preferences live in the
 * "GamePreferences" store and scores in "GameHighScore", both as string pairs through
 * RecordStoreMap. getInstance refreshes the midlet and log flag on every call but builds and loads
 * the instance only once. insertScore ranks a score with findRank, shifts the table and saves it
 * at once.
 */
import java.util.Random;

public class GameSettings {

	private String group = "unknown";
	private String gameId = null;
	private int backgroundColor = 0xffffff;
	private int font1Color = 0x2c527c;
	private int font2Color = 0xff0000;
	private String defaultTileIconUrl ="";
	private String defaultBgIconUrl = "";
	private String stopIconUrl = "";
	private String defaultEffectsIconUrl = "";
	private String defaultHighScoreUrl = "";
	private String tileIconUrl = "";
	private String bgIconUrl = "";
	private String effectsIconUrl = "";
	private String highScoreUrl = "test.xy";
	private int gameStyle = 0;
	private int gameTimed = 0;
	private int subPict = 10;
	private int subMult = 1;
	private int faceSubPict = 1;
	private int animationStyle = 1;
	private int clockStyle = 0;
	private int stopStyle = 0;
	private int lastTimedIndex = -1;
	private int lastIndex = -1;

	private static boolean logEnabled = false;
	
	private int secIcon = 1;
	private int splash = 1;
	private int stopPointer = 1;
	
	private static ThreeGame midlet;
	private ScoreEntry highScores[] = new ScoreEntry[10];
	private String lastScorer = "";
	private ScoreEntry highScoresTimed[] = new ScoreEntry[10];
	private String lastScorerTimed = "";

	private static GameSettings instance = null;
//------------------------------------------------------------------------
	public static GameSettings getInstance(ThreeGame aMidlet) 
	{
		// The static midlet and log flag are replaced on every call, even when the instance
		// already exists.
		midlet = aMidlet;
		String logValue = midlet.getAppProperty("Log");
		if (logValue!=null)
		{
			logEnabled = (logValue.compareTo("true")==0);			
		} else {
			logEnabled = false;
		}
		
		if( instance == null ) {
			instance = new GameSettings();
			// On a first run loadPreferences finds no store and writes defaults, so the second
			// call reads those saved defaults back into the fields.
			if( instance.loadPreferences() ) { 
				instance.loadPreferences();
			}
			instance.loadHighScores();
		}
		return instance;
	}
	
	public void loadHighScores()
	{
		RecordStoreMap rsm = new RecordStoreMap( "GameHighScore" );

		if (rsm.load()) { 
			lastScorer = rsm.getValue("LastScorer");
			// Keys are suffixed 0..9, and the timed table uses an extra T, e.g. HiScoreT3.
			for (int i = 0; i < 10; i++) {
				String name = rsm.getValue("HiName" + i);
				if (name == null  ) {
					name = "Nobody "+i;
				}
				String score = rsm.getValue("HiScore" + i);
				// A missing or non-numeric stored score becomes 0.
				int sc = parseIntOrDefault(score, 0);
				highScores[i] = new ScoreEntry(name, sc);
				String date = rsm.getValue("HiDate" + i);
				if (date == null  ) {
					date = "-";
				}
				highScores[i] = new ScoreEntry(name, sc, date);
				
				name = rsm.getValue("HiNameT" + i);
				if (name == null  ) {
					name = "Nobody "+i;
				}
				score = rsm.getValue("HiScoreT" + i);
				sc = parseIntOrDefault(score, 0);
				highScoresTimed[i] = new ScoreEntry(name, sc);
				
				date = rsm.getValue("HiDateT" + i);
				if (date == null  ) {
					date = "-";
				}
				highScoresTimed[i] = new ScoreEntry(name, sc, date);
				
				lastScorer = rsm.getValue("LastScorer");
				lastScorerTimed = rsm.getValue("LastScorerT");
			}
		} else {
			// Without a stored table, both tables get placeholders "Nobody 1" to "Nobody 10" with
			// score 0.
			for (int i = 0; i < 10; i++) {
				highScores[i] = new ScoreEntry("Nobody "+(i+1), 0); 
				highScoresTimed[i] = new ScoreEntry("Nobody "+(i+1), 0);		
				lastScorer = "";
				lastScorerTimed = "";
			}
		}
	}

	/**
	 * Rewrites every key of the store. The date field goes under the HiDate keys, and
	 * loadHighScores passes it back as the third constructor argument.
	 */
	public void saveHighScores() {
		RecordStoreMap rsm = new RecordStoreMap( "GameHighScore" ); 
		for (int i = 0; i < 10; i++) {
			// String concatenation turns a null name or date into the text "null".
			rsm.setValue("HiName" + i, ""+highScores[i].name);
			rsm.setValue("HiScore" + i, ""+highScores[i].score);
			rsm.setValue("HiDate" + i, ""+highScores[i].date);
			rsm.setValue("HiNameT" + i, ""+highScoresTimed[i].name);
			rsm.setValue("HiScoreT" + i, ""+highScoresTimed[i].score);
			rsm.setValue("HiDateT" + i, ""+highScoresTimed[i].date);
		}
		rsm.setValue("LastScorer", lastScorer);
		rsm.setValue("LastScorerT", lastScorerTimed);
		// save replaces every record in the store, so each key must be set here on every call.
		rsm.save();
	}
	
	public boolean loadPreferences() {
		// Default URLs come from application properties only once a midlet is set; a missing
		// property leaves the default null, except the score URL, which has a fixed fallback.
		if( midlet != null ) { 
			defaultTileIconUrl = midlet.getAppProperty("DefaultTileIconUrl");
			defaultBgIconUrl = midlet.getAppProperty("DefaultBgIconUrl");
			defaultEffectsIconUrl = midlet.getAppProperty("DefaultEffectsIconUrl");
			defaultHighScoreUrl = midlet.getAppProperty("DefaultHighScoreUrl");
			if (  defaultHighScoreUrl == null ) {
				defaultHighScoreUrl = "http://scores.example/cgi-bin/score/uploadscorep.pl";
			}
			highScoreUrl = defaultHighScoreUrl;
		}

		// Load settings from persistant storage
		RecordStoreMap rsm = new RecordStoreMap( "GamePreferences" );

		// This local shadows the splash field; it stays true only when no stored preferences
		// exist, which marks a first run.
		boolean splash = true;
		if (rsm.load()) { 
			splash = false; 
			tileIconUrl =			rsm.getValue("TileIconUrl");
			if( tileIconUrl   == null ) { tileIconUrl = defaultTileIconUrl;  }
			// An empty stored URL falls back to the property default.
			if( tileIconUrl.length() == 0 ) { tileIconUrl = defaultTileIconUrl;  }
			
			bgIconUrl =				rsm.getValue("BgIconUrl");
			if( bgIconUrl     == null ) { bgIconUrl = defaultBgIconUrl;   }
			if( bgIconUrl.length() == 0 ) { bgIconUrl = defaultBgIconUrl;  }
			
			effectsIconUrl =		rsm.getValue("EffectsIconUrl");
			if( effectsIconUrl   == null ) { effectsIconUrl = defaultEffectsIconUrl;   }
			if( effectsIconUrl.length() == 0 ) { effectsIconUrl = defaultEffectsIconUrl;  }
			
			// Unparsable or missing values fall back to the same values the fields start with.
			backgroundColor = 		parseIntOrDefault( rsm.getValue("BackgroundColor"), 0xffffff );
			font1Color = 			parseIntOrDefault( rsm.getValue("Font1Color"), 0x2c527c );
			font2Color = 			parseIntOrDefault( rsm.getValue("Font2Color"), 0xff0000 );
			gameStyle = 			parseIntOrDefault( rsm.getValue("GameStyle"), 0 );
			gameTimed = 			parseIntOrDefault( rsm.getValue("GameTimed"), 0 );
			animationStyle = 		parseIntOrDefault( rsm.getValue("AnimationStyle"), 1 );
			clockStyle = 			parseIntOrDefault( rsm.getValue("ClockStyle"), 0 );
			stopStyle = 			parseIntOrDefault( rsm.getValue("StopStyle"), 0 );
			subPict = 				parseIntOrDefault( rsm.getValue("SubPict"), 10 );
			subMult = 				parseIntOrDefault( rsm.getValue("SubMult"), 1 );
			faceSubPict = 			parseIntOrDefault( rsm.getValue("FaceSubPict"), 1 );
			gameId =	 			rsm.getValue("GameId");
			if( gameId == null ) {
				// A stored set without GameId gets a freshly generated one.
				gameId = generateGameId();
			}
			group = rsm.getValue("Group");
			if( group == null ) {
				group = "unknown";
			}
			secIcon = 							parseIntOrDefault( rsm.getValue("SecIcon"), 1 );
			this.splash = 							parseIntOrDefault( rsm.getValue("Splash"), 1 );
			this.stopPointer = 							parseIntOrDefault( rsm.getValue("StopPointer"), 1 );
		} else {
			//RecordStore failed, load default settings and save them
			loadDefaultPreferences();
		}
		return splash;
	}


	public void savePreferences() {
		RecordStoreMap rsm = new RecordStoreMap( "GamePreferences" );
		// Empty URLs are replaced by their defaults before writing, so the next load sees the same
		// values.
		if( tileIconUrl.length() == 0 ) { tileIconUrl = defaultTileIconUrl;  }
		if( bgIconUrl.length() == 0 ) { bgIconUrl = defaultBgIconUrl;  }
		if( effectsIconUrl.length() == 0 ) { effectsIconUrl = defaultEffectsIconUrl;  }
		rsm.setValue("BackgroundColor",    ""+backgroundColor);
		rsm.setValue("Font1Color",    ""+font1Color);
		rsm.setValue("Font2Color",    ""+font2Color);
		rsm.setValue("TileIconUrl",     tileIconUrl);
		rsm.setValue("BgIconUrl",     bgIconUrl);
		rsm.setValue("EffectsIconUrl",     effectsIconUrl);
		rsm.setValue("GameStyle",     ""+gameStyle);
		rsm.setValue("GameTimed",     ""+gameTimed);
		rsm.setValue("AnimationStyle",     ""+animationStyle);
		rsm.setValue("ClockStyle",     ""+clockStyle);
		rsm.setValue("StopStyle",     ""+stopStyle);
		rsm.setValue("SubPict",     ""+subPict);
		rsm.setValue("SubMult",     ""+subMult);
		rsm.setValue("FaceSubPict",     ""+faceSubPict);
		rsm.setValue("SecIcon",     ""+secIcon);
		rsm.setValue("Splash",     ""+splash);
		rsm.setValue("GameId",     gameId);
		rsm.setValue("Group",     group);
		rsm.save();
	}
	
	/**
	 * Deletes the three stored images: tile set, background and effects. Nothing is downloaded or
	 * decoded here.
	 */
	public void deleteImages() {
		IconStore iconStore = new IconStore( "TileIcon" );
		iconStore.deleteIcon();
		iconStore = new IconStore( "BgIcon" );
		iconStore.deleteIcon();
		iconStore = new IconStore( "Effects" );
		iconStore.deleteIcon();
	}
	
	/**
	 * Writes the default preferences taken from the application properties.
	 */
	public void loadDefaultPreferences() {
		RecordStoreMap rsm = new RecordStoreMap( "GamePreferences" );
		
		// Also regenerates when the id is the text "null", which concatenating a null id would
		// produce.
		if( gameId == null || gameId.compareTo("null") == 0 || gameId.compareTo("") == 0 ) { gameId = generateGameId(); }

		rsm.setValue("TileIconUrl",     defaultTileIconUrl);  
		rsm.setValue("BgIconUrl",     defaultBgIconUrl);  
		rsm.setValue("EffectsIconUrl",     defaultEffectsIconUrl);
		// The property is read as hex, with or without 0x, and stored in decimal so
		// parseIntOrDefault reads it back; "0x00ff00" is stored as "65280".
		rsm.setValue("BackgroundColor",     ""+parseHexOrDefault( midlet.getAppProperty("BackgroundColor"), 0x000000ff) );
		// Properties are stored raw; a missing one becomes "" in setValue, and parseIntOrDefault
		// later turns it into the field's default.
		rsm.setValue("Font1Color",     midlet.getAppProperty("Font1Color") );
		rsm.setValue("Font2Color",     midlet.getAppProperty("Font2Color") );
		// A repeated key replaces the earlier Hashtable entry, so the TileIconUrl property value
		// is what gets saved.
		rsm.setValue("TileIconUrl",     midlet.getAppProperty("TileIconUrl") );
		rsm.setValue("BgIconUrl",     midlet.getAppProperty("BgIconUrl") );
		rsm.setValue("StopIconUrl",     midlet.getAppProperty("StopIconUrl") );
		rsm.setValue("StopFontXUrl",     midlet.getAppProperty("StopFontXUrl") );
		rsm.setValue("StopFontSUrl",     midlet.getAppProperty("StopFontSUrl") );
		rsm.setValue("DateFontUrl",     midlet.getAppProperty("DateFontUrl") );
		rsm.setValue("SubPict",     midlet.getAppProperty("SubPict") );
		rsm.setValue("GameStyle",     midlet.getAppProperty("GameStyle") );
		rsm.setValue("GameTimed",     midlet.getAppProperty("GameTimed") );
		rsm.setValue("AnimationStyle",     midlet.getAppProperty("AnimationStyle") );
		rsm.setValue("ClockStyle",     midlet.getAppProperty("ClockStyle") );
		rsm.setValue("StopStyle",     midlet.getAppProperty("StopStyle") );
		rsm.setValue("SubPict",     midlet.getAppProperty("SubPict") );
		rsm.setValue("SubMult",     midlet.getAppProperty("SubMult") );
		rsm.setValue("FaceSubPict",     midlet.getAppProperty("FaceSubPict") );
		rsm.setValue("FaceSubMult",     midlet.getAppProperty("FaceSubMult") );
		rsm.setValue("SecIcon",     midlet.getAppProperty("SecIcon") );
		rsm.setValue("Splash",     midlet.getAppProperty("Splash") );
		rsm.setValue("GameId",     gameId );
		rsm.setValue("Group",     midlet.getAppProperty("Group") );

		rsm.save();
	}


	/**
	 * Returns deflt for null or non-decimal text, e.g. "abc" or "12.5".
	 */
	public static int parseIntOrDefault(String value, int deflt) {
		try {
			if( value == null ) { throw new Exception("Param '" + value + "' not found."); }
			return Integer.parseInt( value );
		}catch( Exception ex ) {
		}
		return deflt;
	}


	public static int parseHexOrDefault(String value, int deflt) {
		try {
			if( value == null ) { throw new Exception("Param '" + value + "' not found."); }
			// Only a lowercase prefix is stripped; "0xff" and "ff" both give 255, while "0XFF"
			// fails to parse and gives deflt.
			if( value.startsWith("0x") ) { value = value.substring(2); }
			return Integer.parseInt( value, 16 );
		}catch( Exception ex ) {
		}
		return deflt;
	}

	public String getBgIconUrl() {
		return bgIconUrl;
	}

	public void setBgIconUrl(String bgIconUrl) {
		this.bgIconUrl = bgIconUrl;
	}

	public String getTileIconUrl() {
		return tileIconUrl;
	}

	public void setTileIconUrl(String tileIconUrl) {
		this.tileIconUrl = tileIconUrl;
	}

	public String getEffectsIconUrl() {
		return effectsIconUrl;
	}
	
	public void setEffectsIconUrl(String effectsIconUrl) {
		this.effectsIconUrl = effectsIconUrl;
	}

	public String getHighScoreUrl() {
		return highScoreUrl;
	}

	public int getGameStyle() {
		return gameStyle;
	}

	public void setGameStyle(int gameStyle) {
		this.gameStyle = gameStyle;
	}

	public int getAnimationStyle() {
		return animationStyle;
	}

	public void setAnimationStyle(int animationStyle) {
		this.animationStyle = animationStyle;
	}

	public int getSubPict() {
		return subPict;
	}

	public int getSubMult() {
		return subMult;
	}

	public int getFaceSubPict() {
		return faceSubPict;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getFont1Color() {
		return font1Color;
	}

	public void setFont1Color(int font1Color) {
		this.font1Color = font1Color;
	}

	public int getFont2Color() {
		return font2Color;
	}

	public void setFont2Color(int font2Color) {
		this.font2Color = font2Color;
	}

	public int getSplash() {
		return splash;
	}
	
	public void setSplash( int splash ) {
		this.splash = splash;
	}
	
	/**
	 * True only for the exact value 1.
	 */
	public boolean isSplash() {
		return splash == 1;
	}

	public ScoreEntry[] getHighScores( int timed ) {
		if( timed == 0 ) {
			return highScores;
		} else {
			return highScoresTimed;
		}
	}

	/**
	 * Expects a score that ranks, i.e. findRank returning 1..10; the rank is 1-based and the
	 * method returns it.
	 */
	public int insertScore( ScoreEntry score, int timed ) {
		if( timed == 0 ) {
			lastScorer = score.getName();
			//Insert the player's score in the correct position and shift the others. (0 to 9)
			int x = 10-1;
			int place = 	findRank( score.getScore(), timed );
			// Shifts entries down from the bottom, dropping the last; for place 3 the entries at
			// indices 2..8 move to 3..9 and index 2 takes the new score.
			for (int i = x; i > place - 1; i--) {
				highScores[i] = highScores[i - 1];
			}
			highScores[place - 1] = score;
			// Remembered so the caller can highlight the new entry through getLastIndex.
			lastIndex = place - 1;
			saveHighScores();
			return place;
		} else {
			lastScorerTimed = score.getName();
			int x = 10-1;
			int place = 	findRank( score.getScore(), timed );
			for (int i = x; i > place - 1; i--) {
				highScoresTimed[i] = highScoresTimed[i - 1];
			}
			highScoresTimed[place - 1] = score;
			lastTimedIndex = place - 1;
			saveHighScores();
			return place;
		}
	}

	/**
	 * Returns the 1-based position of the first entry the score strictly beats, so ties rank below
	 * existing entries; with 50, 40, 30 a score of 40 ranks 3. Returns -1 if it beats none.
	 */
	public int findRank( int score, int timed ) {
		int scoresLength = 10;
		int rank = -1;
		ScoreEntry scores[] = highScores;
		if( timed != 0 ) {
			scores = highScoresTimed;
		}

		for(int x = 0; x < scoresLength; x++) {
			if( score > scores[x].score) {
				rank = x + 1;
				return rank;
			}
		}
		return -1;
	}

	/**
	 * Both tables are reset and saved together, since saveHighScores writes both.
	 */
	public void resetHighScores() {
		for (int i = 0; i < 10; i++) {
			highScoresTimed[i] = new ScoreEntry("Nobody "+(i+1), 0);
			highScores[i] =  new ScoreEntry("Nobody "+(i+1), 0);
		}
		saveHighScores();
	}
	
	/**
	 * Stays -1 until a score has been inserted into that table.
	 */
	public int getLastIndex( int timed ) {
		if( timed == 0 ) {
			return lastIndex;
		} else {
			return lastTimedIndex;
		}
	}
	
	public String getGameId() {
		return gameId;
	}
	
	/**
	 * Builds "<random>-<8 time digits>-<checksum of the first two parts>".
	 */
	private String generateGameId() {
		Random random = new Random();
		random.setSeed(System.currentTimeMillis());
		int intId = 0;
		// Draws until the random int lies between 100000000 and 1000000000, so it is positive with
		// 9 or 10 digits.
		while (intId < 100000000 || intId > 1000000000) {
			intId = random.nextInt(); 
		}
		// Keeps the last eight digits of the clock and left-pads them, so 1234567 becomes
		// "01234567".
		String timeString = System.currentTimeMillis() % 100000000 +"";
		while( timeString.length() < 8 ) {
			timeString = "0" + timeString;
		}
		String strId = "" + intId+ "-" + timeString;
		DebugLog.log( strId + " " + DateTimeUtil.checksum( strId ) );
		return strId + "-" + DateTimeUtil.checksum( strId );
	}
	
	public int getGameTimed() {
		return gameTimed;
	}
	
	public void setGameTimed( int gameTimed ) {
		this.gameTimed = gameTimed;
	}
	
	public String getLastScorer( int timed ) {
		if( timed == 0 ) {
			return lastScorer;
		} else {
			return lastScorerTimed;
		}
	}

	public String getGroup() {
		return group;
	}
	
	public static boolean isLogEnabled()
	{
		return logEnabled;
	}

}
