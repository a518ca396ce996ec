/*
 * Checks message insertion and extraction end to end, both through the Insert and Extract pages
 * and directly through Steganogrator, against images generated in a temporary folder. MESSAGE
 * mixes non-ASCII letters, HTML tags and a line break. A round trip therefore tests the UTF-8 byte
 * coding, the <br> replacement and the HTML or plain display. The static insert and extract
 * helpers are shared with PagesTest so it can reach the pages that follow those actions.
 */
package ca.obdatra.android;

import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SteganographyTest {

	private static final String MESSAGE = "Grüße aus <b>Québec</b>\nline two";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Types message on the image's Insert page and inserts it, confirming the default seed. */
	static InsertMessage insert(HIPS hips, String message) {
		// The first click on the image page opens the insert page; the second, on that page's own
		// Insert Message button, performs the insertion.
		Pages.click(Pages.button(hips, "Insert Message"));
		InsertMessage page = (InsertMessage) Pages.screen(hips);
		Pages.edits(hips).get(0).setText(message);
		Pages.click(Pages.button(hips, "Insert Message"));
		// The default profile still holds the default seed, so the app asks for confirmation and
		// the positive answer lets the insertion go ahead.
		assertEquals("Are you sure you want to use the default seed to insert this message?", Pages.dialogMessage());
		Pages.answer(BUTTON_POSITIVE);
		return page;
	}

	/** Opens the image's Extract page and extracts. */
	static ExtractMessage extract(HIPS hips, File dir, String name) {
		Pages.openImage(hips, dir, name);
		// As with insert, the first click opens the extract page and the second extracts.
		Pages.click(Pages.button(hips, "Extract Message"));
		Pages.click(Pages.button(hips, "Extract Message"));
		return (ExtractMessage) Pages.screen(hips);
	}

	@Test
	public void insertWritesAnAlteredPngBesideTheOriginal() throws Exception {
		File dir = tmp.getRoot();
		File original = Pages.jpeg(dir, "a.jpg");
		byte[] before = Files.readAllBytes(original.toPath());
		HIPS hips = Pages.start();
		Pages.openImage(hips, dir, "a.jpg");
		insert(hips, MESSAGE);

		File altered = new File(dir, "a_hips.png");
		assertEquals("Altered image file is:", shadowOf(Pages.dialog()).getTitle().toString());
		assertEquals(altered.getAbsolutePath(), Pages.dialogMessage());
		assertTrue(altered.isFile());
		assertArrayEquals(before, Files.readAllBytes(original.toPath()));
		assertTrue(Pages.texts(hips).contains("a.jpg -> a_hips.png"));
		for (String label : new String[] {"Rename Altered Image", "E-Mail Altered Image", "Delete Original Image", "Delete Altered Image"}) {
			assertTrue(label, Pages.button(hips, label).isEnabled());
		}
	}

	@Test
	public void extractReadsTheMessageOnlyWithTheSameProfile() throws Exception {
		File dir = tmp.getRoot();
		Pages.jpeg(dir, "a.jpg");
		HIPS hips = Pages.start();
		Pages.openImage(hips, dir, "a.jpg");
		insert(hips, MESSAGE);

		extract(hips, dir, "a_hips.png");
		assertEquals(MESSAGE.replace("\n", "<br>"), HIPS.messageText);
		for (String label : new String[] {"View Message", "Rename Image File", "Delete Image File"}) {
			assertTrue(label, Pages.button(hips, label).isEnabled());
		}

		Pages.click(Pages.button(hips, "Edit Steganography Profile"));
		Pages.edits(hips).get(0).setText("another seed");
		Pages.click(Pages.button(hips, "Save"));
		Pages.click(Pages.button(hips, "Extract Message"));
		assertEquals("No message was found embedded in this image.", Pages.dialogMessage());
	}

	@Test
	public void viewMessageShowsHtmlOrPlainTextAndBackReturns() throws Exception {
		File dir = tmp.getRoot();
		Pages.jpeg(dir, "a.jpg");
		new Steganogrator().insert(new File(dir, "a.jpg").getPath(), MESSAGE, new StegProfile(), true);
		HIPS hips = Pages.start();
		ExtractMessage page = extract(hips, dir, "a_hips.png");

		Pages.click(Pages.button(hips, "View Message"));
		assertTrue(Pages.screen(hips) instanceof ViewMessage);
		assertEquals("View Message", Pages.texts(hips).get(0));
		assertEquals("Grüße aus Québec\nline two", Pages.texts(hips).get(1));
		Pages.back(hips);
		assertEquals(page, Pages.screen(hips));

		hips.onPrepareOptionsMenu(new RoboMenu(hips));
		shadowOf(hips).clickMenuItem(HIPS.HTML_ON);
		Pages.click(Pages.button(hips, "Extract Message"));
		Pages.click(Pages.button(hips, "View Message"));
		assertEquals(MESSAGE, Pages.texts(hips).get(1));
	}

	@Test
	public void messageTooLongForTheImageLeavesNoFile() throws Exception {
		File image = Pages.jpeg(tmp.getRoot(), "a.jpg");
		StringBuilder message = new StringBuilder();
		// The loop stops at 223 repeats, 2007 characters. That needs 6 + 3 × 2007 + 3 = 6030
		// digits, one pixel each, which the test expects the default walk through a 200 × 150
		// image to run out of rows before placing.
		while (message.length() < 2000) {
			message.append("too long ");
		}
		try {
			new Steganogrator().insert(image.getPath(), message.toString(), new StegProfile(), true);
			fail();
		} catch (Exception e) {
			assertEquals("Message is too long for this image", e.getMessage());
		}
		// Every pixel is chosen before the file is opened, so the failure leaves no altered image
		// behind.
		assertFalse(new File(tmp.getRoot(), "a_hips.png").exists());
	}

	@Test
	public void invalidTranslatorIsRefused() throws Exception {
		File image = Pages.jpeg(tmp.getRoot(), "a.jpg");
		StegProfile profile = new StegProfile();
		// The table lacks the digit 9, so start rejects it in both insert and extract before any
		// digit is read or written.
		profile.setTranslationTable("0123456788");
		for (int call = 0; call < 2; call++) {
			try {
				if (call == 0) {
					new Steganogrator().insert(image.getPath(), "x", profile, true);
				} else {
					new Steganogrator().extract(image.getPath(), profile, false);
				}
				fail();
			} catch (Exception e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid translator"));
			}
		}
	}

	@Test
	public void anotherTableAndTargetAreaReadBackWhatTheyHidInAWhiteImage() throws Exception {
		Bitmap white = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		File image = tmp.newFile("white.png");
		FileOutputStream out = new FileOutputStream(image);
		white.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		StegProfile profile = new StegProfile();
		profile.setSeed("another seed");
		// Only the first ten characters of the table are checked and used. Digit 0 is kept as 3,
		// and the extra ABC is ignored.
		profile.setTranslationTable("3819254706ABC");
		profile.setStartX(40);
		profile.setStartY(30);
		profile.setDeltaX(3);
		profile.setDeltaY(4);
		// The walk keeps x below 200 − 50 = 150 and stops once y reaches 150 − 20 = 130. Rows
		// start at x 40, with the first pixel at (40, 30).
		profile.setEndX(50);
		profile.setEndY(20);
		// With newFile false, the altered image replaces the input file, so the returned path is
		// the input path.
		String altered = new Steganogrator().insert(image.getPath(), "secret", profile, false);
		assertEquals(image.getPath(), altered);
		assertEquals("secret", new Steganogrator().extract(altered, profile, true));
		try {
			// The default profile walks other pixels, so its reading of this image is expected to
			// throw.
			new Steganogrator().extract(altered, new StegProfile(), false);
			fail();
		} catch (Exception e) {
			// the default profile walks other pixels
		}
	}
}
