public class ScoreEntry{

	
		public  ScoreEntry() {
			
		}
		
		public  ScoreEntry(String aName, int aScore ) {
			this.name=aName;
			this.score = aScore;
		}
		
		/**
		 * The third value is kept as playerId. The score form passes a timestamp here.
		 */
		public  ScoreEntry(String aName, int aScore , String aMetaData ) {
			this.name=aName;
			this.score = aScore;
			this.playerId = aMetaData;
		}
		
		public String  getName(){
			return name;
		}
		
		public String  getPlayerId(){
			return playerId;
		}
		
		public int  getScore(){
			return score;
		}
		
		public String toString(){
	    	return name + " : "  + score  + " - " + playerId;
	    }
		
		/**
		 * These defaults show when the no-argument constructor is used.
		 */
		public String name = "High";
		public int score = 0;
		public String playerId = "-";

}
