/**
 * A board position given by its column and row, as used for the pair of cells of a hint.
 */
public class Cell {

	private int col;
	private int row;

	public Cell(int col, int row) {
		this.col = col;
		this.row = row;
	}

	public int getCol() {
		return col;
	}

	public int getRow() {
		return row;
	}
}
