package ca.obdatra.android;

import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Renders a field of type title: and the entry field.
 *
 */
public class EditField extends LinearLayout {

	/**
	 * Creates the field.
	 * @param context The parent activity.
	 * @param prompt The text associated with the field.
	 * @param editField The entry filed.  This is actually an EditText object.
	 * @param defaultValue The default value for the field.
	 */
	public EditField(HIPS context, String prompt, EditText editField, String defaultValue) {
		super(context);

		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		tmpLayout.setGravity(Gravity.CENTER);
		tmpLayout.setOrientation(LinearLayout.HORIZONTAL);
		tmpLayout.setPadding(0,0,0,0);

		/* Create the Title.
		 */
		TextView titleView = new TextView(context);
		titleView.setText(prompt);
		tmpLayout.addView(titleView);

		/* Build the display field.
		 */
		editField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		editField.setText(defaultValue);

		/* Add the views to the layout.
		 */
		tmpLayout.addView(editField);

		this.addView(tmpLayout);
	}
}
