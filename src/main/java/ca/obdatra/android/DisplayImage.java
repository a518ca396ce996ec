package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

import java.io.File;

/**
 * A full-screen page for one image file: title, file name, a scaled preview and buttons that open
 * the insert, extract and rename pages or delete the file.
 */
public class DisplayImage extends LinearLayout implements View.OnClickListener {

	private HIPS context = null;
	private String imagePath = null;

	private static final String SELECTED_IMAGE = "Selected Image";
	private static final String INSERT_TEXT = "Insert Message";
	private static final String EXTRACT_TEXT = "Extract Message";
	private static final String DELETE_TEXT = "Delete";
	private static final String RENAME_TEXT = "Rename";

	private Display display = null;
	private int maxImageHeight = 0;
	private int maxImageWidth = 0;

	/**
	 * Renders an image.  The picture is displayed using a value for either the maximum height or
	 * maximum width of the image but it maintains the correct aspect ratio.
	 * 
	 * An list of buttons is also display allowing the user to perform a variety of operations.
	 * 
	 * This page throws an exception when a system call returns an error.
	 * 
	 * @param context The Android Activity or main method of this application.
	 * @param path The pathname where the image is found.
	 * @throws Exception
	 * @throws OutOfMemoryError
	 */
	public DisplayImage(HIPS context, String path) throws Exception, OutOfMemoryError {
		super(context);

		/* Clear any previously extracted message.
		 */
		HIPS.messageText = null;
		this.context = context;
		display = context.getWindowManager().getDefaultDisplay();

		/* Ensure the image will display entirely on the screen.
		 */
		maxImageHeight = (int)(display.getHeight() * 0.30);
		// The preview box is 30% of screen height by 70% of width; on a 480x800 portrait screen
		// that is 240 tall by 336 wide.
		maxImageWidth = (int)(display.getWidth() * 0.70);

		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setGravity(Gravity.TOP);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.hips3);

		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tmpLayout.setGravity(Gravity.CENTER);
		tmpLayout.setPadding(5, 5, 5, 5);
		tmpLayout.setOrientation(LinearLayout.VERTICAL);

		/* The title.
		 */
		TextView titleView = new TextView(context);
		titleView.setText(SELECTED_IMAGE);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextSize(25);
		titleView.setGravity(Gravity.CENTER);
		tmpLayout.addView(titleView);

		/* The path and file name.
		 */
		TextView fileView = new TextView(context);
		// Everything after the last '/' is shown; a path with no '/' gives lastIndexOf -1, so the
		// whole path is shown.
		String filename = path.substring(path.lastIndexOf('/') + 1);
		fileView.setText(filename);
		fileView.setTextColor(Color.WHITE);
		fileView.setTypeface(null, Typeface.BOLD);
		fileView.setTextSize(20);
		fileView.setGravity(Gravity.CENTER);
		tmpLayout.addView(fileView);

		/* Display the image using the path where the image is found.
		 */
		this.imagePath = path;
		ImageView iv = new ImageView(context);
		// Decoding happens in the constructor, so an OutOfMemoryError or other failure from
		// mkCoverBitmap escapes to whoever builds this page.
		Bitmap bitmap = mkCoverBitmap(path);
		iv.setImageBitmap(bitmap);
		iv.setPadding(5, 5, 5, 5);
		tmpLayout.addView(iv);

		/* Create a series of buttons that permit the manipulation of this program.
		 */
		LinearLayout buttonLayout = new LinearLayout(context);

		buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		buttonLayout.setGravity(Gravity.CENTER);
		buttonLayout.setOrientation(LinearLayout.VERTICAL);

		/* Insert a message.
		 */
		Button insert = new Button(context);
		insert.setText(INSERT_TEXT);
		insert.setOnClickListener(this);
		buttonLayout.addView(insert);

		/* Extract a message.
		 */
		Button extract = new Button(context);
		extract.setText(EXTRACT_TEXT);
		extract.setOnClickListener(this);
		buttonLayout.addView(extract);

		/* Delete the file.  
		 */
		Button delete = new Button(context);
		delete.setText(DELETE_TEXT);
		delete.setOnClickListener(this);
		buttonLayout.addView(delete);

		/* Rename the file.  
		 */
		Button rename = new Button(context);
		rename.setText(RENAME_TEXT);
		rename.setOnClickListener(this);
		buttonLayout.addView(rename);

		/* Put the menu buttons in a scrollable view in case the screen is small.
		 */
		ScrollView sv2 = new ScrollView(context);
		sv2.setScrollbarFadingEnabled(false);
		sv2.addView(buttonLayout);
		tmpLayout.addView(sv2);

		addView(tmpLayout);
	}

	/**
	 * Handler for events on this form.
	 */
	public void onClick(View v) {
		// The action is chosen by comparing the button's label, so changing a label constant
		// changes which branch runs.
		Button textView = (Button)v;
		String str = textView.getText().toString();
		if (str.equals(INSERT_TEXT)) {

			/* Create the insert page.
			 */
			InsertMessage encodeMessage = new InsertMessage(context, imagePath);
			// This page is pushed so the next page can pop it and return here.
			context.layouts.push(this);
			context.setContentView(encodeMessage);
		} else if (str.equals(DELETE_TEXT)) {

			/* Delete button.  Verify the user wants to submit the request.
			 */
			new AlertDialog.Builder(context)
			.setTitle(SELECTED_IMAGE)
			.setIcon(R.drawable.icon)
			.setMessage("Are you sure you want to delete this image.")
			.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					/* Delete the selected file.
					 */
					File file = new File(imagePath);
					if (file.delete() == false) {
						HIPS.failureMessage(context, SELECTED_IMAGE, "Unable to delete " + imagePath, "Continue");
						return;
					}

					/* Recreate the screen showing the current list of images.
					 */
					ImgSelector is = (ImgSelector)context.layouts.pop();
					String name = is.getDirName();
					context.setContentView(new ImgSelector(context, name));
				}
			})
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					/* Do nothing.
					 */
				}
			})
			.show();
		} else if (str.equals(RENAME_TEXT)) {

			/* Rename the selected picture.  Create the page for entering the new image name.
			 */
			RenameFile renameFile = new RenameFile(context, imagePath);
			context.layouts.push(this);
			context.setContentView(renameFile);
		} else if (str.equals(EXTRACT_TEXT)) {
			/* Extract a message.  Create the page for selecting the parameters of the extraction.
			 */
			ExtractMessage decodeMessage = new ExtractMessage(context, imagePath);
			context.layouts.push(this);
			context.setContentView(decodeMessage);
		}
	}

	/**
	 * This takes an image stored in a file and turns it into a Bitmap.  This also has the ability
	 * to reduce the size of the image to fit on a display device.
	 * 
	 * @param filename The name of the file to be processed.
	 * @return Bitmap A Bitmap representation of the image stored in filename.
	 */
	public Bitmap mkCoverBitmap(String filename) throws Exception, OutOfMemoryError {
		// Decodes in two passes: bounds first, then the real bitmap at a reduced sample size, so a
		// large image never needs full-size memory.
		try {
			/* Determine the size of the image.
			 */
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true; // This determines the size without having to read in the file.
			// With inJustDecodeBounds set this returns null and only fills outWidth and outHeight.
			BitmapFactory.decodeFile(filename, options);


			/* Use these values for determining if the image needs to be reduced.
			 */
			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;

			/* Use these values for reading the file.
			 */
			options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inDither = false;

			/* Check if the image is larger than the allowed size.  Determine how much to reduce
			 * the image.  This is a simplistic way to do this.  The process scales the image
			 * and rounds the sample size up to an even number.
			 */
			if (imageWidth > maxImageWidth || imageHeight > maxImageHeight) {
				// Each ratio is rounded up so the sampled image fits its limit. A 3000x2000 image
				// against a 336x240 box gives 9 for height and 9 for width, so 9, raised to 10
				// below.
				int heightSize = (int)Math.ceil(imageHeight / (double)maxImageHeight);
				int widthSize = (int)Math.ceil(imageWidth / (double)maxImageWidth);

				// The larger ratio wins so that both dimensions fit.
				if (heightSize > widthSize) {
					options.inSampleSize = heightSize;
				} else {
					options.inSampleSize = widthSize;
				}

				/* This ensures that the sample size is even.
				 */
				if (options.inSampleSize % 2 == 1) {
					options.inSampleSize += 1;
				}
			} else {

				/* The image is smaller than the allowed size so use a sample size of 1.  This will
				 * be used for displaying the image on the screen.
				 */
				options.inSampleSize = 1;
			}

			/* Create the bitmap.  It may be null when the file cannot be decoded; the caller
			 * passes that straight to the ImageView.
			 */
			return BitmapFactory.decodeFile(filename, options);
		} catch (OutOfMemoryError oome) {
			/* Report an error.
			 */

			oome.printStackTrace();
			// Logged and rethrown so the caller can report a memory failure separately from other
			// errors.
			throw oome;
		} catch (Exception e) {
			/* Report an error.
			 */

			e.printStackTrace();
			throw e;
		}
	}
}
