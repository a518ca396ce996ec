package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

/**
 * Display all the required input fields necessary for editing a steganography profile.
 * The parent class is a LinearLayout so this can be directly rendered onto a page.
 * 
 *
 */
public class EditStegProfile extends LinearLayout implements View.OnClickListener {

	private HIPS context = null;
	private static final String SAVE_PROFILE_ERROR = "Save Profile Error";
	private static final String SAVE_TEXT = "Save";	

	/* Display one for each field that needs to be updated.
	 */
	private EditText seed = null;
	private EditText transTable = null;
	private EditText startX = null;	
	private EditText deltaX = null;
	private EditText endX = null;	
	private EditText startY = null;	
	private EditText deltaY = null;
	private EditText endY = null;	
	private StegProfile sProfile = null;

	/**
	 * Creates the page for editing the steganography profile.
	 * 
	 * @param context The main Activity for this program.
	 * @param eProfile The profile object that needs to be changed.
	 */
	public EditStegProfile(HIPS context, StegProfile eProfile) {
		super(context);

		this.context = context;
		this.sProfile = eProfile;

		/* Need one field object per entry in order to display all the fields at the same time.
		 */
		seed = new EditText(context);	
		transTable = new EditText(context);
		startX = new EditText(context);	
		deltaX = new EditText(context);	
		endX = new EditText(context);	
		startY = new EditText(context);	
		deltaY = new EditText(context);	
		endY = new EditText(context);	

		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setGravity(Gravity.TOP);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.hips3);

		this.addView(mkMainPage());
	}

	/**
	 * Creates the page containing all the fields necessary for updating the current profile.
	 * @return The layout containing all the fields.
	 */
	public LinearLayout mkMainPage() {
		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tmpLayout.setGravity(Gravity.LEFT);
		tmpLayout.setOrientation(LinearLayout.VERTICAL);
		tmpLayout.setPadding(5, 5, 5, 5);

		/* The title of this page.  It is automatically centered by virtue of the TextView.
		 */
		TextView titleView = new TextView(context);
		titleView.setText("Edit Steganography Profile");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextSize(25);
		tmpLayout.addView(titleView);

		LinearLayout fieldLayout = new LinearLayout(context);
		fieldLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		fieldLayout.setGravity(Gravity.LEFT);
		fieldLayout.setOrientation(LinearLayout.VERTICAL);
		fieldLayout.setPadding(5,5,5,5);

		/* Add each input field to this page.
		 */
		LinearLayout ll = editField(context, "Seed", seed, sProfile.getSeed() + "");
		fieldLayout.addView(ll);

		ll = editField(context, "Start X", startX, sProfile.getStartX() + "");
		fieldLayout.addView(ll);

		ll = editField(context, "Max Delta X", deltaX, sProfile.getDeltaX() + "");
		fieldLayout.addView(ll);

		ll = editField(context, "End X", endX, sProfile.getEndX() + "");
		fieldLayout.addView(ll);

		ll = editField(context, "Start Y", startY, sProfile.getStartY() + "");
		fieldLayout.addView(ll);

		ll = editField(context, "Max Delta Y", deltaY, sProfile.getDeltaY() + "");
		fieldLayout.addView(ll);

		ll = editField(context, "End Y", endY, sProfile.getEndY() + "");
		fieldLayout.addView(ll);

		// The translation table appears as getDecimalTable but is saved through
		// setTranslationTable, upper-cased.
		ll = editField(context, "Translator", transTable, sProfile.getDecimalTable() + "");
		fieldLayout.addView(ll);

		Button save = new Button(context);
		save.setText(SAVE_TEXT);
		save.setOnClickListener(this);
		fieldLayout.addView(save);

		ScrollView sv = new ScrollView(context);
		sv.setScrollbarFadingEnabled(false);
		sv.addView(fieldLayout);
		tmpLayout.addView(sv);

		return tmpLayout;
	}

	/**
	 * Render a prompt and its associated entry field.
	 * 
	 * @param context The parent Activity or main method of this application.
	 * @param prompt The name of the field to be edited.
	 * @param editField The entry field.
	 * @param defaultValue The value to be displayed in the field.
	 * @return The new page for editing the field.
	 */
	public LinearLayout editField(HIPS context, String prompt, EditText editField, String defaultValue) {
		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tmpLayout.setGravity(Gravity.CENTER);
		tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
		tmpLayout.setPadding(0,0,0,0);

		/* Create the Title.
		 */
		TextView titleView = new TextView(context);
		titleView.setText(prompt);
		// A minimum width of 100 lines up the entry fields of all rows.
		titleView.setMinimumWidth(100);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(null, Typeface.BOLD);
		tmpLayout.addView(titleView);

		/* Build the display field.
		 */
		editField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		editField.setText(defaultValue);
		editField.setTextColor(Color.BLACK);
		// Alpha 200 of 255 leaves the background slightly see-through.
		editField.getBackground().setAlpha(200);

		/* Add the views to the layout.
		 */
		tmpLayout.addView(editField);

		return tmpLayout;
	}

	/**
	 * Verifies all the fields entered by the user.  All the fields must be considered valid. If at least one is
	 * invalid (not recognized) the function returns false and the user must re-enter the values.
	 * 
	 * @return boolean Returns true if all the fields are valid.  False otherwise.
	 */
	public boolean doSave() {

		// Every check runs even after one fails, so the user may get one error dialog per bad
		// field.
		boolean saveIt = true;

		/* Verify the seed.
		 */
		if (seed.getText().toString().trim().length() < 1) {
			ErrorDialog("Unable to to detect seed.");
			saveIt = false;
		}

		/* Verify the Translation Table.  The length must be at least 10.  This is a naive test.
		 */
		if (transTable.getText().toString().trim().length() < 10) {
			ErrorDialog("Invalid translation table.");
			saveIt = false;
		}

		/* Ensure the StartX field is valid.
		 */
		String str = startX.getText().toString().trim();
		if (str == null || str.length() < 1 || !isNumber(str) || (Integer.parseInt(str) < 1)) {
			ErrorDialog("Start X must be 1 or greater.");
			saveIt = false;
		}

		/* Ensure the maximum value for X is valid.
		 */
		str = deltaX.getText().toString().trim();
		if (str == null || str.length() < 1 || !isNumber(str) || (Integer.parseInt(str) < 3)) {
			ErrorDialog("Delta X must be 3 or greater.");
			saveIt = false;
		}

		/* Ensure the StartY field is valid.
		 */
		str = startY.getText().toString().trim();
		if (str == null || str.length() < 1 || !isNumber(str) || (Integer.parseInt(str) < 1)) {
			ErrorDialog("Start Y must be 1 or greater.");
			saveIt = false;
		}

		/* Ensure the maximum value for Y is valid.
		 */
		str = deltaY.getText().toString().trim();
		if (str == null || str.length() < 1 || !isNumber(str) || (Integer.parseInt(str) < 3)) {
			ErrorDialog("Delta Y must be 3 or greater.");
			saveIt = false;
		}

		/* End X and End Y may be blank; otherwise they must be numbers.
		 */
		str = endX.getText().toString().trim();
		if (str.length() > 0 && !isNumber(str)) {
			ErrorDialog("End X must be a number or blank.");
			saveIt = false;
		}

		str = endY.getText().toString().trim();
		if (str.length() > 0 && !isNumber(str)) {
			ErrorDialog("End Y must be a number or blank.");
			saveIt = false;
		}

		// The profile is not touched unless every check passed, so a failed save leaves it as it
		// was.
		if (saveIt == true) {

			/* The insertion mode is not editable and is always 1.
			 */
			sProfile.setInsertionMode(1);

			/* Update all the fields with values found on the page.
			 */
			sProfile.setTranslationTable(transTable.getText().toString().trim().toUpperCase());
			sProfile.setSeed(seed.getText().toString().trim());
			sProfile.setStartX(Integer.parseInt(startX.getText().toString().trim()));
			sProfile.setDeltaX(Integer.parseInt(deltaX.getText().toString().trim()));
			sProfile.setStartY(Integer.parseInt(startY.getText().toString().trim()));
			sProfile.setDeltaY(Integer.parseInt(deltaY.getText().toString().trim()));

			/* The endX and endY values can be blank.  This indicates a value of -1 should be used.
			 */
			if (endX.getText().toString().trim().length() == 0) {
				sProfile.setEndX(-1);
			} else {
				sProfile.setEndX(Integer.parseInt(endX.getText().toString().trim()));
			}

			if (endY.getText().toString().trim().length() == 0) {
				sProfile.setEndY(-1);
			} else {
				sProfile.setEndY(Integer.parseInt(endY.getText().toString().trim()));
			}
		}

		return saveIt;
	}

	/**
	 * Tells whether str is a whole number that fits in an int.
	 */
	private boolean isNumber(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Handler for an event take on any of the buttons on this page.
	 */
	public void onClick(View v) {
		Button textView = (Button)v;
		String str = textView.getText().toString();

		if (str.equals(SAVE_TEXT)) {

			/* Save the settings if they are all valid.  Then return to the last page.
			 */
			if (doSave() == true) {
				// Returns to the page pushed before this one was shown; the caller must have
				// pushed it.
				context.setContentView(context.layouts.pop());
			}
		}
	}

	/**
	 * Displays a message indicating to the user that a field entry is invalid.
	 * @param message 
	 */
	public void ErrorDialog(String message) {

		/* Display a dialog window with the message passed into this function.
		 */
		new AlertDialog.Builder(context)
		.setTitle(SAVE_PROFILE_ERROR)
		.setMessage(message)
		.setIcon(R.drawable.error)
		.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.show();
	}
}
