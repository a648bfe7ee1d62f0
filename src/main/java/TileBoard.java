import java.util.Random;

// TileBoard is responsible for keeping track of tile locations , using an 8x8 array
// using cell co-ordinates, no Tile objects here
public class TileBoard {

	/**
	 * tileTypes must be at least 1 because every random tile is taken modulo it. A value of 0
	 * makes each draw throw ArithmeticException.
	 */
	public TileBoard(int tileTypes) {
		this.tileTypes = tileTypes;
		fillGrid(matched, 0);
		fillGrid(bonus, 0);
		fillGrid(drops, 0);

		// Seeding from the clock gives a new board on each run. Set a fixed seed on the public
		// random field to replay a board.
		random.setSeed(System.currentTimeMillis());

	}

	public void randomizeTiles() {
		int lRand = 0;
		int lTile = 4;
		int lCell = 0 ;

		for (lCell = 0; lCell < cellCount; lCell++) {
			int x = lCell % 8;
			int y = lCell / 8;

			// nextInt() may be negative, so the remainder lies in -(tileTypes-1)..tileTypes-1, and
			// the sign flip below maps it to 0..tileTypes-1. With 6 types, -9 % 6 = -3 becomes
			// tile 3.
			lRand = (random.nextInt() % tileTypes);
			if (lRand > 0) {
				lTile = lRand;
			} else {
				lTile = -1 * lRand;
			}

			tiles[x][y] = lTile;
		}

		// When set, this fixed layout overwrites the random one for the whole grid.
		if (presetLayout) {
			tiles[0][0] = 0;
			tiles[1][0] = 0;
			tiles[2][0] = 2;
			tiles[3][0] = 3;
			tiles[4][0] = 4;
			tiles[5][0] = 5;
			tiles[6][0] = 6;
			tiles[7][0] = 7;

			tiles[0][1] = 2;
			tiles[1][1] = 3;
			tiles[2][1] = 0;
			tiles[3][1] = 5;
			tiles[4][1] = 6;
			tiles[5][1] = 7;
			tiles[6][1] = 0;
			tiles[7][1] = 1;

			tiles[0][2] = 4;
			tiles[1][2] = 5;
			tiles[2][2] = 6;
			tiles[3][2] = 7;
			tiles[4][2] = 0;
			tiles[5][2] = 1;
			tiles[6][2] = 2;
			tiles[7][2] = 3;

			tiles[0][3] = 6;
			tiles[1][3] = 7;
			tiles[2][3] = 0;
			tiles[3][3] = 1;
			tiles[4][3] = 2;
			tiles[5][3] = 3;
			tiles[6][3] = 4;
			tiles[7][3] = 5;

			tiles[0][4] = 0;
			tiles[1][4] = 1;
			tiles[2][4] = 2;
			tiles[3][4] = 3;
			tiles[4][4] = 4;
			tiles[5][4] = 5;
			tiles[6][4] = 6;
			tiles[7][4] = 7;

			tiles[0][5] = 2;
			tiles[1][5] = 3;
			tiles[2][5] = 4;
			tiles[3][5] = 5;
			tiles[4][5] = 6;
			tiles[5][5] = 7;
			tiles[6][5] = 0;
			tiles[7][5] = 1;

			tiles[0][6] = 4;
			tiles[1][6] = 5;
			tiles[2][6] = 6;
			tiles[3][6] = 7;
			tiles[4][6] = 0;
			tiles[5][6] = 1;
			tiles[6][6] = 2;
			tiles[7][6] = 3;

			tiles[0][7] = 6;
			tiles[1][7] = 7;
			tiles[2][7] = 0;
			tiles[3][7] = 1;
			tiles[4][7] = 2;
			tiles[5][7] = 3;
			tiles[6][7] = 4;
			tiles[7][7] = 5;
		}

	}



	/**
	 * cell runs 0..63 with x = cell % 8 and y = cell / 8, so the grid must be at least 8x8.
	 */
	public void fillGrid(int[][] grid, int value) {
		int cell = 0;
		DebugLog.log("initTiles");

		for (cell = 0; cell < cellCount; cell++) {
			int x = cell % 8;
			int y = cell / 8;
			grid[x][y] = value;
		}
	}

	public int getTile(int x, int y) {
		return tiles[x][y];
	}

	/**
	 * index is row-major, so index 19 reads column 3, row 2.
	 */
	public int getMatched(int index) {

		int x = index % 8;
		int y = index / 8;
		return matched[x][y];


	}

	public int getDrop(int index) {

		int x = index % 8;
		int y = index / 8;
		return drops[x][y];


	}

	public int getBonus(int index) {

		int x = index % 8;
		int y = index / 8;
		return bonus[x][y];


	}

	/**
	 * findMatches only sets bonus cells and never clears them, so points stay until this is
	 * called.
	 */
	public void resetBonus() {
		DebugLog.log("resetPointsCacheArr");
		fillGrid(bonus, 0);
	}

	// this assumes that one bounds check can apply for both 3 and 5 points matches
	// / or both sets of line checks
	// could create a grand bound , but not sure that will save anything.
	public int findMatches(int type, boolean includePoints) // the flag is to cater for using this method for scanning for shuffle . The 
	                                                        // game method , checkMatches , includes points
	{
		// Every cell is tried as the start of a three-in-line in four directions: right,
		// down-right, down and down-left. A run of four counts twice, so the result is the number
		// of triples, not tiles. Marks are only added, so callers must clear matched before the
		// next scan.
		int lPurgeCount = 0;
		int pos = 0;
		for (pos = 0; pos < cellCount; pos++){
			int x = pos % 8;
			int y = pos / 8;

		// x <= 5 keeps x + 2 inside the 8 columns; y <= 7 always holds.
		if(x <= 5 && y <= 7){
				if (tiles[x][y] == tiles[ x + 1][y] && tiles[x][y] == tiles[ x + 2][y]) {
					matched[x][y] =type;
					matched [x+1][y] = type;
					
					if(includePoints){
					// Only the middle cell of a triple gets the 5 points. Overlapping triples
					// overwrite the value rather than add to it.
					bonus [x+1][y]=5;   // plus 5 points row 1
					}
					
					matched[x+2][y] = type;
					lPurgeCount ++;
				}

			}

			if(x <= 5 && y <= 5){

				if (tiles[x][y] == tiles[ x + 1][y+1] && tiles[x][y] == tiles[ x + 2][y+2]) {
					matched[x][y] =type;
					matched [x+1][y+1] = type;
					
					if(includePoints){
				    bonus [x+1][y+1]=5;  // plus 5 points pos 2
				    }

					matched[x+2][y+2] = type;
					lPurgeCount ++;
				}
			}

			if(y <= 5){
                 if (tiles[x][y] == tiles[x][y+1] && tiles[x][y] == tiles[x][y+2]) {
                        matched[x] [y] = type ;
                        matched[x] [y+1] = type ;
                        if(includePoints){
                        bonus [x]  [y+1]=5;
                        }
                        matched[x] [y+2] = type ;
                        
                        lPurgeCount++ ;
                 }

			}

			// x >= 2 guards x - 2 for the down-left diagonal.
			if (x >= 2 && y <= 5){
				if (tiles[x][y] == tiles[x-1][y+1] && tiles[x][y] == tiles[x-2][y+2]) {
					matched[x] [y] =type  ;
					matched[x-1] [y+1] =type  ;
					
					if(includePoints){
				    bonus [x-1]  [y+1] =5 ;
					}
					
					matched[x-2] [y+2] =type ;
					lPurgeCount++;
				}
			}
		}
		DebugLog.log("checkTiles lPurgeCount: "+lPurgeCount);
		// markDrops only reacts to marks of 2, so a scan with type 1 leaves drops untouched.
		if (lPurgeCount > 0){
			markDrops();
		}
		return lPurgeCount;
	}


	/**
	 * Type 1 marks the cells that refillMatched later redraws in place.
	 */
	public int checkMatches(boolean includePoints){
		return findMatches(1 , includePoints);



	}

	/**
	 * Row 0 is the top. Walking each column from row 7 upward, every unmatched cell above the
	 * lowest type-2 mark gets 3 in drops.
	 */
	private void markDrops(){
		// sounds the same as above but has subtle differences
		int lCol = 0;
		int lRow = 0;
		boolean lFind = false;
		for(lCol=0; lCol < 8 ; lCol ++ ){
			lFind = false;

			for(lRow = 7 ; lRow >= 0 ; lRow -- ){
				if(lFind && matched[lCol][lRow] != 2)
				{
					drops[lCol][lRow] =3;
				}
				// every tile above a removed element has to drop
				if (matched[lCol][lRow] == 2){
					lFind = true;
				}
			}
		}

		DebugLog.log("findDropTiles ");
		dumpGrid(drops);
	}

	/**
	 * Only cells marked 1 are redrawn, and the column does not shift. Both mark grids are then
	 * cleared, and the method always returns 0.
	 */
	public int refillMatched(){
		int lRand = 0;
		int lTile = 4;

		int pos = 0;
		for (pos = 0; pos < cellCount; pos++){
			int x = pos % 8;
			int y = pos / 8;

			if(matched[x][y] == 1 ){
				lRand =  (random.nextInt()% tileTypes )  ;

				if (lRand >0){
					lTile = lRand;

				}
				else{
					lTile = (-1 * lRand);

				}

				tiles[x][y] = lTile;

			}

		}

		fillGrid(matched, 0);
		fillGrid(drops, 0);
		return 0;
	}

	public void dumpTiles(){
		dumpGrid(tiles);
	}
	
	 public void dumpGrid(int [][] grid ){
		    
		    int lRow = 0;
			int lCol = 0;
			
			DebugLog.log("dumpTiles");
			String lLine;
			for( lRow = 0 ; lRow < 8 ; lRow++ ){
				lLine="";
				for( lCol = 0 ; lCol < 8 ; lCol ++ ){
					lLine = lLine+ grid [lCol][lRow] + " - " ;
			
				}
				
				DebugLog.log(lLine);
			
			}
			}
	

	// call will be made once swap validity known

	public void swapTiles(int x1 , int y1 , int x2 , int y2 ){
		// Coordinates are not checked for range or adjacency.
		int lTile1 ;
		int lTile2;
		lTile1=tiles[x1][y1] ;
		lTile2=tiles[x2][y2] ;
		tiles[x1][y1] = lTile2 ;
		tiles[x2][y2] = lTile1 ;

	}

	// swap and find matches
	public int trySwap(int x1 , int y1 , int x2 , int y2) {
		int lSwapResult = 0 ;
		int lTile1 ;
		int lTile2;

		lTile1=tiles[x1][y1] ;
		lTile2=tiles[x2][y2] ;
		tiles[x1][y1] = lTile2 ;
		tiles[x2][y2] = lTile1 ;

		// No points are added, and a swap that finds no match is undone, so probing a move leaves
		// the board as it was. On success the type-1 marks stay in matched.
		lSwapResult = checkMatches(false) ; // don't add points, if invalid swap, the same swap may be played again by the user
		
		if (lSwapResult == 0) {
			tiles[x1][y1] = lTile1;
			tiles[x2][y2] = lTile2;

		}

		return lSwapResult;
	}

	public int dropTiles() {
		// drop elements left into space and add points
		DebugLog.log("dropTiles");
		dumpGrid(tiles);

		int lCol = 0;
		int lRow = 0;
		int lPurgeCount = 0;


		// Points are added here, and the type-2 marks drive the column shifts below.
		lPurgeCount = findMatches( 2, true);

		for (lCol = 0; lCol < 8; lCol++) {
			// permissable to check top rows here
			// check the top row
			if (matched[lCol] [0] == 2) {
				placeRandomTile(lCol,0);
			}
		}

		// check elements above row 0, check each row upwards to top of grid
		for (lRow = 1; lRow < 8; lRow++) {
			// Rows are handled top-down, so each shift only moves rows already processed; the
			// marks stay put while tiles move. With matches at rows 2 and 3 of a column, the old
			// rows 0 and 1 end up at rows 2 and 3, and two new tiles enter at the top.
			for (lCol = 0; lCol < 8; lCol++) {

				if (matched[lCol][lRow] == 2){
		
					int lTopRow = lRow;
					while (lTopRow > 0) {

						// shift tile down to fill space
						tiles[lCol][lTopRow] = tiles[lCol] [lTopRow - 1];
						lTopRow--;
					}
					placeRandomTile(lCol, 0);
				}
			}
		}

		DebugLog.log("dropTiles mMoveCacheArr");
		dumpGrid(drops);
		
		DebugLog.log("dropTiles mPurgeCacheArr" );
		dumpGrid(matched);
		
	    DebugLog.log("dropTiles mPointsCacheArr");
		dumpGrid(bonus);
		
		DebugLog.log("dropTiles mTileArr");
		dumpGrid(tiles);
		
		
		// Clearing readies matched for the next scan. bonus is left for the caller to read.
		fillGrid(matched, 0 ) ;
		fillGrid(drops, 0 ) ;
		

		return lPurgeCount;

	}

	private void placeRandomTile(int col , int row){
		// need to put a new , random tile at top pos

		int lTile = 4;

		int lRand = ( random.nextInt() % tileTypes );

		if (lRand > 0) {
			lTile = lRand;
		} else {
			lTile = (-1 * lRand);

		}

		DebugLog.log ("addRandomTile: " + lTile);
		tiles[col][row] = lTile;
	}

	// remove element swapped for AI testing
	public boolean isSwapSafe(int x1, int y1, int x2, int y2) {

		int lTile1=0;
		int lTile2=0;
		int lSwapResult = 0;
		
		lTile1 = tiles[x1][y1];
		lTile2 = tiles[x2][y2];

		// trySwap keeps the swap when it finds a match, so the tiles are put back here and its
		// marks are cleared.
		lSwapResult = trySwap(x1, y1, x2,
				y2); // this matched check will clear the cache of matches - hence  fillGrid method call below.
		
		tiles[x1][y1] = lTile1;
		tiles[x2][y2] = lTile2;

		fillGrid(matched, 0 );
		fillGrid(drops, 0 );

		// A match means the board still has a move, so the result is false. The pair is stored
		// second cell first.
		if (lSwapResult > 0) {
			
			swapCells[0] = new Cell(x2 ,y2);
			swapCells[1] = new Cell(x1 ,y1);
			
			DebugLog.log("not isFinished h");
			DebugLog.log("aXOld "+x1 + " aYOld "+ y1 );
			
			
			
			fillGrid(matched, 0 );
			fillGrid(drops, 0 );
		
			return false;

		}

		return true;

	}

	/**
	 * Returns true only when no horizontal or vertical neighbour swap makes a match. It stops at
	 * the first one found, which getSwapCells then holds.
	 */
	public boolean isFinished() {


		DebugLog.log("isFinished ");
		dumpTiles();
		
		DebugLog.log("isFinished mPurgeCacheArr");
		dumpGrid(matched);
		
		DebugLog.log("isFinished mPointsCacheArr");
		dumpGrid(bonus);
		
		
		// horizontal swaps
		for (int aY = 0; aY < 8; aY++) {
			for (int aX = 0; aX < 7; aX++) {

				boolean safe;
				safe = isSwapSafe(aX, aY, aX + 1, aY);
				if(!safe){
					return safe;
				}

			}

		}

		// vertical swaps
		for (int aY = 0; aY < 7; aY++) {
			for (int aX = 0; aX < 8; aX++) {

				boolean safe;
				safe=isSwapSafe(aX, aY, aX, aY + 1);
				if(!safe){
					return safe;
				}

			}

		}


		return true;
	}

	public Cell[] getSwapCells() {
		return  swapCells;
	}

	/**
	 * Must equal 8 * 8, since every scan derives x and y from it.
	 */
	private int cellCount = 64;
	private int[][] tiles = new int[8][8];
	private int[][] matched = new int[8][8];
	private int[][] bonus = new int[8][8];
	private int[][] drops = new int[8][8];
	private int tileTypes = 0;
	private Cell[] swapCells = new Cell[2];
	private boolean presetLayout = false;
	public Random random = new Random();
}
