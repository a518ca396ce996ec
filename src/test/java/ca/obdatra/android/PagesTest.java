/*
 * Exercises HIPS's pages under Robolectric through the Pages helpers. Each test starts from a
 * temporary folder holding two generated JPEGs, a.jpg and b.jpg, with the activity already showing
 * its DirSelector. The tests click labelled buttons and answer dialogs to walk the folder, image,
 * insert, extract, rename and profile pages. They then check the files on disk, which page object
 * is on screen, and the activity's fields. Several tests reach the pages that follow an insertion
 * or extraction through SteganographyTest.insert and SteganographyTest.extract, so the
 * default-seed confirmation in those helpers is part of their flow.
 */
package ca.obdatra.android;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * A fresh root for each test means files that one test deletes or renames are back for the
	 * next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File dir;
	private File a;
	private HIPS hips;

	/**
	 * The images are written before Pages.start so that they exist when the folder is opened. The
	 * file a is kept so tests can check whether the original survives a delete or a rename.
	 */
	@Before
	public void setUp() throws Exception {
		dir = tmp.getRoot();
		a = Pages.jpeg(dir, "a.jpg");
		Pages.jpeg(dir, "b.jpg");
		hips = Pages.start();
	}

	/**
	 * A new menu is prepared on each call, so the title read back follows the toggle flags as they
	 * stand at that moment.
	 */
	private String menuTitle(int id) {
		Menu menu = new RoboMenu(hips);
		hips.onPrepareOptionsMenu(menu);
		return menu.findItem(id).getTitle().toString();
	}

	@Test
	public void folderButtonListsItsImagesWithTheirSizes() {
		Pages.openFolder(hips, dir);
		List<String> texts = Pages.texts(hips);
		assertEquals("Image Files In", texts.get(0));
		assertEquals(dir.getAbsolutePath(), texts.get(1));
		// The four texts are the title, the folder path and one button for each of the two images.
		assertEquals(4, texts.size());
		// The size label is the byte count in megabytes cut to four characters. For example, a
		// 7345-byte file gives 0.007345, which becomes "0.00".
		String size = ("" + a.length() / 1000000.0).substring(0, 4);
		assertTrue(texts.contains("a.jpg  ( " + size + " MB)"));
	}

	@Test
	public void thumbnailsShowImageAndCaptionEachOpeningTheImage() {
		assertEquals("Turn Thumbnails On", menuTitle(HIPS.THUMB_NAILS));
		shadowOf(hips).clickMenuItem(HIPS.THUMB_NAILS);
		ImgSelector selector = Pages.openFolder(hips, dir);
		ImageView thumb = (ImageView) Pages.views(selector).stream().filter(v -> v instanceof ImageView).findFirst().get();
		assertTrue(thumb.getDrawable() != null);
		Pages.click(thumb);
		assertTrue(Pages.screen(hips) instanceof DisplayImage);
		Pages.back(hips);
		TextView caption = (TextView) Pages.views(selector).stream()
				.filter(v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("b.jpg  (")).findFirst().get();
		Pages.click(caption);
		assertEquals("b.jpg", Pages.texts(hips).get(1));
	}

	@Test
	public void imagePageShowsNamePreviewAndActions() {
		DisplayImage page = Pages.openImage(hips, dir, "a.jpg");
		assertEquals("Selected Image", Pages.texts(hips).get(0));
		assertEquals("a.jpg", Pages.texts(hips).get(1));
		ImageView preview = (ImageView) Pages.views(page).stream().filter(v -> v instanceof ImageView).findFirst().get();
		assertTrue(preview.getDrawable() != null);
		for (String label : new String[] {"Insert Message", "Extract Message", "Delete", "Rename"}) {
			Pages.button(hips, label);
		}
	}

	@Test
	public void deleteAsksThenRemovesTheFileAndListsTheRest() {
		Pages.openImage(hips, dir, "a.jpg");
		Pages.click(Pages.button(hips, "Delete"));
		Pages.answer(BUTTON_NEGATIVE);
		assertTrue(a.exists());
		Pages.click(Pages.button(hips, "Delete"));
		Pages.answer(BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertTrue(Pages.screen(hips) instanceof ImgSelector);
		Pages.button(hips, "b.jpg  ( ");
		assertFalse(Pages.texts(hips).stream().anyMatch(t -> t.startsWith("a.jpg")));
	}

	@Test
	public void renameGivesTheFileItsNewNameInTheSameFolder() {
		Pages.openImage(hips, dir, "a.jpg");
		Pages.click(Pages.button(hips, "Rename"));
		Pages.edits(hips).get(0).setText("b.jpg");
		Pages.click(Pages.button(hips, "Do Rename"));
		assertTrue(a.exists());
		assertEquals("Rename Image", shadowOf(Pages.dialog()).getTitle().toString());
		assertTrue(Pages.screen(hips) instanceof RenameFile);
		Pages.edits(hips).get(0).setText(" c.jpg ");
		Pages.click(Pages.button(hips, "Do Rename"));
		assertFalse(a.exists());
		assertTrue(new File(dir, "c.jpg").isFile());
		assertTrue(Pages.screen(hips) instanceof ImgSelector);
		Pages.button(hips, "c.jpg  ( ");
		Pages.back(hips);
		assertTrue(Pages.screen(hips) instanceof DirSelector);
	}

	@Test
	public void profileSavesValidValuesAndRefusesAnEmptySeed() {
		Pages.openImage(hips, dir, "a.jpg");
		Pages.click(Pages.button(hips, "Insert Message"));
		View insertPage = Pages.screen(hips);
		Pages.click(Pages.button(hips, "Edit Steganography Profile"));
		List<EditText> fields = Pages.edits(hips);
		String[] shown = {"seed phrase", "10", "10", "-1", "10", "10", "-1", "0123456789"};
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], fields.get(i).getText().toString());
		}

		// A seed of a single space is refused as empty, and the stored seed stays at its default.
		fields.get(0).setText(" ");
		Pages.click(Pages.button(hips, "Save"));
		assertEquals("Save Profile Error", shadowOf(Pages.dialog()).getTitle().toString());
		assertEquals("seed phrase", hips.stegProfile.getSeed());

		// Letters or a number too large for an int, in a checked field or in End X, are refused.
		fields.get(0).setText("other seed");
		// Indexes 1, 5 and 3 are Start X, Delta Y and End X. Each bad value is put back to its
		// default after its check, so the next case fails only on its own field, and no refusal
		// changes the stored seed.
		int[] badField = {1, 5, 3};
		String[] badText = {"abc", "99999999999", "x"};
		String[] error = {"Start X must be 1 or greater.", "Delta Y must be 3 or greater.", "End X must be a number or blank."};
		for (int i = 0; i < badField.length; i++) {
			fields.get(badField[i]).setText(badText[i]);
			Pages.click(Pages.button(hips, "Save"));
			assertEquals(error[i], Pages.dialogMessage());
			assertEquals("seed phrase", hips.stegProfile.getSeed());
			fields.get(badField[i]).setText(shown[badField[i]]);
		}

		// A blank End X is saved as -1. Steganogrator.start reads a negative end as "up to the
		// image's edge". Save then returns to the same insert page object it came from.
		String[] typed = {"my seed", "2", "3", "", "4", "5", "6", "9876543210"};
		for (int i = 0; i < typed.length; i++) {
			fields.get(i).setText(typed[i]);
		}
		Pages.click(Pages.button(hips, "Save"));
		StegProfile p = hips.stegProfile;
		assertEquals("my seed", p.getSeed());
		int[] saved = {p.getStartX(), p.getDeltaX(), p.getEndX(), p.getStartY(), p.getDeltaY(), p.getEndY()};
		assertEquals("[2, 3, -1, 4, 5, 6]", java.util.Arrays.toString(saved));
		assertEquals("9876543210", p.getDecimalTable());
		assertSame(insertPage, Pages.screen(hips));
	}

	@Test
	public void clearEmptiesTheMessage() {
		Pages.openImage(hips, dir, "a.jpg");
		Pages.click(Pages.button(hips, "Insert Message"));
		Pages.edits(hips).get(0).setText("hello");
		// Clear empties the message field that was filled with hello.
		Pages.click(Pages.button(hips, "Clear"));
		assertEquals("", Pages.edits(hips).get(0).getText().toString());
	}

	@Test
	public void emailSendsTheAlteredImage() {
		Pages.openImage(hips, dir, "a.jpg");
		SteganographyTest.insert(hips, "hello");
		Pages.click(Pages.button(hips, "E-Mail Altered Image"));
		Intent chooser = shadowOf(hips).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Send email", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals("Message in Image", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.fromFile(new File(dir, "a_hips.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void renameAlteredImageReturnsToTheInsertPage() {
		Pages.openImage(hips, dir, "a.jpg");
		InsertMessage page = SteganographyTest.insert(hips, "hello");
		Pages.click(Pages.button(hips, "Rename Altered Image"));
		Pages.edits(hips).get(0).setText("secret.png");
		Pages.click(Pages.button(hips, "Do Rename"));
		assertSame(page, Pages.screen(hips));
		File renamed = new File(dir, "secret.png");
		assertEquals(renamed.getAbsolutePath(), hips.alteredImage);
		assertTrue(renamed.isFile());
	}

	@Test
	public void deleteOriginalAndAlteredDisableTheirButtonsAndBackRebuildsTheList() {
		Pages.openImage(hips, dir, "a.jpg");
		SteganographyTest.insert(hips, "hello");
		Pages.click(Pages.button(hips, "Delete Original Image"));
		Pages.answer(BUTTON_POSITIVE);
		assertFalse(a.exists());
		assertFalse(Pages.button(hips, "Insert Message").isEnabled());

		Pages.click(Pages.button(hips, "Delete Altered Image"));
		Pages.answer(BUTTON_POSITIVE);
		assertFalse(new File(dir, "a_hips.png").exists());
		for (String label : new String[] {"Rename Altered Image", "E-Mail Altered Image", "Delete Altered Image"}) {
			assertFalse(label, Pages.button(hips, label).isEnabled());
		}

		Pages.back(hips);
		assertTrue(Pages.screen(hips) instanceof ImgSelector);
		assertEquals(3, Pages.texts(hips).size());
		Pages.button(hips, "b.jpg  ( ");
	}

	@Test
	public void extractPageRenamesOrDeletesTheImage() throws Exception {
		// Inserting directly with a default StegProfile writes a_hips.png and b_hips.png, which
		// the app's own default profile can then extract.
		new Steganogrator().insert(a.getPath(), "hello", new StegProfile(), true);
		new Steganogrator().insert(new File(dir, "b.jpg").getPath(), "hello", new StegProfile(), true);
		ExtractMessage page = SteganographyTest.extract(hips, dir, "a_hips.png");
		Pages.click(Pages.button(hips, "Rename Image File"));
		Pages.edits(hips).get(0).setText("c.png");
		Pages.click(Pages.button(hips, "Do Rename"));
		assertSame(page, Pages.screen(hips));
		assertFalse(new File(dir, "a_hips.png").exists());
		assertTrue(new File(dir, "c.png").isFile());
		Pages.click(Pages.button(hips, "Delete Image File"));
		Pages.answer(BUTTON_POSITIVE);
		assertFalse(new File(dir, "c.png").exists());

		// After the extracted file is deleted, the rename button is expected to be disabled, since
		// there is no file left to rename.
		SteganographyTest.extract(hips, dir, "b_hips.png");
		Pages.click(Pages.button(hips, "Delete Image File"));
		Pages.answer(BUTTON_POSITIVE);
		assertFalse(new File(dir, "b_hips.png").exists());
		assertFalse(Pages.button(hips, "Rename Image File").isEnabled());
	}

	@Test
	public void backShowsThePageBeforeOrRebuildsTheChangedFolder() {
		ImgSelector selector = Pages.openFolder(hips, dir);
		DirSelector dirs = (DirSelector) hips.layouts.peek();
		Pages.click(Pages.button(hips, "a.jpg  ( "));
		DisplayImage image = (DisplayImage) Pages.screen(hips);
		Pages.click(Pages.button(hips, "Insert Message"));
		Pages.back(hips);
		assertSame(image, Pages.screen(hips));
		Pages.back(hips);
		assertSame(selector, Pages.screen(hips));
		Pages.back(hips);
		assertSame(dirs, Pages.screen(hips));

		Pages.openImage(hips, dir, "a.jpg");
		SteganographyTest.insert(hips, "hello");
		Pages.back(hips);
		assertTrue(Pages.screen(hips) instanceof ImgSelector);
		assertNotSame(selector, Pages.screen(hips));
		Pages.button(hips, "a_hips.png  ( ");
	}

	@Test
	public void eachHelpItemOpensItsDialog() {
		int[] items = {HIPS.STEG_DEF, HIPS.PROFILE_TEXT, HIPS.IMAGE_SIZE_TEXT, HIPS.SLOW, HIPS.DONATE_TEXT, HIPS.SOCIAL_MEDIA, HIPS.ABOUT};
		String[] titles = {"What Is Steganography?", "Steganography Profile", "Image Size Restrictions", "Why Is It Slow",
				"Donate", "Social Media Sites", "About"};
		for (int i = 0; i < items.length; i++) {
			shadowOf(hips).clickMenuItem(items[i]);
			assertEquals(titles[i], shadowOf(Pages.dialog()).getTitle().toString());
			assertTrue(Pages.dialog().isShowing());
			Pages.answer(BUTTON_POSITIVE);
		}
	}

	@Test
	public void togglesFlipTheirFlagAndLabel() {
		assertEquals("Turn Thumbnails On", menuTitle(HIPS.THUMB_NAILS));
		assertEquals("Html Off", menuTitle(HIPS.HTML_ON));
		shadowOf(hips).clickMenuItem(HIPS.THUMB_NAILS);
		shadowOf(hips).clickMenuItem(HIPS.HTML_ON);
		assertTrue(hips.thumbNailsOn);
		assertFalse(hips.htmlOn);
		assertEquals("Turn Thumbnails Off", menuTitle(HIPS.THUMB_NAILS));
		assertEquals("Html On", menuTitle(HIPS.HTML_ON));
		shadowOf(hips).clickMenuItem(HIPS.THUMB_NAILS);
		shadowOf(hips).clickMenuItem(HIPS.HTML_ON);
		assertFalse(hips.thumbNailsOn);
		assertTrue(hips.htmlOn);
		assertEquals("Turn Thumbnails On", menuTitle(HIPS.THUMB_NAILS));
	}
}
