package ca.obdatra.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives HIPS's pages as a user does: starts the app, finds views by their text, clicks them and
 * answers dialogs.
 */
class Pages {

	/** Starts HIPS and waits until DoFindImgDirs has put its DirSelector on the screen. */
	static HIPS start() throws InterruptedException {
		HIPS hips = Robolectric.buildActivity(HIPS.class).setup().get();
		for (int i = 0; i < 600 && !(screen(hips) instanceof DirSelector); i++) {
			idle();
			Thread.sleep(50);
		}
		assertTrue(screen(hips) instanceof DirSelector);
		return hips;
	}

	/** Shows the DirSelector that DoFindImgDirs would build for dir, then opens dir's ImgSelector. */
	static ImgSelector openFolder(HIPS hips, File dir) {
		ArrayList<String> dirs = new ArrayList<String>();
		hips.buildDirList(dir.getAbsolutePath(), dirs);
		hips.setContentView(new DirSelector(hips, dirs));
		click(button(hips, dir.getAbsolutePath()));
		return (ImgSelector) screen(hips);
	}

	/** From the folder's list, opens the image whose button starts with name. */
	static DisplayImage openImage(HIPS hips, File dir, String name) {
		openFolder(hips, dir);
		click(button(hips, name + "  ( "));
		return (DisplayImage) screen(hips);
	}

	static View screen(HIPS hips) {
		return ((ViewGroup) hips.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Every view under root, depth first. */
	static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			all.addAll(views(((ViewGroup) root).getChildAt(i)));
		}
		return all;
	}

	/** The text of each TextView on the screen, buttons included, in order. */
	static List<String> texts(HIPS hips) {
		List<String> texts = new ArrayList<String>();
		for (View v : views(screen(hips))) {
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	/** The entry fields on the screen, in order. */
	static List<EditText> edits(HIPS hips) {
		List<EditText> edits = new ArrayList<EditText>();
		for (View v : views(screen(hips))) {
			if (v instanceof EditText) {
				edits.add((EditText) v);
			}
		}
		return edits;
	}

	/** The button on the screen whose label starts with label. */
	static Button button(HIPS hips, String label) {
		for (View v : views(screen(hips))) {
			if (v instanceof Button && ((Button) v).getText().toString().startsWith(label)) {
				return (Button) v;
			}
		}
		throw new AssertionError("no button " + label + " in " + texts(hips));
	}

	static void click(View v) {
		assertTrue(v.isEnabled());
		v.performClick();
		idle();
	}

	static void back(HIPS hips) {
		hips.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static String dialogMessage() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Clicks the latest dialog's button, AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	static void answer(int which) {
		dialog().getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a 200 x 150 JPEG image with a colour gradient. */
	static File jpeg(File dir, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 150; y++) {
				bitmap.setPixel(x, y, Color.rgb(x, y, (x + y) % 256));
			}
		}
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}
}
