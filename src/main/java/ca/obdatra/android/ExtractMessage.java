package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

import java.io.File;

/**
 * Defines the components of the page where decrypting occurs.
 * 
 *
 */
public class ExtractMessage extends LinearLayout implements View.OnClickListener {

	private HIPS context = null;
	// Package-private: RenameFile points it at the new name after a rename from this page.
	String path = null;

	/* The set of available buttons.
	 */
	private Button view = null;
	private Button props = null;
	private Button rename = null;
	private Button extract = null;
	private Button deleteAltered = null;

	private static final String EDIT_PROFILE_TEXT = "Edit Steganography Profile";
	private static final String VIEW_MESSAGE = "View Message";
	private static final String EXTRACT_TEXT = "Extract Message";
	private static final String RENAME_IMAGE_FILE = "Rename Image File";
	private static final String DELETE_ALTERED_IMAGE = "Delete Image File";

	/**
	 * Create the page where extraction can occur.
	 * 
	 * @param context The Activity overseeing this process.
	 * @param path The pathname of the image file.
	 */
	public ExtractMessage(HIPS context, String path) {
		super(context);

		this.context = context;
		this.path = path;

		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setGravity(Gravity.TOP);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.hips3);

		this.addView(mkPageLayout());
	}

	/**
	 * Builds the main page and the view for this activity.
	 * @return LinearLayout The containing page.
	 */
	public LinearLayout mkPageLayout() {

		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		tmpLayout.setGravity(Gravity.TOP);
		tmpLayout.setPadding(5, 5, 5, 5);
		tmpLayout.setOrientation(LinearLayout.VERTICAL);

		/* The title of this page.  It is automatically centered by virtue of the TextView.
		 */
		TextView titleView = new TextView(context);
		titleView.setText(EXTRACT_TEXT);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextSize(25);
		titleView.setGravity(Gravity.CENTER);
		tmpLayout.addView(titleView);

		/* The path and file name.
		 */
		TextView nameView = new TextView(context);
		int ndx = this.path.lastIndexOf('/');
		String filename = this.path.substring(ndx + 1);
		nameView.setText(filename);
		nameView.setTextColor(Color.WHITE);
		nameView.setTypeface(null, Typeface.BOLD);
		nameView.setTextSize(20);
		nameView.setGravity(Gravity.CENTER);
		tmpLayout.addView(nameView);

		/* Now create a series of buttons that permit the manipulation of this program.
		 */
		LinearLayout buttonLayout = new LinearLayout(context);

		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);

		/* View the steganography profile.
		 */
		props = new Button(context);
		props.setText(EDIT_PROFILE_TEXT);
		props.setOnClickListener(this);
		buttonLayout.addView(props);

		/* Extract a message.
		 */
		extract = new Button(context);
		extract.setText(EXTRACT_TEXT);
		extract.setOnClickListener(this);
		buttonLayout.addView(extract);

		/* View the message.
		 */
		view = new Button(context);
		view.setText(VIEW_MESSAGE);
		view.setOnClickListener(this);
		// Disabled until an extraction succeeds, since there is no message to view yet.
		view.setEnabled(false);
		buttonLayout.addView(view);

		/* Rename the image file.
		 */
		rename = new Button(context);
		rename.setText(RENAME_IMAGE_FILE);
		rename.setOnClickListener(this);
		rename.setEnabled(false);
		buttonLayout.addView(rename);

		/* Delete the altered image file.
		 */
		deleteAltered = new Button(context);
		deleteAltered.setText(DELETE_ALTERED_IMAGE);
		deleteAltered.setOnClickListener(this);
		deleteAltered.setEnabled(false);
		buttonLayout.addView(deleteAltered);

		/* Put the menu buttons in a scrollable view if the device is too small to display all
		 * of them at the same time.
		 */
		ScrollView sv2 = new ScrollView(context);
		sv2.setScrollbarFadingEnabled(false);
		sv2.addView(buttonLayout);
		tmpLayout.addView(sv2);

		return tmpLayout;
	}

	/**
	 * This method extracts an embedded message from an image file that was previously steganographically altered.
	 */
	public void doExtract() {

		try {

			/* First extract the message from the image file.  This can be a time consuming process.
			 */
			Steganogrator steganogrator = new Steganogrator();
			// Runs on the UI thread, so the screen freezes until extraction ends. The result is
			// kept in the shared HIPS.messageText, where ViewMessage reads it.
			HIPS.messageText = steganogrator.extract(path, context.stegProfile, context.htmlOn);

			/* Extraction was successful.  Enable the additional buttons.
			 */
			deleteAltered.setEnabled(true);
			rename.setEnabled(true);
			view.setEnabled(true);
		} catch (OutOfMemoryError oome) {

			/* Report an error to the user.
			 */
			itFailed("Image was too large to process in this device.");
		} catch (Exception e) {

			/* Report an error to the user.
			 */
			e.printStackTrace();
			itFailed("No message was found embedded in this image.");
		}
	}

	/**
	 * Handler for events on this form.  This is normally the buttons used for processing the image. All of the
	 * work occurs in other pages.
	 */
	public void onClick(View v) {
		Button textView = (Button)v;
		String str = textView.getText().toString();

		if (str.equals(EXTRACT_TEXT)) {

			/* Perform the extraction on this page.  We are extracting a message.
			 */
			doExtract();
		} else if (str.equals(EDIT_PROFILE_TEXT)) {

			/* Create the edit steganography profile page.
			 */
			context.layouts.push(this);
			EditStegProfile eEP = new EditStegProfile(context, context.stegProfile);
			context.setContentView(eEP);
		} else if (str.equals(DELETE_ALTERED_IMAGE)) {

			/* Verify that the user wants to delete the image.
			 */
			new AlertDialog.Builder(context)
			.setTitle(EXTRACT_TEXT)
			.setIcon(R.drawable.icon)
			.setMessage("Are you sure you want to delete the altered image.")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					/* Delete the altered image file.  Also disable buttons that subsequently wont do any
					 * good if the altered image no longer exists.
					 */
					File file = new File(path);
					if (file.delete() == false) {
						itFailed("Unable to delete " + path);
						return;
					}
					// Tells the activity its image list is stale and must be rebuilt.
					context.refreshImageList = true;
					rename.setEnabled(false);
					deleteAltered.setEnabled(false);
					// Extract is disabled too, since the file is gone. View stays enabled because
					// the message is still held in memory.
					extract.setEnabled(false);
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					/* Do nothing.
					 */
				}
			})
			.show();
		} else if (str.equals(RENAME_IMAGE_FILE)) {

			/* Render the rename file page.
			 */
			RenameFile renameFile = new RenameFile(context, path);
			context.layouts.push(this);
			context.setContentView(renameFile);
		} else if (str.equals(VIEW_MESSAGE)) {

			/* Render the view message page.
			 */
			ViewMessage viewMessage = new ViewMessage(context, HIPS.messageText);
			context.layouts.push(this);
			context.setContentView(viewMessage);
		}
	}

	/**
	 * This is called if the extraction of the embedded message was successful.  The buttons to view, rename,
	 * and delete the altered image file are made available.
	 * @param extractedMessage The extracted message.
	 */
	public void itWorked(String extractedMessage) {

		/* Enable all the buttons that require the extracted message.
		 */
		HIPS.messageText = extractedMessage;
		deleteAltered.setEnabled(true);
		rename.setEnabled(true);
		view.setEnabled(true);
		extract.setEnabled(false);
	}

	/**
	 * The method is called if the extraction of the embedded message fails.
	 * An error message is displayed for the user.
	 * @param failureMessage
	 */
	public void itFailed(String failureMessage) {

		/* Display an error message and move on.
		 */
		HIPS.failureMessage(context, EXTRACT_TEXT, failureMessage, "Continue");
	}
}
