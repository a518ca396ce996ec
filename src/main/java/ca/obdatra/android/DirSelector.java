/*
 * Builds a vertical screen that shows a title and a scrollable column of buttons, one for each
 * directory name passed in, and opens an image selector for whichever button is tapped. The
 * constructor stores the HIPS context and the list, then adds the page built by mkMainPage. Every
 * button uses this view as its click listener. onClick takes the button label as the directory
 * name, pushes this view onto context.layouts, and swaps the content view for an ImgSelector.
 */
package ca.obdatra.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

import java.util.ArrayList;

public class DirSelector extends LinearLayout implements View.OnClickListener{

	private HIPS context;
	private ArrayList<String> dirs;
	private Button[] dirNames;
	
	public DirSelector(HIPS context, ArrayList<String> dirs) {
		super(context);

		this.context = context;
		this.dirs = dirs;
		
		LayoutParams layoutParams = new LayoutParams(
		        LayoutParams.FILL_PARENT, 
		        LayoutParams.WRAP_CONTENT
		);

		this.setLayoutParams(layoutParams);
		this.setGravity(Gravity.TOP);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.BLACK);
        // The drawable resource replaces the black background colour set on the line above.
        this.setBackgroundResource(R.drawable.hips3);
        
        this.addView(mkMainPage());
	}
	
	public LinearLayout mkMainPage() {
		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams(new LayoutParams(
		        LayoutParams.FILL_PARENT, 
		        LayoutParams.FILL_PARENT
		));
		tmpLayout.setGravity(Gravity.LEFT);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        tmpLayout.setPadding(5, 5, 5, 5);
        
        // Create a title TextView and add it to the page
        TextView title = new TextView(context);                
        title.setText("Directories With Images");
        title.setTextColor(Color.WHITE); 
        title.setTextSize(25f);
        title.setGravity(Gravity.CENTER);
        title.setTypeface(null, Typeface.BOLD);
        tmpLayout.addView(title);

        ScrollView sv = new ScrollView(context);
        
        LinearLayout tmp = new LinearLayout(context);
		tmp.setLayoutParams(new LayoutParams(
		        LayoutParams.FILL_PARENT, 
		        LayoutParams.WRAP_CONTENT
		   ));
        tmp.setOrientation(LinearLayout.VERTICAL);
        tmp.setGravity(Gravity.LEFT);
        // The array is sized to the list, so an empty list gives no buttons and only the title
        // shows.
        dirNames = new Button[dirs.size()];
        for (int i = 0; i < dirs.size(); i++) {
            dirNames[i] = new Button(context);
            dirNames[i].setPadding(5, 0, 5, 0);
            // The label is the exact list entry, which lets onClick read it back as the directory
            // name.
            dirNames[i].setText(dirs.get(i));
            dirNames[i].setOnClickListener(this);
            tmp.addView(dirNames[i]);
        }
        
        // Keeps the scrollbar visible rather than letting it fade out.
        sv.setScrollbarFadingEnabled(false);
        sv.addView(tmp);
        tmpLayout.addView(sv);
                
        return tmpLayout;
	}

	@Override
	public void onClick(View v) {
		// The cast holds because this listener is only attached to the Buttons made in mkMainPage.
		Button textView = (Button) v;
		String dirName = textView.getText().toString();
		
		context.layouts.push(this);
		context.setContentView(new ImgSelector(context, dirName));
	}

}
