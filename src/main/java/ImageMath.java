import javax.microedition.lcdui.Image;

public class ImageMath {

	/**
	 * Given a width and height of an image and the number of columns/rows in the image,
	 * and given an x,y coordinate, compute the image index at that location.
	 * Given a 12x12 image split into 2x2 cells, find index of 7,7 = 
	 *   index = computeIndex( 7, 7, 12, 12, 2, 2 ); //result 3
	 * 
	 * @return index of image based on x,y
	 */
	public static int computeIndex( int x, int y, int width, int height, int colCount, int rowCount ) {
		// Integer division throughout, so a coordinate past width or height gives an index beyond
		// the grid.
		int colSize = width / colCount;
		int col = x / colSize;
		int rowSize = height / rowCount;
		int row = y / rowSize;
		return (row * colCount) + col;
	}

	/**
	 * Both divisions truncate. For example, size 100, quantity 7, divideBy 2 gives mult 3 and a
	 * result of 33. If quantity is less than divideBy, the division by zero throws.
	 */
	public static int scaleRatio( int size, int quantity, int divideBy ) {
		int mult = quantity / divideBy;
		return size / mult;
	}

	/**
	 * The ratio truncates; for example, 120, 10, 5 gives 60. If oldVal is less than newVal, the
	 * division by zero throws.
	 */
	public static int scaleValue(int size, int oldVal, int newVal) {
		int mult = oldVal / newVal;
		return size / mult;
	}
	
    public static Image loadImage(String imageName) {
        Image image = null;
        try {
        	image = Image.createImage(imageName);
        } catch (Exception ex) {
            //image could not be loaded. Will return null.
        }
        return image;
    }

	/**
	 * Given a value, a base, and a total maximum value, 
	 * find the centre of the cell that the value falls into.
	 */
	public static int centerInCell(int value, int base, int total ) {
		int mod = value % base;
		int size = total / base;

		return (mod * size) + (size / 2);
	}
}
