import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// 
// The graphical game interface is implemented in this class. It loads
// the game resources, handles user interactions, triggers repainting, etc.
//
public class GameCanvas extends Canvas {
    
	/**
	 * These are compared with getKeyName results, so they must match the names the device reports
	 * for those keys.
	 */
	private static String pauseKeyName = "7";
	private static String menuKeyName = "3";

    // Properties controlling the game difficulty level.
	private static int initialLevelLimit = 3;
    /**
     * Rounds needed per level are levelStepBase + level * levelStepFactor.
     */
    private static int levelStepBase = 10;		// Determines slope of level advancement curve.
    private static int levelStepFactor = 10;	// Determines slope of level advancement curve.

    private static Font font;
    private static int fontHeight;

    // These values control the various delays in displaying
    // the game elements.
    private int initialCountdown = 12;
    private int cycleLength = 5;
    private int bannerLength = 8;
    private int swapLength = 8;
    private int selectLength = 8;
    private int splashFrames = 15;
    private int waitLength = 8;
    
    // The following values define the current state of the game.
    private static final int cmStateInit        = 0;
    private static final int cmStateReady       = 1;
    private static final int cmStateSwap        = 2;
    private static final int cmStateRecheck     = 3;
    private static final int cmStateSwapBack    = 4;
    private static final int cmStatePurge       = 5;
    private static final int cmStateAnimation   = 6;
    private static final int cmStateDrop        = 7;
    private static final int cmStateFinish      = 8;
    private static final int cmStateWait        = 9;

    private int state = cmStateInit;
    private boolean showSplash = true;
    private int offsetX = 0;
    private int offsetY = 0;

    // Canvas properties.
    public int canvasWidth = this.getWidth();
    public int canvasHeight = this.getHeight();
    /**
     * The board is 8 by 8, and a cell index i maps to column i % 8 and row i / 8. For example, i =
     * 19 is column 3, row 2.
     */
    public int cellCount = 64;
    public TimeZone timeZone = TimeZone.getDefault();
    public Display display;
    
    // Game resources (loaded on initialization).
    public Image bgImage = null;
    public Image tileSheet = null;
	
	// This contains the number of available game subPicts, which are the images
	// for the game icons/tiles.
	private int mSubPict;
	
	// This contains the number of available effect numbers,
	// which are the images used for effects.
	private int mSubMult;

	// This is an array containing the game subPict(s).
    public Image[] tileImages = null;
    
    // Board data.
    public TileBoard board = null;
    
    // Cursor properties.
    public int cursorCol, cursorRow, prevCol, prevRow;
        
    // Background frames.
    private int mFaceSubPict;
    private int bgFrameIndex = 0;
    public Image[] bgFrames = null;
    
    // Effect strip and frames.
    public Image effectSheet = null;
    /**
     * The effect strip has 8 frames. Frame 0 is the hint flash, 1 the cursor, 2 to 6 the burst,
     * and 7 sits behind the points label.
     */
    private int effectFrameCount = 8;

	private int mSelectPoints = 1;

 	// This array contains the images making up the animated effect.
   public Image[] effectFrames = null;
    
    // Variables storing error messages (displayed in-game).
    public String errorMessage = null;
    
    // Timer value for the game over message (displayed in-game).
    public int countdown = initialCountdown;
    
    // Key press log.
    public int lastKeyCode = 0;
    public int pendingCount = 0;
	public int repeatCount = 0;
        
    // Center position (for resizing when the game view type is changed).
    public int centerX = this.getWidth()/2;
    public int centerY = this.getHeight()/2;
    
    // Keep track whether the game is paused or not.
    public boolean paused = false;
    // When the pause began, so resume can move the timed game's start by the paused time.
    private long pauseTime;
    public long lastKeyTime;
    
    private int animationStyle;
    private int theme;
    private long timedMode;

    public boolean fullScreen = false;
    
    // Frame-counter, for use in any sort of animation.
    public int frameCounter;
    
    // Tile width and height in pixels.
    public int tileHeight;
    public int tileWidth;
    
    /**
     * drawHighlights reads entries 0 and 1, so a non-null value must hold at least two cells.
     */
    private Cell[] highlightedCells = null;
    private boolean boardCleared = false;
    private int score = 0;
    private int level = 1;
    private boolean showLevelBanner = false;
    private long frameDelay = 200;
    private int bannerTicks;
    private int swapTicks;
    private int cycleTicks;
    private int selectCount = 0;
    private boolean showScoreBanner = false;
    private int scoreBannerTicks;
    private int waitTicksLeft = waitLength;

    private long stateStartTime;
    private long elapsedTime;

    // Image resource names; the tile and effect names depend on the theme.
    public String bgImageName = "bg.png";
    public String tileSheetName = "tile0.png";
    public String effectSheetName = "effects0.png";

    public boolean busy = false;
    private int comboCount = 1;
    private long lastPaintTime;

    // MIDlet reference.
    private ThreeGame game;
    // Game settings object.
    public GameSettings settings = null;

    //
    // Constructor.
    //
    public GameCanvas(ThreeGame aGame) {
        super();
        
        game = aGame;
        byte[] bEffects = null;
        byte[] bTiles = null;

        settings = GameSettings.getInstance(game);
        // Settings must be loaded first: mSubPict and mFaceSubPict size the tile and background
        // arrays and the board below. frameDelay is also handed to RepaintThread there.
        loadSettings();
    	
        tileImages = new Image[mSubPict];

        switch (theme){
        case 0:
            tileSheetName = "tile0.png";
            effectSheetName = "effects0.png";
            break;
        case 1:
            tileSheetName = "tile1.png";
            effectSheetName = "effects1.png";
            break;
        case 2:
            tileSheetName = "tile2.png";
            effectSheetName = "effects2.png";
            break;
        case 3:
            tileSheetName = "tile3.png";
            effectSheetName = "effects3.png";
            break;
        case 4:
            tileSheetName = "tile4.png";
            effectSheetName = "effects4.png";
            break;
        case 5:
            //  Use the icons as game assets.
            tileSheetName = "tile0.png";
            effectSheetName = "effects0.png";
            // Theme 5 takes its tile and effect images from IconStore bytes. When those bytes are
            // null, the default resource names set just above are used instead.
            bEffects = (new IconStore("Effects")).loadIcon();
            bTiles = (new IconStore("TileIcon")).loadIcon();
            break;
        }

        // The background always comes from IconStore bytes when present, and falls back to bg.png
        // when they are null.
        byte[] bBG = (new IconStore("BgIcon")).loadIcon();

        bgFrames = new Image[this.mFaceSubPict];
        effectFrames = new Image[effectFrameCount];
        
        board = new TileBoard(mSubPict);

        // Randomly initialize the tiles.
        this.resetBoard();


        // -------------------------------------------
        // Set up the images.
        // -----------------------------------------------------------------------
        DebugLog.log("mTileSetName: " +
                tileSheetName);
        try {
        	// Tile icons.
        	if(bTiles == null){
        	    tileSheet = Image.createImage("/" + tileSheetName);
        	}else{
        	    tileSheet = Image.createImage(bTiles, 0, bTiles.length);
        	}
            // The tile sheet is one horizontal strip of mSubPict equal tiles. For example, a 160
            // px sheet with 8 tiles gives 20 px tiles, and any remainder columns on the right are
            // ignored.
            tileWidth = tileSheet.getWidth()/mSubPict;
            tileHeight = tileSheet.getHeight();
                        
            // Generate tile images.
            for (int i=0; i<mSubPict; i++) {
                tileImages[i] = Image.createImage(tileSheet, tileWidth*i, 0, tileWidth, tileHeight, Sprite.TRANS_NONE);
            }
            // The sheets are released once sliced, so only the per-tile and per-frame images stay
            // referenced.
            tileSheet = null;

            // Background faces as a strip of sub-images.
            if(bBG == null){
                bgImage = Image.createImage("/" + bgImageName);
            }else{
        	bgImage = Image.createImage(bBG, 0, bBG.length);
            }
        	// The background strip is cut the same way into mFaceSubPict equal frames.
        	int subTileWidth = bgImage.getWidth()/this.mFaceSubPict;
        	int subTileHeight = bgImage.getHeight();

            // Generate background images.
            for (int i=0; i<this.mFaceSubPict; i++) {
                this.bgFrames[i] = Image.createImage(bgImage,
                        subTileWidth*i, 0, subTileWidth, subTileHeight, Sprite.TRANS_NONE);
            }
            bgImage = null;

            // Effects as a strip of sub-images.
            if(bEffects == null){
                effectSheet = Image.createImage("/" + effectSheetName);
            }else{
                effectSheet = Image.createImage(bEffects, 0, bEffects.length);
            }

        	int subWidth = effectSheet.getWidth()/effectFrameCount;
        	int subHeight = effectSheet.getHeight();

            // Generate effect images.
            for (int i=0; i<effectFrameCount; i++) {
                this.effectFrames[i] = Image.createImage(effectSheet,
                		subWidth*i, 0, subWidth, subHeight, Sprite.TRANS_NONE);
            }
            effectSheet = null;

        }
        catch (Exception e) {
            // There was a problem loading resources from the JAR.
            DebugLog.log(e.getMessage());
            this.errorMessage = e.getMessage();
        }

        display = Display.getDisplay(game);
    }
    
    // Reset game in start state
    public void restart(boolean aFullRestart){
        // Reset variables, etc.
        if(aFullRestart){
            score = 0;
            level = 1;
            selectCount = 0;
            stateStartTime = System.currentTimeMillis();
        }
        resetBoard();
    }
    
    //
    // Initialize the board and tiles.
    //
    public void resetBoard() {
        this.errorMessage = null;
        showLevelBanner = false;
        showScoreBanner = false;

        // Randomly initialize the tiles.
        board.randomizeTiles();

        // Ensure that no tiles are matched to begin with.
        int moves = 1;
        // moves starts at 1 so the loop runs at least once. It refills matched cells until
        // checkMatches reports none, so a fresh board never opens with a ready-made match.
        while (moves > 0) {
            moves = board.checkMatches(false);
            board.refillMatched();
        }
        this.boardCleared = board.isFinished();
        this.prevCol = 0;
        this.prevRow = 0;
        this.cursorCol = 0;
        this.cursorRow = 0;
    }
    
    //
    // Reset board to be re-started after run clearing.
    //
    public void refreshBoard(){
        this.errorMessage = null;
        this.showScoreBanner = false;

        // Randomly initialize the tiles.
        this.board.randomizeTiles();
        this.boardCleared = this.board.isFinished();       
    }
    
    //
    // Draw the animated cursor.
    //
    private void drawCursor(int col, int row, Graphics g) {
        int x = ImageMath.centerInCell(col,8, canvasWidth);
        int y = ImageMath.centerInCell(row,8, canvasHeight);
        
        // Now draw an animated image.
        g.drawImage(effectFrames[1], x, y,
                Graphics.HCENTER | Graphics.VCENTER);
    }

    //
    // Display the GameOver message; do this whenever no more movement is
    // possible.
    //
    private void drawGameOver(Graphics g) {
        DebugLog.log("drawMessage: " + this.countdown);
        
        String rankText;
		// Only a positive rank counts as a place in the table. Anything else shows dashes.
		int iRank = settings.findRank(score,settings.getGameTimed());
        if (iRank>0){
            rankText = "Rank: " + iRank;
        }else{
            rankText = "- - -";
        }
        Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        String tGO = "Game Over: ";
        String tLevelPoints ="Level: " + level + " Points: " + score;
        g.setFont(fnt);
        int widthGO = fnt.stringWidth(tGO);
        int heightGO = fnt.getHeight();
        g.setColor(255,255,255);
        g.fillRect(0, 20, canvasWidth, 4*heightGO);
        g.setColor(255,0,0);
        g.drawString(tGO, centerX-widthGO/2, 30, Graphics.TOP | Graphics.LEFT);
        widthGO = fnt.stringWidth(tLevelPoints);
        g.drawString(tLevelPoints, centerX-widthGO/2, 30+heightGO, Graphics.TOP | Graphics.LEFT);
        widthGO = fnt.stringWidth(rankText);
        g.drawString(rankText, centerX-widthGO/2, 30+2*heightGO, Graphics.TOP | Graphics.LEFT);

        // Count down the display time of the message.
        this.countdown--;

        // Once the countdown runs out, the state returns to Init either way, and the next paint
        // restarts the game. When a rank was earned, the score entry form is shown first.
        if (this.countdown <= 0) {
            this.state = cmStateReady;
            if (iRank>0){
            	DebugLog.log("Enter Scorer");
                ScoreSaveForm scoreForm = new ScoreSaveForm("High ...", game,"Enter High Score",score);
                display.setCurrent(scoreForm);
                this.state = cmStateInit;
            }else{
                this.state = cmStateInit;            	
            }
        }
    }
    
    //
    // Draw the score value.
    //
    private void drawScore(int level, int points, Graphics g) {
        DebugLog.log("drawScore");
        g.setColor(this.settings.getBackgroundColor());
        
        // Use the score string as the banner text.
        String text = " " + level + " - " + points + " ";
        text = "" + level;
        Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        g.setFont(fnt);
        int width = fnt.stringWidth(text);
        int height = fnt.getHeight();
        g.setColor(this.settings.getBackgroundColor());
        text = " L: " + level + " P: " + points + " ";
        fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        g.setFont(fnt);
        width = fnt.stringWidth(text);
        height = fnt.getHeight();

        int x = canvasWidth/2;
        int y = canvasHeight/2;
        // The score banner rises 5 px per tick. Over ticks 8 down to 1 it moves 0 to 35 px above
        // the centre.
        y = canvasHeight/2 - (selectLength - this.scoreBannerTicks)*5;
         
        // Erase the covered tiles.
        g.fillRect(x-width,y-height, 2*width, 2*height);

        g.setFont(fnt);
        g.setColor(this.settings.getFont1Color());
        g.drawString(text, x-width/2, y-height/2, Graphics.TOP | Graphics.LEFT);

        // Count down the display time of the banner.
        this.scoreBannerTicks--;

        // The score banner re-arms to selectLength ticks when it hides.
        if (this.scoreBannerTicks == 0) {
            this.showScoreBanner = false;
            this.scoreBannerTicks = selectLength;
        }

    }

    //
    // Draw the awarded points over the bonus cells.
    //
    private void drawPoints(int pAllPoints, int pLevelLength, Graphics g) {
        DebugLog.log("drawPoints");
        g.setColor(this.settings.getBackgroundColor());
        
        // Use the points string as the banner text.
        
        String text = "" + pAllPoints;
        Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        g.setFont(fnt);
        int width = fnt.stringWidth(text);
        int height = fnt.getHeight();
        g.setColor(this.settings.getBackgroundColor());

        for(int i=0; i < cellCount; i++){            
            // Points are drawn only over cells whose bonus value is 5.
            if(board.getBonus(i) == 5){
            	
               	int x = i % 8;
            	int y = i / 8;
        		
            	x = ImageMath.centerInCell(x, 8, canvasWidth); 
            	y = ImageMath.centerInCell(y, 8, canvasHeight); 
                
        		// The points label rises 5 px per animation tick above the cell centre.
        		y = y - (cycleLength - this.cycleTicks)*5;

                // Now draw an animated image.
                g.drawImage(effectFrames[7], x, y,
                        Graphics.HCENTER | Graphics.VCENTER);
            
                // Now draw the text saying how many points were awarded.
                g.setFont(fnt);
                g.setColor(this.settings.getFont1Color());
                g.drawString(text, x-width/2, y-height/2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    //
    // Draw the dropping tiles.
    //
    private void drawMoves(Graphics g) {
        DebugLog.log("drawMovess");
        
        for(int i=0; i < cellCount; i++){            
            if(board.getDrop(i) == 3){
            	
               	int col = i % 8;
            	int row = i / 8;
        		
            	int x = ImageMath.centerInCell(col, 8, canvasWidth); 
            	int y = ImageMath.centerInCell(row, 8, canvasHeight); 
                
            	// Dropping tiles slide down by (canvasHeight/8)/cycleLength pixels per tick. With
            	// a height of 320 that is 40/5 = 8 px, so the offset grows 0, 8, 16, 24, 32 as
            	// cycleTicks counts 5 to 1.
            	y = y + ((canvasHeight/8)/cycleLength*(cycleLength - cycleTicks));

                // Now draw an animated image.
                g.drawImage(tileImages[board.getTile(col, row)], x, y,
                        Graphics.HCENTER | Graphics.VCENTER);
            
            }
        }        
    }

    //
    // Draw the board.
    //
    private void drawBoard(Graphics g) {
        for (int i=0; i<cellCount; i++) {
            drawCell(i, g);
        }
    }
    
    //
    // Draw cells.
    //
    private void drawCell(int i, Graphics g) {
    	int col = i % 8;
    	int row = i / 8;

    	// During the animation, cells marked 3 by getDrop are skipped here because drawMoves draws
    	// them at their sliding offset.
    	if(this.state == cmStateAnimation){
        	// don't draw cells that are being animated as dropping
            if(this.state == cmStateAnimation && board.getDrop(i) == 3){
               	return;
            }
    	}
		
    	int x = ImageMath.centerInCell(col, 8, canvasWidth); 
    	int y = ImageMath.centerInCell(row, 8, canvasHeight); 

        g.drawImage(tileImages[board.getTile(col, row)], x, y,
                Graphics.HCENTER | Graphics.VCENTER);
    }
    
    //
    // Draw cell for image set.
    //
    private void drawCellImage(int i, Image aImage, Graphics g) {
    	int x = i % 8;
    	int y = i / 8;

    	x = ImageMath.centerInCell(x, 8, canvasWidth); 
    	y = ImageMath.centerInCell(y, 8, canvasHeight); 

        g.drawImage(aImage, x, y,
                Graphics.HCENTER | Graphics.VCENTER);        
        
    }
     
    //
    // Load the settings.
    //
    private void loadSettings() {
        // Retrieve new settings.
        theme = settings.getGameStyle();
        animationStyle = this.settings.getAnimationStyle();
        mSubPict = this.settings.getSubPict();
        mSubMult = this.settings.getSubMult();
        mFaceSubPict = this.settings.getFaceSubPict();
        showSplash = this.settings.isSplash();
        timedMode = this.settings.getGameTimed();      
        
        // Frame delay depends on the animation style.
        frameDelay = 100;
        if (animationStyle == 1) {
            frameDelay = 200;
        }
        if (animationStyle == 0) {
            frameDelay = 400;
        }
        if (animationStyle == 3) {
            frameDelay = 25;
        }
        
       	// All display counters restart whenever settings are reloaded, which startGame does each
       	// time.
       	countdown = initialCountdown;
        cycleTicks = cycleLength;
        bannerTicks = bannerLength;
        swapTicks = swapLength;
        scoreBannerTicks = selectLength;

        RepaintThread.setInterval(frameDelay);

    }
    
    public void startGame(){
    	loadSettings();
        display.setCurrent(this);
        setFullScreen(this.isFullScreen());
        repaint(0,0,canvasWidth, canvasHeight);
        
    }

    //
    // State machine and painting entry.
    //
    public void paint(Graphics g) {
        long paintStartTime = System.currentTimeMillis();
        long diffTime = paintStartTime - lastPaintTime;
        lastPaintTime = paintStartTime;
        String logInfo = "; Level: " + this.level + "; Points: " + this.score + "; SelectCount: " + this.selectCount;
        DebugLog.log("paint: diff " + diffTime + logInfo);

        this.busy = true;
    	this.repeatCount = 0;

    	g.setColor(this.settings.getBackgroundColor());
        g.fillRect(0, 0, canvasWidth, canvasHeight);
        
        // Advances one background frame per paint and wraps with modulo. mFaceSubPict must be at
        // least 1, or the modulo throws ArithmeticException.
        bgFrameIndex = (bgFrameIndex+1) % this.mFaceSubPict;
        g.drawImage(this.bgFrames[bgFrameIndex], centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);

        // The shared font is taken from the Graphics on each paint. drawSplash relies on it being
        // set here before it runs.
        font = g.getFont();
        fontHeight = font.getHeight();

        g.setFont(font);

        switch(this.state){    		
        case cmStateInit:// Reset variables, etc.
        	DebugLog.log("cmStateInit");
        	this.restart(true);
        	this.busy = false;
        	this.state = cmStateReady;
            this.stateStartTime = System.currentTimeMillis(); 

            this.countdown = initialCountdown;
            break;
            
        case cmStateReady:
            this.busy = false;
        	// Do nothing.
            this.prevCol = this.cursorCol;
            this.prevRow = this.cursorRow;
            break;

        case cmStateSwap:
        	// Swap the current cell with the last one.
        	DebugLog.log("cmStateSwap");
            this.swapCells();        	
            break;

        case cmStateRecheck:
        	// Find out if there's a match: if so, proceed to
        	// purge the appropriate tiles.
        	DebugLog.log("cmStateRecheck");
            this.recheckBoard();    
            break;

        case cmStateSwapBack:
        	// Swap the current cell back with the last one.
        	DebugLog.log("cmStateSwapBack");
            this.swapBack();        	
            break;

        case cmStatePurge:
        	// no op.
        	DebugLog.log("cmStatePurge");
            break;

        case cmStateDrop:

        	DebugLog.log("cmStateDrop");

            this.scoreMatches();
            break;

        case cmStateWait:
        	// Do a short delay.
        	DebugLog.log("cmStateWait");
        	this.countWait();

            break;

        default:
        	DebugLog.log("default");
            break;
        }

        // Check if the game is in timed mode. If so check time limit; the clock stands while paused.
        if(this.timedMode == 1 && !this.paused){
            this.elapsedTime = System.currentTimeMillis(); 
            // 180000 ms is the three-minute limit, counted from stateStartTime as set in
            // cmStateInit. This check runs after the state machine, so it overrides whatever state
            // was just chosen.
            if((this.elapsedTime - this.stateStartTime) > 180000){
            	// Time limit reached; finish game.
            	this.state = cmStateFinish;
            }        	        	
        }

        // Draw all images.
        this.drawBoard(g);

        // Draw the cursor on the newly-moved cell.
        this.drawCursor(this.cursorCol, this.cursorRow, g);       
        
        if (this.showSplash){
        	this.drawSplash(g);
        }
        
        // Draw highlights around the selected cells, if appropriate.
        if (this.highlightedCells != null) {
            this.drawHighlights(g);
        }

        // Overlays are drawn after the board and cursor so they appear on top of the tiles.
        switch (state) {
        
	        case cmStateAnimation:
	        	DebugLog.log("cmStateAnimation");
	        	this.drawAnimation(g);
	        	break;
	        	
	        case cmStateFinish:
	        	DebugLog.log("cmStateFinish");
	        	this.drawGameOver(g);
	        	break;
	        	
        }

        if (this.showScoreBanner) {
            this.drawScore(this.level, this.score, g);
        }
        
        if (this.showLevelBanner) {
            this.drawLevelBanner(this.level, g);
        }
        
        if(this.timedMode == 1){
        	this.drawTimeBars(g);
        }
        this.onBusy();
    	this.frameCounter++;
    }

    private void drawTimeBars(Graphics g) {

    	long boundaryX1 = 0;
    	// The amber overlay starts at 50% and the red one at 88% of each edge. On a 240 px wide
    	// screen these are 120 px and 211 px (211.2 truncated).
    	long boundaryX3 = canvasWidth*50/100;
    	long boundaryX4 = canvasWidth*88/100;
    	long boundaryY = 0;
    	long boundaryY2 = canvasHeight*50/100;
    	long boundaryY3 = canvasHeight*88/100;

    	// Bar length grows linearly with elapsed time against the 180000 ms limit. After 90 s on a
    	// 240 px wide screen, boundaryX2 = 90000*240/180000 = 120 px.
    	long boundaryX2 = (this.elapsedTime - this.stateStartTime)*canvasWidth/180000;
    	long boundaryY1 = (this.elapsedTime - this.stateStartTime)*canvasHeight/180000;

    	// top
    	g.setColor(0x00FF00);
    	g.fillRect(0, 0, (int)boundaryX2, 5);
    	g.setColor(0x00CC00);
    	g.fillRect(1, 3, (int)boundaryX2 - 1, 2);

    	// right
    	g.setColor(0x00FF00);
    	g.fillRect(canvasWidth-5, 0, 5, (int)boundaryY1);
    	g.setColor(0x00CC00);
    	g.fillRect(canvasWidth-3, 0, 2, (int)boundaryY1);

    	// bottom
    	g.setColor(0x00FF00);
    	g.fillRect(canvasWidth - (int)boundaryX2, canvasHeight - 5, canvasWidth, 5);    	
    	g.setColor(0x00CC00);
    	g.fillRect(canvasWidth - (int)boundaryX2, canvasHeight - 3, canvasWidth, 2);    	
    	
    	// left
    	g.setColor(0x00FF00);
    	g.fillRect(0, canvasHeight - (int)boundaryY1, 5, canvasHeight);
    	g.setColor(0x00CC00);
    	g.fillRect(2, canvasHeight - (int)boundaryY1, 2, canvasHeight);
    	
    	if (boundaryX2 > boundaryX3){
        	g.setColor(0xFFBF00);
        	g.fillRect((int)boundaryX3, 0, (int)boundaryX2 - (int)boundaryX3, 5);
        	g.setColor(0xCCA900);
        	g.fillRect((int)boundaryX3 + 1, 3, (int)boundaryX2 - (int)boundaryX3 - 1, 2);

        	g.setColor(0xFFBF00);
        	g.fillRect(canvasWidth-5, (int)boundaryY2, 5, (int)boundaryY1 - (int)boundaryY2);
        	g.setColor(0xCCA900);
        	g.fillRect(canvasWidth-3, (int)boundaryY2, 2, (int)boundaryY1 - (int)boundaryY2);

        	g.setColor(0xFFBF00);
        	g.fillRect(canvasWidth - (int)boundaryX2, canvasHeight - 5, (int)(boundaryX2 - boundaryX3), 5);    	
        	g.setColor(0xCCA900);
        	g.fillRect(canvasWidth - (int)boundaryX2, canvasHeight - 3, (int)(boundaryX2 - boundaryX3), 2);    	
        	
        	g.setColor(0xFFBF00);
        	g.fillRect(0, canvasHeight - (int)boundaryY1, 5, (int)boundaryY1 - (int)boundaryY2);
        	g.setColor(0xCCA900);
        	g.fillRect(0, canvasHeight - (int)boundaryY1, 2, (int)boundaryY1 - (int)boundaryY2);
    	}
    	
    	if ((boundaryX2 > boundaryX4)) {
        	g.setColor(0xFF0000);
        	g.fillRect((int)boundaryX4, 0, (int)boundaryX2 - (int)boundaryX4, 5);
        	g.setColor(0xCc0000);
        	g.fillRect((int)boundaryX4 + 1, 3, (int)boundaryX2 - (int)boundaryX4 - 1, 2);

        	g.setColor(0xFF0000);
        	g.fillRect(canvasWidth-5, (int)boundaryY3, 5, (int)boundaryY1 - (int)boundaryY3);
        	g.setColor(0xCC0000);
        	g.fillRect(canvasWidth-3, (int)boundaryY3, 2, (int)boundaryY1 - (int)boundaryY3);

        	g.setColor(0xFF0000);
        	g.fillRect(canvasWidth - (int)boundaryX2, canvasHeight - 5, (int)(boundaryX2 - boundaryX4), 5);    	
        	g.setColor(0xCC0000);
        	g.fillRect(canvasWidth - (int)boundaryX2, canvasHeight - 3, (int)(boundaryX2 - boundaryX4), 2);    	
        	
        	g.setColor(0xFF0000);
        	g.fillRect(0, canvasHeight - (int)boundaryY1, 5, (int)boundaryY1 - (int)boundaryY3);
        	g.setColor(0xCC0000);
        	g.fillRect(0, canvasHeight - (int)boundaryY1, 2, (int)boundaryY1 - (int)boundaryY3);
    	}
    }
    //
    // Draw the splash screen during the first frames.
    //
    public void drawSplash(Graphics g) {
        String tIntroCredit = "puzzle.example";

    	// The splash shows only during the first splashFrames paints. frameCounter grows by one
    	// per paint.
    	if(this.frameCounter < this.splashFrames){
    		
        	int tCreditWidth = font.stringWidth(tIntroCredit);
        	
        	Image image;
    	
    		image = ImageMath.loadImage("/splash.png");
    		
    		g.setColor(0x00FFFFFF);
    		g.fillRect(canvasWidth/4, canvasHeight/4, canvasWidth/2, canvasHeight/2);
            g.drawImage(image,centerX, centerY, Graphics.HCENTER | Graphics.VCENTER);    		
    		g.setColor(0x002C527C);
            g.drawString(tIntroCredit, (canvasWidth - tCreditWidth)/2, centerY + 30, Graphics.TOP | Graphics.LEFT);
    	}
    }

    //
    // Render highlights.
    //
    private void drawHighlights(Graphics g) {
        g.setColor(0xFFFF00);

        int x2 = ImageMath.centerInCell(highlightedCells[0].getCol(), 8, canvasWidth);
        int y2 = ImageMath.centerInCell(highlightedCells[0].getRow(), 8, canvasHeight);

        int x3 = ImageMath.centerInCell(highlightedCells[1].getCol(), 8, canvasWidth);
        int y3 = ImageMath.centerInCell(highlightedCells[1].getRow(), 8, canvasHeight);

        // The parity of swapTicks alternates the flash between the two hint cells. With swapLength
        // 8, each cell flashes four times.
        if (this.swapTicks%2 == 0) {

            // Now draw an animated image.
            g.drawImage(effectFrames[0], x2, y2,
            Graphics.HCENTER | Graphics.VCENTER);

        }
        if (this.swapTicks%2 == 1) {

            // Now draw an animated image.
            g.drawImage(effectFrames[0], x3, y3,
            Graphics.HCENTER | Graphics.VCENTER);
            }
        swapTicks--;

        // Clear the highlight variable when the sequence has ended and charge the hint.
        if (this.swapTicks == 0) {
            this.highlightedCells = null;
            // The hint is charged once, when the flashing ends. The change is -3 + 2*(level-1):
            // level 1 loses 3, level 2 loses 1, and level 3 gains 1.
            this.score = this.score - 3 + 2 * (this.level - 1);            
            swapTicks = swapLength;
        }
        
    }

    //
    // Draw levels banner.
    //
    private void drawLevelBanner(int level, Graphics g) {
        g.setColor(this.settings.getBackgroundColor());
        
        // middle
        int x = ImageMath.scaleRatio(canvasWidth/2,canvasWidth,8);
        int y = ImageMath.scaleValue(canvasHeight/2,canvasHeight,8);
        
        x = ImageMath.centerInCell(x,8, canvasWidth);
        y = ImageMath.centerInCell(y,8, canvasHeight);     
         
        String text = " *** Level " + level + " Level *** ";
        Font fnt = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        g.setFont(fnt);
        int width = fnt.stringWidth(text);
        int height = fnt.getHeight();

        // Erase the covered tiles.
        g.setColor(this.settings.getBackgroundColor());
        g.fillRect(0, centerY- height, canvasWidth, 2 * height);
        
        // Now draw the banner text.
        g.setColor(this.settings.getFont1Color());
        g.drawString(text, centerX - width / 2, centerY - height/2, Graphics.TOP | Graphics.LEFT);

        // Count down the display time of the banner.
        this.bannerTicks--;

        // The level banner stays up for bannerLength frames and then re-arms its counter.
        if (this.bannerTicks == 0) {
            this.showLevelBanner = false;
            this.bannerTicks = bannerLength;
        }

    }

    //
    // Key pressed event.
    //
    public void keyPressed(int keyCode) {
        // busy is set at the start of every paint and cleared only in the Init and Ready states.
        // So key presses are dropped for the whole swap, wait, animation and drop sequence.
        if(this.busy){
        	this.onBusy();
        	return;
        }
    	String lKeyName = getKeyName(keyCode);
        long  keyTimeDiff = new Date().getTime() - this.lastKeyTime;
        DebugLog.log("keyPressed lKeyName " + lKeyName + "-------");
        
        // Hint key: highlight the swap cells.
        if(lKeyName.compareTo(menuKeyName) == 0){
        	highlightCells();
        }

        // Check if the user wants to pause the game or resume the game.
        if(!this.paused && (keyTimeDiff < 1000) && (this.lastKeyCode == keyCode) && (lKeyName.compareTo(pauseKeyName) == 0)){
        	game.removeGameCommands();
        	this.paused = true;
        	this.pauseTime = System.currentTimeMillis();
            this.setFullScreen(true);
        	return;
        }
        
        // There is no return here, so the press that resumes also runs through the cursor handling
        // and starts a swap sequence below.
        if(this.paused && (keyTimeDiff < 1000) && (this.lastKeyCode == keyCode) && (lKeyName.compareTo(pauseKeyName) == 0)){
        	game.addGameCommands();
        	this.paused = false;
        	this.stateStartTime += System.currentTimeMillis() - this.pauseTime;
            this.setFullScreen(false);
        }
        
        // Save the key code.
        this.lastKeyCode = keyCode;
		this.lastKeyTime = new Date().getTime();
		
        if (this.paused) {
			return;
		}
        
       // Update the cursor position according to the keys pressed.
       int act = getGameAction(keyCode);
       switch (act) {
           case Canvas.UP:
                 cursorRow = (cursorRow >= 1) ? (cursorRow-1)%8 :
                     cursorRow;
                 break;
                                    
           case Canvas.DOWN:
                 cursorRow = (cursorRow <= 6) ? (cursorRow+1)%8 :
                     cursorRow;
                 break;
                                        
           case Canvas.LEFT:
                 cursorCol = (cursorCol >= 1) ? (cursorCol-1)%8 :
                     cursorCol;
                 break;
                                        
            case Canvas.RIGHT:
                 cursorCol = (cursorCol <= 6) ? (cursorCol+1)%8 :
                     cursorCol;
                 break;

            case Canvas.FIRE:
			// repeatCount is zeroed on every paint, so full screen toggles only when a second press
			// arrives before the next repaint. The case falls through into default, which only
			// breaks.
			case Canvas.KEY_NUM7:
				 repeatCount++;
				
				 if (repeatCount > 1){
					this.toggleFullScreen();
				 }

                 // Update center when view type is changed.
             	updateCenter();
               
            default:
                break;
        }
                
        // Trigger a swap sequence.
        this.state = cmStateSwap;
        this.repaint();
    }

    //
    // Recheck the board after a drop.
    //
    public void recheckBoard(){
       	if(this.board.findMatches(2, true) == 0){
        
            // The combo factor restarts at 1 as soon as a recheck finds nothing. Each chained
            // match found by a recheck raises it by one.
            this.comboCount = 1;
            // No matches found: wait for the next move.
            this.state = cmStateReady;
        	this.board.resetBonus();
       	}else{
            // Increase combo factor.
            this.comboCount++;
    		// Delay the animation.
            this.state = cmStateWait;
    		this.waitTicksLeft = waitLength;
    	}
    }
    
    //
    // Swap the current cell with the last cell and 
    // start the recheck.
    //
    public void swapCells(){
        
        // Swap the current cell with the last cell.
    	board.swapTiles(this.prevCol, this.prevRow, this.cursorCol, this.cursorRow);
        
       	// A swap that makes no match of the kind findMatches looks for is undone on the next frame
       	// through cmStateSwapBack. Otherwise the board waits waitLength frames before the
       	// animation.
       	if(this.board.findMatches(2, true) == 0){
        
            // No matches found: swap back.
            this.state = cmStateSwapBack;
       	}else{
    		// Delay the animation.
            this.state = cmStateWait;
    		this.waitTicksLeft = waitLength;
    	}
    }
    
    
    //
    // Wait a few frames before the animation.
    //
    public void countWait(){
    	waitTicksLeft--;

        // Leaves the wait state after waitLength frames, which is 8 by default.
        if (waitTicksLeft <= 0) {
            this.state = cmStateAnimation;
        }else{
            this.state = cmStateWait;        	
        }
    }
    
    // Swap back a move that made no match.
    public void swapBack(){
        
        // Swap the current cell with the last cell.
        board.swapTiles(this.cursorCol, this.cursorRow, this.prevCol, this.prevRow);
    	// After undoing, the previous cell is moved to the cursor, so the next move starts from
    	// where the cursor now stands.
    	this.prevCol = this.cursorCol;
    	this.prevRow = this.cursorRow;

		this.state = cmStateReady;
        this.board.resetBonus();
      }
    
    
    //
    // Animation of purge.
    //
    private void drawAnimation(Graphics g) {
    	// Draw the dropping tiles.
    	this.drawMoves(g);
    	// Draw effect frames at matched tile positions.
        for (int i=0; i<cellCount; i++) {
        	
        	if(this.board.getMatched(i) == 2){
                // Effect frames 2 to 6 cycle with the animation ticks.
                int n = 4 - ((cycleTicks + 4) % 5);
                drawCellImage(i, effectFrames[2 + n], g);
        	}
        }
        
        this.drawPoints((this.level * this.comboCount), 99, g);
        
        this.cycleTicks--;
        
        if (this.cycleTicks <= 0) {
            this.state = cmStateDrop;
            this.cycleTicks = cycleLength;

            this.board.resetBonus();
        }
        else {
            this.state = cmStateAnimation;
        }
    }
    
    //
    // Score the matches and adjust tiles.
    //
    public void scoreMatches(){
    	
        // Defaults to Ready and moves to Recheck only when tiles actually dropped. A level-up or a
        // finished board overrides this below, in that order.
        this.state = cmStateReady;

        // Update the points and the score.
    	int tilesDropped = 0;
    	int pointsToAdd = 0;
        tilesDropped = board.dropTiles();
        if(tilesDropped > 0){
            // Points scale with level and combo. For example, 3 dropped tiles at level 2 in the
            // second link of a chain (comboCount 2) give 3*2*2 = 12.
            pointsToAdd = tilesDropped * this.level * this.comboCount;
            this.score = this.score + pointsToAdd;
        
            this.state = cmStateRecheck;
            this.board.resetBonus();
        }
        
        // Advance the level after a growing number of rounds.
        this.selectCount = this.selectCount + 1;
        // A level lasts levelStepBase + level*levelStepFactor rounds, which is 20 at level 1 and
        // 30 at level 2. selectCount is zeroed on each level-up, so this modulo acts as an
        // equality test.
        if ((selectCount%(levelStepBase + (level * levelStepFactor))) == 0) {
            this.level = this.level + 1;
            
            // Erase the table. A clearance will happen automatically after drop.
            this.refreshBoard();
            
            this.state = cmStateRecheck;
            this.board.resetBonus();

			this.showLevelBanner = true;
            this.selectCount = 0;
        }
        DebugLog.log("mSelectCount: " + this.selectCount + " mLevel: " + this.level);

        // Finish the game when the board is finished.
        if (board.isFinished()){
        	this.state = cmStateFinish;
        }        
    }

    //   
    // Key repeated event.
    //
    public void keyRepeated(int keyCode) {
        // Held keys act as repeated presses only when the device reports repeat events.
        if (hasRepeatEvents()) {
            keyPressed(keyCode);
        }
    }
    
    //
    // Touch screen event.
    //
    public void pointerPressed(int x, int y) {
        if(this.busy){
        	this.onBusy();
        	return;
        }
        
        this.cursorCol = ImageMath.scaleRatio(x,canvasWidth,8);
        this.cursorRow = ImageMath.scaleValue(y,canvasHeight,8);
        
        int xDiff = this.cursorCol - this.prevCol;
        int yDiff = this.cursorRow - this.prevRow;
        
        xDiff = (xDiff < 0) ? -1*xDiff : xDiff;
        yDiff = (yDiff < 0) ? -1*yDiff : yDiff;
        DebugLog.log("lXDiff " + xDiff + " lYDiff" + yDiff);

        // A tap swaps only with a cell orthogonally adjacent to the previous one. Any other tap
        // just makes the tapped cell the new previous cell.
        if (( xDiff == 1 && yDiff == 0) ||
        	( xDiff == 0 && yDiff == 1)){
            // Trigger a state switch.
            this.state = cmStateSwap;
        }else{
            // set prev to current
        	this.prevCol = this.cursorCol;
        	this.prevRow = this.cursorRow;
        }
    	
        this.repaint();
    }
    
    //
    // Drag event.
    //
    public void pointerDragged(int x, int y) {
        if (this.hasPointerMotionEvents()) {
            this.pointerPressed(x, y);
        }
    }

    //
    // Handling for event if the canvas is busy.
    //
    public void onBusy(){
    	
    }

    //
    // Set error message to display in screen.
    //
    public void setErrorMessage(String msg) {
        this.errorMessage = msg;
    }
    
    public void updateCenter() {
		centerX = this.getWidth()/2;
		centerY = this.getHeight()/2;		
	}

    public boolean isFullScreen() {
		return fullScreen;
	}
	
    public void toggleFullScreen(){
		fullScreen = !fullScreen;
		// The canvas size changes with the full-screen mode, so the centre and size are read again
		// after switching.
		this.setFullScreenMode(fullScreen);
		centerX = this.getWidth()/2;
		centerY = this.getHeight()/2;		
        canvasWidth = this.getWidth();
        canvasHeight = this.getHeight();
    }

    public void setFullScreen(boolean aFullScreen){
        this.setFullScreenMode(aFullScreen);
		this.centerX = this.getWidth()/2;
		this.centerY = this.getHeight()/2;		
        this.canvasWidth = this.getWidth();
        this.canvasHeight = this.getHeight();
    }

    public void highlightCells(){
     	highlightedCells = this.board.getSwapCells();
    }
    
    public void showScore(){
        this.showScoreBanner = true;
        
    }
             
}
