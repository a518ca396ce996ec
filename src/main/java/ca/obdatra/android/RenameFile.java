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
import android.widget.TextView;

import ca.obdatra.R;

import java.io.File;
import java.io.IOException;

/**
 * Screen for renaming the file at path in its own directory; it returns to whichever screen pushed
 * itself onto context.layouts.
 */
public class RenameFile extends LinearLayout implements View.OnClickListener {
  private HIPS context;
  private String path;
  private EditText editField;

  private static final String RENAME_IMAGE = "Rename Image";

  public RenameFile(HIPS context, String path) {
    super(context);
    this.context = context;
    this.path = path;

    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    setGravity(Gravity.TOP);
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundResource(R.drawable.hips3);

    addView(mkPageLayout());
  } // end of constructor

  public LinearLayout mkPageLayout() {
    // Create layout object to stuff in the view.
    LinearLayout tmpLayout = new LinearLayout(context);
    tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    tmpLayout.setGravity(Gravity.CENTER);
    tmpLayout.setPadding(5, 5, 5, 5);
    tmpLayout.setOrientation(LinearLayout.VERTICAL);

    // Add the page title.
    TextView titleView = new TextView(context);
    titleView.setText(RENAME_IMAGE);
    titleView.setTextColor(Color.WHITE);
    titleView.setTextSize(25);
    titleView.setGravity(Gravity.CENTER);
    tmpLayout.addView(titleView);

    // Add the current file name.
    TextView nameView = new TextView(context);
    
    // path must contain '/'; onClick uses substring(0, ndx), which throws when ndx is -1.
    int ndx = path.lastIndexOf('/');
    String filename = path.substring(ndx + 1);
    
    nameView.setText(filename);
    nameView.setTextColor(Color.WHITE);
    nameView.setTextSize(20);
    nameView.setGravity(Gravity.CENTER);
    nameView.setTypeface(null, Typeface.BOLD);
    tmpLayout.addView(nameView);

    // Add the new name edit text field.
    editField = new EditText(context);
    editField.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    editField.setText(filename);
    tmpLayout.addView(editField);

    // Add a button for doing the rename operation.
    Button rename = new Button(context);
    rename.setText("Do Rename");
    rename.setOnClickListener(this);
    tmpLayout.addView(rename);

    return (tmpLayout);
  } // end of mkPageLayout()

  @Override
  public void onClick(View v) {
    int ndx = path.lastIndexOf('/');
    String oldPathname = path.substring(0, ndx);
    

    try {
      File oldName = new File(path);
      // Whitespace around the typed name is trimmed, and the new file stays in the old directory.
      File newName = new File(oldPathname + '/' + editField.getText().toString().trim());
      // Another file of the new name is never replaced, and a failed rename goes to the dialog below.
      if ((newName.exists() && !newName.equals(oldName)) || !oldName.renameTo(newName)) {
        throw new IOException("Unable to rename " + oldName.getName() + " to " + newName.getName());
      }
      context.alteredImage = oldPathname + '/' + editField.getText().toString().trim();
      context.refreshImageList = true;
      // If the previous screen was a DisplayImage, that screen and the one beneath it are dropped
      // and a fresh ImgSelector is opened on the directory, so the list shows the new name.
      LinearLayout previous = context.layouts.pop();
      if (previous instanceof DisplayImage) {
        context.layouts.pop();
        // The list is rebuilt here already, so Back shows the page before it.
        context.refreshImageList = false;
        context.setContentView(new ImgSelector(context, oldPathname));
      } else {
        // Otherwise the popped view is shown again. An Extract page goes on acting on the file
        // under its new name.
        if (previous instanceof ExtractMessage) {
          ((ExtractMessage) previous).path = context.alteredImage;
        }
        context.setContentView(previous);
      }
    } catch (Exception e) {
      new AlertDialog.Builder(context).setTitle(RENAME_IMAGE).setMessage(e.toString()).setIcon(R.drawable.error)
          .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              // do nothing
            } // end click
          }) // end of setPositiveButton()
          .show(); // end of new AlertDialog.Builder()/show()
    }
  } // onClick
} // end class
