/*
 * Builds the page where a user types a message and hides it in the chosen image, then acts on the
 * resulting altered file. onClick picks an action from each button's label text, so the label
 * constants also serve as action keys. Inserting runs through doInsert, which passes the image
 * path, the message text and the shared steganography profile on the HIPS activity to
 * Steganogrator, then calls itWorked or itFailed. itWorked enables the buttons for the altered
 * file and stores its path in context.alteredImage, which the email, rename and delete actions
 * read later. Before the rename and profile pages are shown, this view is pushed onto
 * context.layouts so it can be shown again.
 */
package ca.obdatra.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

import java.io.File;

public class InsertMessage extends LinearLayout implements View.OnClickListener {
  /**
   * The owning activity, which also holds the state shared between pages: stegProfile,
   * alteredImage, refreshImageList, layouts and htmlOn.
   */
  private HIPS context;
  private EditText message;
  private TextView imagePath;
  /**
   * Both this field and originalImage start as the constructor's path. doInsert encodes path, and
   * the delete-original action removes originalImage.
   */
  private String path;
  private String originalImage;
  private Button encode;
  private Button renameEncoded;
  private Button deleteOriginal;
  private Button email;
  private Button deleteEncoded;

  /**
   * onClick compares a clicked button's text against these labels to choose its branch. Editing a
   * label changes the dispatch, and two buttons with the same label would run the same branch.
   */
  private static final String CLEAR_TEXT = "Clear";
  private static final String EDIT_PROFILE_TEXT = "Edit Steganography Profile";
  private static final String INSERT_TEXT = "Insert Message";
  private static final String DELETE_ORIGINAL_IMAGE = "Delete Original Image";
  private static final String DELETE_ALTERED_IMAGE = "Delete Altered Image";
  private static final String EMAIL_IMAGE = "E-Mail Altered Image";
  private static final String RENAME_ALTERED_IMAGE = "Rename Altered Image";

  public InsertMessage(HIPS context, String path) {
    super(context);
    this.context = context;
    this.path = path;
    this.originalImage = path;

    setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    setGravity(Gravity.TOP);
    setOrientation(LinearLayout.VERTICAL);
    setBackgroundResource(R.drawable.hips3);

    addView(mkMainPage());
  } // end of constructor

  public LinearLayout mkMainPage() {
    // Create layout object to stuff in the view.
    LinearLayout tmpLayout = new LinearLayout(context);
    tmpLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    tmpLayout.setGravity(Gravity.CENTER);
    tmpLayout.setPadding(5, 5, 5, 5);
    tmpLayout.setOrientation(LinearLayout.VERTICAL);

    // Set the page title.
    TextView titleView = new TextView(context);
    titleView.setText(INSERT_TEXT);
    titleView.setTextColor(Color.WHITE);
    titleView.setTextSize(25);
    titleView.setGravity(Gravity.CENTER);
    titleView.setTypeface(null, Typeface.BOLD);
    tmpLayout.addView(titleView);

    // Set the image path text.
    imagePath = new TextView(context);
    // Only the part after the last slash is shown, so "/sdcard/a.jpg" shows "a.jpg". With no
    // slash, lastIndexOf gives -1 and the whole path is shown.
    int ndx = path.lastIndexOf('/');
    String filename = path.substring(ndx + 1);
    imagePath.setText(filename);
    imagePath.setTextColor(Color.WHITE);
    imagePath.setTextSize(20);
    imagePath.setGravity(Gravity.CENTER);
    imagePath.setTypeface(null, Typeface.BOLD);
    tmpLayout.addView(imagePath);

    // Set the message text box
    message = new EditText(context);
    message.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    message.setSingleLine(false);
    // Keeps Enter inserting a newline in the multi-line message instead of firing an editor
    // action.
    message.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    message.setGravity(Gravity.TOP);
    message.setLines(5);

    message.setMovementMethod(ScrollingMovementMethod.getInstance());
    message.setScrollBarStyle(SCROLLBARS_OUTSIDE_INSET);

    message.setVerticalScrollBarEnabled(true);

    message.setTextColor(Color.BLACK);
    message.setBackgroundColor(Color.WHITE);
    // Prefills the box from the static HIPS.messageText, parsed as HTML when the activity's htmlOn
    // flag is set. When that text is null the box is left empty.
    if (HIPS.messageText != null) {
      if (context.htmlOn) {
        message.setText(Html.fromHtml(HIPS.messageText));
      } else {
        message.setText(HIPS.messageText);
      }
    }
    tmpLayout.addView(message);

    LinearLayout buttonLayout = new LinearLayout(context);
    buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    buttonLayout.setGravity(Gravity.CENTER);
    buttonLayout.setOrientation(VERTICAL);

    // The clear button
    Button clear = new Button(context);
    clear.setText(CLEAR_TEXT);
    clear.setOnClickListener(this);
    buttonLayout.addView(clear);

    // The edit profile button
    Button props = new Button(context);
    props.setText(EDIT_PROFILE_TEXT);
    props.setOnClickListener(this);
    buttonLayout.addView(props);

    // The insert message button
    
    encode = new Button(context);
    encode.setText(INSERT_TEXT);
    encode.setOnClickListener(this);
    buttonLayout.addView(encode);

    // The encoded image rename button
    renameEncoded = new Button(context);
    renameEncoded.setText(RENAME_ALTERED_IMAGE);
    renameEncoded.setOnClickListener(this);
    // The four buttons for the altered file start disabled because they act on
    // context.alteredImage, which this page sets only in itWorked after a successful insert.
    renameEncoded.setEnabled(false);
    buttonLayout.addView(renameEncoded);

    // The email button
    email = new Button(context);
    email.setText(EMAIL_IMAGE);
    email.setOnClickListener(this);
    email.setEnabled(false);
    buttonLayout.addView(email);

    // The delete original image button
    deleteOriginal = new Button(context);
    deleteOriginal.setText(DELETE_ORIGINAL_IMAGE);
    deleteOriginal.setOnClickListener(this);
    deleteOriginal.setEnabled(false);
    buttonLayout.addView(deleteOriginal);
    

    
    // The delete altered image button
    deleteEncoded = new Button(context);
    deleteEncoded.setText(DELETE_ALTERED_IMAGE);
    deleteEncoded.setOnClickListener(this);
    deleteEncoded.setEnabled(false);
    buttonLayout.addView(deleteEncoded);
    

    
    // The button column goes in its own ScrollView with a scrollbar that never fades, so all seven
    // buttons stay reachable under the message box on short screens.
    ScrollView sv2 = new ScrollView(context);
    sv2.setScrollbarFadingEnabled(false);
    sv2.addView(buttonLayout);
    
    tmpLayout.addView(sv2);
    return tmpLayout;
  } // mkMainPage()

  public void doInsert() {
    try {
      // The string that insert returns is treated as the altered file's path; itWorked stores it
      // and shows its file name.
      Steganogrator steganogrator = new Steganogrator();
      String str = message.getText().toString();
      str = steganogrator.insert(path, str, context.stegProfile, true);
      itWorked(str);
    } catch (OutOfMemoryError oome) {
      oome.printStackTrace();
      itFailed(oome.toString());
    } catch (Exception e) {
      e.printStackTrace();
      itFailed(e.toString());
    } // end try - catch
  } // doInsert()

  @Override
  public void onClick(View v) {
    // Every view that registers this listener is a Button, so the cast holds. The branch follows
    // the label: a click on "E-Mail Altered Image" reaches the sharing branch.
    Button textView = (Button) v;
    String str = textView.getText().toString();
    System.out.println("Selected action <" + str + ">");
    if (str.equals(CLEAR_TEXT)) {
      message.setText("");
    } else if (str.equals(EMAIL_IMAGE)) {
      String filelocation = context.alteredImage;
      System.out.println("Send image via email <" + filelocation + ">");
      // Offers the altered file through a chooser as a file URI. The MIME type is always
      // image/jpeg, whatever the file's extension.
      final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
      sharingIntent.setType("image/jpeg");
      sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Message in Image");
      File bitmapFile = new File(filelocation);
      Uri myUri = Uri.fromFile(bitmapFile);
      sharingIntent.putExtra(Intent.EXTRA_STREAM, myUri);
      Intent chooser = Intent.createChooser(sharingIntent, "Send email");
      context.startActivity(chooser);
    } else if (str.equals(INSERT_TEXT)) {
      // While the profile's seed is still the literal "seed phrase", inserting waits for a Yes. No
      // leaves the page unchanged. Any other seed inserts at once.
      if (context.stegProfile.seed.equals("seed phrase")) {
        new AlertDialog.Builder(context).setTitle(INSERT_TEXT)
            .setMessage("Are you sure you want to use the default seed to insert this message?").setIcon(R.drawable.icon)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                doInsert();
              } // end of onClick()
            }) // end of setPositiveButton()
            .setNegativeButton("No", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // do nothing
              } // end of onClick()
            }) // end of setNegativeButton()
            .show();
      } else {
        doInsert();
      } // end if
    } else if (str.equals(EDIT_PROFILE_TEXT)) {
      // Pushing before the content is swapped lets the next page restore this same view, with its
      // message and button states intact.
      context.layouts.push(this);
      EditStegProfile eEP = new EditStegProfile(context, context.stegProfile);
      context.setContentView(eEP);
    } else if (str.equals(DELETE_ORIGINAL_IMAGE)) {
      new AlertDialog.Builder(context).setTitle(INSERT_TEXT).setMessage("Are you sure you want to delete the original image.")
          .setIcon(R.drawable.icon).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Deletes originalImage. On failure it shows the error and returns, changing nothing
              // else. On success only the Insert button is disabled, since no source image
              // remains, and the image list is flagged for rebuilding.
              File file = new File(originalImage);
              if (!file.delete()) {
                itFailed("Unable to delete " + originalImage);
                return;
              }
              encode.setEnabled(false);
              context.refreshImageList = true;
            } // end onClick()
          }) // end of setPositiveButton()
          .setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // do nothing
            } // end of onClick()
          }) // end of setNegativeButton()
          .show();
    } else if (str.equals(RENAME_ALTERED_IMAGE)) {
      // On success RenameFile writes the new path into context.alteredImage, pops this view and
      // shows it again. The email and delete buttons then act on the renamed file.
      RenameFile renameFile = new RenameFile(context, context.alteredImage);
      context.layouts.push(this);
      context.setContentView(renameFile);
    } else if (str.equals(DELETE_ALTERED_IMAGE)) {
      new AlertDialog.Builder(context).setTitle(INSERT_TEXT).setMessage("Are you sure you want to delete the resultant image.")
          .setIcon(R.drawable.icon).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // After the altered file is deleted, the three buttons that need it are disabled.
              // Insert and Delete Original keep their state, so a new insert from the original is
              // still possible if it was not deleted.
              File file = new File(context.alteredImage);
              if (!file.delete()) {
                itFailed("Unable to delete " + context.alteredImage);
                return;
              }
              context.refreshImageList = true;
              email.setEnabled(false);
              deleteEncoded.setEnabled(false);
              renameEncoded.setEnabled(false);
            } // end onClick()
          }) // end of setPositiveButton()
          .setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // do nothing
            } // end of onClick()
          }) // end of setNegativeButton()
          .show();
    }
  } // end of onClick()

  /**
   * Decodes the file only if it exists and is non-empty, then scales it to fixed proportions
   * regardless of the image's own aspect ratio. heightInt starts at 0, so its else branch runs and
   * sets the height to the display height / 2.5. The width is 0.75 of that height. For an 800 px
   * display this gives height 320 and width 240, so a 1200x1600 image scales by 0.2 on both axes.
   */
  public Bitmap mkCoverBitmap(String filename) {
    Display display = context.getWindowManager().getDefaultDisplay();

    Bitmap myBitmap = null;
    if (filename != null) {
      File imageFile = new File(filename);
      if (imageFile.exists() && imageFile.length() > 0) {
        myBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
      } // end if
    } // end if

    int heightInt = 0;
    if (heightInt != 0) {
      int orientation = this.getResources().getConfiguration().orientation;
      if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
        heightInt = display.getHeight();
      } else {
        heightInt = display.getHeight();
      } // end if
    } else {
      heightInt = (int) (display.getHeight() / 2.5);
    } // end if

    // The cast truncates to a whole number, but the result is kept as a float so the division
    // below is done in floating point.
    float widthInt = (int) (heightInt * 0.75);

    // calculate the scale
    float scaleWidth = widthInt / myBitmap.getWidth();
    float scaleHeight = ((float) heightInt) / myBitmap.getHeight();

    // create a matrix for the manipulation
    Matrix matrix = new Matrix();
    // resize the bit map
    matrix.postScale(scaleWidth, scaleHeight);

    // recreate the new Bitmap
    Bitmap resized = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
    return (resized);
  } // end of mkCoverBitmap()

  public BitmapDrawable mkCoverBitmapDrawable(String filename) {
    Bitmap resized = mkCoverBitmap(filename);
    // Wraps the scaled bitmap from mkCoverBitmap so it can be used as a drawable.
    BitmapDrawable bmd = new BitmapDrawable(resized);

    return (bmd);
  } // end of mkCoverBitmapDrawable()

  /**
   * Enables the four altered-file buttons and records alteredFile in the activity before the
   * dialog shows it, so the actions work as soon as the dialog is dismissed.
   */
  public void itWorked(String alteredFile) {
    email.setEnabled(true);
    deleteOriginal.setEnabled(true);
    deleteEncoded.setEnabled(true);
    renameEncoded.setEnabled(true);
    context.refreshImageList = true;
    context.alteredImage = alteredFile;
    new AlertDialog.Builder(context).setTitle("Altered image file is:").setMessage(context.alteredImage)
        .setIcon(R.drawable.icon).setPositiveButton("Continue", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // do nothing
          } // end onClick()
        })
        // end setPositiveButton()
        .show(); // end of new AlertDialog.Builder()/show()

    // Appends the altered file's name to the label. For a path ending in /b.jpg, "a.jpg" becomes
    // "a.jpg -> b.jpg", and each further successful insert appends again.
    int ndx = alteredFile.lastIndexOf('/');
    String filename = alteredFile.substring(ndx + 1);

    String str = imagePath.getText().toString() + " -> " + filename;
    imagePath.setText(str);
  } // end of itWorked()

  /**
   * Shows failureMessage with the error icon. Unlike itWorked, it changes no button or shared
   * state.
   */
  public void itFailed(String failureMessage) {
    new AlertDialog.Builder(context).setTitle(INSERT_TEXT).setMessage(failureMessage).setIcon(R.drawable.error)
        .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // do nothing
          } // end click
        }) // end of setPositiveButton()
        .show(); // end of new AlertDialog.Builder()/show()
  } // end of itFailed()
} // end class
