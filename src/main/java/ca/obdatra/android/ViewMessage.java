package ca.obdatra.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

/**
 * The page that shows an extracted message, read as HTML while the activity's htmlOn is set.
 * Back returns to the page that pushed itself before showing this one.
 */
public class ViewMessage extends LinearLayout {

	public ViewMessage(HIPS context, String message) {
		super(context);

		this.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		this.setGravity(Gravity.TOP);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundResource(R.drawable.hips3);
		this.setPadding(5, 5, 5, 5);

		/* The title.
		 */
		TextView titleView = new TextView(context);
		titleView.setText("View Message");
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(null, Typeface.BOLD);
		titleView.setTextSize(25);
		titleView.setGravity(Gravity.CENTER);
		addView(titleView);

		/* The message, scrollable when it is longer than the screen.
		 */
		TextView messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		if (context.htmlOn) {
			messageView.setText(Html.fromHtml(message));
		} else {
			messageView.setText(message);
		}
		ScrollView sv = new ScrollView(context);
		sv.setScrollbarFadingEnabled(false);
		sv.addView(messageView);
		addView(sv);
	}
}
