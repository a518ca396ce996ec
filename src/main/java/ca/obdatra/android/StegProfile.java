package ca.obdatra.android;

/**
 * The steganography profile the user edits: the seed phrase, the target area of the image and the
 * translation table.  Only the same profile reads back a message that it inserted.
 */
public class StegProfile {

	/* InsertMessage reads the seed directly to warn against the default.
	 */
	public String seed = "seed phrase";

	private int startX = 10;
	private int startY = 10;
	private int deltaX = 10;
	private int deltaY = 10;
	private int endX = -1;
	private int endY = -1;
	private String translationTable = "0123456789";
	private int insertionMode = 1;

	public String getSeed() {
		return seed;
	}

	public void setSeed(String seed) {
		this.seed = seed;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getDeltaX() {
		return deltaX;
	}

	public void setDeltaX(int deltaX) {
		this.deltaX = deltaX;
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public int getDeltaY() {
		return deltaY;
	}

	public void setDeltaY(int deltaY) {
		this.deltaY = deltaY;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}

	/**
	 * The translation table: digit d is stored as the table's character at position d.
	 */
	public String getDecimalTable() {
		return translationTable;
	}

	public void setTranslationTable(String translationTable) {
		this.translationTable = translationTable;
	}

	/**
	 * Mode 1, digits in the blue component, is the only one there is.
	 */
	public void setInsertionMode(int insertionMode) {
		this.insertionMode = insertionMode;
	}
}
