/**
 * Holds one high-score record of name, score and date string, with defaults "High", 0 and "-" for
 * any field a constructor leaves unset.
 */
public class ScoreEntry{

	
		public  ScoreEntry() {
			
		}
		
		public  ScoreEntry(String aName, int aScore ) {
			this.name=aName;
			this.score = aScore;
		}
		
		public  ScoreEntry(String aName, int aScore , String aDate ) {
			this.name=aName;
			this.score = aScore;
			this.date = aDate;
		}
		
		public String  getName(){
			return name;
		}
		
		public String  getDate(){
			return date;
		}
		
		public int  getScore(){
			return score;
		}
		
		public String toString(){
	    	return name + " : "  + score  + " - " + date;
	    }
		
		public String name = "High";
		public int score = 0;
		public String date = "-";

}
