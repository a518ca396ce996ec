package ca.obdatra.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Hides a message in the pixels of an image and reads it back (insertion mode 1).
 *
 * The message becomes decimal digits: a six-digit count of its UTF-8 bytes, each byte as three
 * digits, then a three-digit check, the sum of the bytes mod 1000.  Each digit is translated
 * through the profile's table and kept as the last decimal digit of one pixel's blue component.
 * The pixels follow a walk through the target area driven by a KandR_Random seeded with the seed
 * phrase, so only the profile that hid a message finds it again.
 */
public class Steganogrator {

	private static final String TOO_LONG = "Message is too long for this image";

	/* The state of the walk through the target area.
	 */
	private StegProfile profile = null;
	private KandR_Random random = null;
	private String table = null;
	private int x = 0;
	private int y = 0;
	private int right = 0;
	private int bottom = 0;

	/**
	 * Hides message in the image at path.
	 *
	 * @param newFile When true the altered image is written beside the original as
	 * <name>_hips.png and the original stays as it was; otherwise it replaces the file at path.
	 * @return The path of the altered image, always a PNG file.
	 */
	public String insert(String path, String message, StegProfile profile, boolean newFile) throws Exception {
		Bitmap bitmap = decode(path).copy(Bitmap.Config.ARGB_8888, true);
		start(bitmap, profile);

		byte[] bytes = message.getBytes("UTF-8");
		if (bytes.length > 999999) {
			throw new Exception(TOO_LONG);
		}
		StringBuilder digits = new StringBuilder(String.format(Locale.ROOT, "%06d", bytes.length));
		int sum = 0;
		for (byte b : bytes) {
			digits.append(String.format(Locale.ROOT, "%03d", b & 0xFF));
			sum += b & 0xFF;
		}
		digits.append(String.format(Locale.ROOT, "%03d", sum % 1000));

		/* Every pixel is chosen before the file is written, so a message that does not fit leaves
		 * no file behind.
		 */
		for (int i = 0; i < digits.length(); i++) {
			next();
			int stored = table.charAt(digits.charAt(i) - '0') - '0';
			int pixel = bitmap.getPixel(x, y);
			int blue = Color.blue(pixel) - Color.blue(pixel) % 10 + stored;
			if (blue > 255) {
				blue -= 10;
			}
			bitmap.setPixel(x, y, Color.argb(255, Color.red(pixel), Color.green(pixel), blue));
		}

		String altered = path;
		if (newFile) {
			File original = new File(path);
			String name = original.getName();
			if (name.lastIndexOf('.') > 0) {
				name = name.substring(0, name.lastIndexOf('.'));
			}
			altered = new File(original.getParentFile(), name + "_hips.png").getAbsolutePath();
		}
		FileOutputStream out = new FileOutputStream(altered);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return altered;
	}

	/**
	 * Reads back the message that insert hid with the same profile.
	 *
	 * @param html When true each line break becomes <br> so the message keeps its lines when it is
	 * read as HTML.
	 * @throws Exception When the image holds no message for this profile.
	 */
	public String extract(String path, StegProfile profile, boolean html) throws Exception {
		Bitmap bitmap = decode(path);
		start(bitmap, profile);

		int count = read(bitmap, 6);
		if (6 + 3 * count + 3 > bitmap.getWidth() * bitmap.getHeight()) {
			throw new Exception(TOO_LONG);
		}
		byte[] bytes = new byte[count];
		int sum = 0;
		for (int i = 0; i < count; i++) {
			int value = read(bitmap, 3);
			if (value > 255) {
				throw new Exception("No message in this image");
			}
			bytes[i] = (byte) value;
			sum += value;
		}
		if (read(bitmap, 3) != sum % 1000) {
			throw new Exception("No message in this image");
		}

		String message = new String(bytes, "UTF-8");
		return html ? message.replace("\n", "<br>") : message;
	}

	private Bitmap decode(String path) throws Exception {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			throw new Exception("Unable to read the image " + path);
		}
		return bitmap;
	}

	/**
	 * Checks the translator and sets the walk to start at (startX, startY).
	 */
	private void start(Bitmap bitmap, StegProfile profile) throws Exception {
		table = profile.getDecimalTable();
		for (char c = '0'; c <= '9'; c++) {
			if (table == null || table.length() < 10 || table.substring(0, 10).indexOf(c) < 0) {
				throw new Exception("Invalid translator: its first ten characters must be the digits 0 to 9, each once");
			}
		}
		this.profile = profile;
		random = new KandR_Random(profile.getSeed().hashCode());
		right = profile.getEndX() < 0 ? bitmap.getWidth() : bitmap.getWidth() - profile.getEndX();
		bottom = profile.getEndY() < 0 ? bitmap.getHeight() : bitmap.getHeight() - profile.getEndY();
		x = -1;
	}

	/**
	 * Moves to the pixel of the next digit, a row down where the right bound is reached.
	 */
	private void next() throws Exception {
		if (x < 0) {
			x = profile.getStartX();
			y = profile.getStartY();
		} else {
			x += random.iRand(1, profile.getDeltaX() + 1);
		}
		while (x >= right && y < bottom) {
			y += random.iRand(1, profile.getDeltaY() + 1);
			x = profile.getStartX() + random.iRand(0, profile.getDeltaX());
		}
		if (y >= bottom) {
			throw new Exception(TOO_LONG);
		}
	}

	/**
	 * Reads the given number of digits along the walk as one decimal number.
	 */
	private int read(Bitmap bitmap, int digits) throws Exception {
		int value = 0;
		for (int i = 0; i < digits; i++) {
			next();
			int stored = Color.blue(bitmap.getPixel(x, y)) % 10;
			value = value * 10 + table.indexOf('0' + stored);
		}
		return value;
	}
}
