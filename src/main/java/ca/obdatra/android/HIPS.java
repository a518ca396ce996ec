/*
 * Activity that sets a background-only layout, starts DoFindImgDirs with itself as the only
 * parameter, and holds state the other screens share through its public fields. buildDirList walks
 * a directory tree and collects every directory that directly holds an image file. Screens that
 * replace the content view push the layout they replace onto layouts, and onKeyDown pops it when
 * Back is pressed. The options menu is rebuilt on every display so the toggle labels follow
 * thumbNailsOn and htmlOn, and each item either flips one of those flags or shows fixed HTML text
 * through popUpMessage.
 */
package ca.obdatra.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import ca.obdatra.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Stack;

public class HIPS extends Activity
{
	public static final String VERSION = "HIPS 1.10";

	/**
	 * Menu item ids. onPrepareOptionsMenu adds items under these ids and onOptionsItemSelected
	 * switches on them, so each value must stay distinct.
	 */
	public static final int HELP_TEXT = 1;
	public static final int IMAGE_SIZE_TEXT  = 2;
	public static final int PROFILE_TEXT  = 3;
	public static final int SOCIAL_MEDIA = 4;
	public static final int DONATE_TEXT = 5;
	public static final int STEG_DEF = 6;
	public static final int ABOUT = 7;
	public static final int THUMB_NAILS = 8;
	public static final int HTML_ON = 9;
	public static final int SLOW = 10;

	public static String messageText;

	/**
	 * Refers to this activity once onCreate has run, and is null before then.
	 */
	public HIPS context;

	public String alteredImage;

	public boolean useHiddenDirs = false;
	public boolean deleteSourceFile = false;

	protected ProgressDialog pDialog;

	protected StegProfile stegProfile = new StegProfile();

	/**
	 * Back-navigation stack. A screen pushes the layout it is replacing before it calls
	 * setContentView, and onKeyDown pops the layout when Back is pressed.
	 */
	public Stack<LinearLayout> layouts = new Stack<LinearLayout>();

	/**
	 * When true, the next Back press discards stacked layouts until it reaches an ImgSelector. It
	 * then rebuilds that selector from its directory, so a changed folder is listed again.
	 * onKeyDown clears the flag.
	 */
	public boolean refreshImageList = false;
	public boolean inTextMode = false;
	/**
	 * ImgSelector reads this when it builds its page, so toggling it affects only selectors built
	 * afterwards.
	 */
	public boolean thumbNailsOn = false;
	public boolean htmlOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
		context = this;
		context.setTitle( VERSION + "    :    Hide In Plain Sight");

		// At this point the content holds only the background image, padded and centred.
		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams( new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		tmpLayout.setGravity( android.view.Gravity.CENTER );
		tmpLayout.setOrientation( android.widget.LinearLayout.VERTICAL );
		tmpLayout.setPadding(5,5,5,5);
		tmpLayout.setBackgroundResource(R.drawable.hips3);
		context.setContentView(tmpLayout);

		// The activity itself is the single parameter handed to DoFindImgDirs.
		new DoFindImgDirs().execute(this);
    }

	/**
	 * Depth-first walk that appends to p every directory under path that directly contains a file
	 * ending in .jpeg, .jpg, .gif or .png, ignoring case. Children are added before their parent:
	 * with /a/x.jpg and /a/b/y.png, p gets /a/b and then /a. A path that is not a directory, or
	 * whose listing is null, adds nothing.
	 */
	public void buildDirList( String path, ArrayList<String> p )
	{
		boolean imagesFound = false;
		File base = new File(path);
		if(base.isDirectory())
		{
			File[] files = base.listFiles();

			for(int i = 0; files != null && i < files.length; i++)
			{
			    File file = files[i];
			    if(file.isDirectory())
			    {
			    	// Hidden subdirectories are walked only when useHiddenDirs is set.
			    	if((!file.isHidden() || (file.isHidden() && useHiddenDirs)))
			    		buildDirList(file.getAbsolutePath(), p);
			    }
				else if(!imagesFound)
				{
					// Once one image is found, the remaining files are no longer checked, but
					// subdirectories are still walked.
					String fileName = file.getName().toLowerCase();
					if(fileName.endsWith(".jpeg") || fileName.endsWith(".jpg") || fileName.endsWith(".gif") || fileName.endsWith(".png"))
						imagesFound = true;
				}
			}

			// The directory is added after the loop, so its descendants are already in p.
			if(imagesFound)
				p.add(base.getAbsolutePath());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue = true;

		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// When layouts are stacked, Back is handled here and returns false. When the stack is
			// empty, the default handling runs.
			if(!layouts.empty())
			{
				if(refreshImageList)
				{
					// Layouts popped above the first ImgSelector are discarded. That selector is
					// replaced by a new one for the same directory, so its file list is read
					// again. If no ImgSelector is found, the stack ends empty and the content view
					// is left unchanged.
					while(!layouts.empty() && refreshImageList)
					{
						Object obj = layouts.pop();
						if(obj instanceof ImgSelector)
						{
							ImgSelector prev = (ImgSelector)obj;
							ImgSelector selector = new ImgSelector( context, prev.getDirName() );
							setContentView(selector);
							refreshImageList = false;
						}
					}
				}
				else
				{
					// In the plain case, the previous layout is restored exactly as it was pushed.
					LinearLayout ll = layouts.pop();
					setContentView(ll);
				}
				retValue = false;
			}
			else
				retValue = super.onKeyDown(keyCode, event);
		}
		else
			retValue = super.onKeyDown(keyCode, event);
		return retValue;
	}

	/**
	 * The menu is cleared and rebuilt on every display, so the two toggle items always name the
	 * action that selecting them would take.
	 */
	@Override public boolean onPrepareOptionsMenu(Menu menu)
	{
		menu.clear();
		menu.add(0,HIPS.STEG_DEF,0,"What is Steganography?");
		menu.add(0,HIPS.PROFILE_TEXT,0,"Steganography Profile");
		menu.add(0,HIPS.IMAGE_SIZE_TEXT,0,"Image Size Restrictions");
		menu.add(0,HIPS.SLOW,0,"Why Is It Slow?");
		menu.add(0,HIPS.DONATE_TEXT,0,"Donate");
		menu.add(0,HIPS.SOCIAL_MEDIA,0,"Social Media Sites");
		menu.add(0,HIPS.ABOUT,0,"About");
		if(thumbNailsOn )
			menu.add(0,HIPS.THUMB_NAILS,0,"Turn Thumbnails Off");
		else
			menu.add(0,HIPS.THUMB_NAILS,0,"Turn Thumbnails On");
		if(htmlOn)
			menu.add(0,HIPS.HTML_ON,0,"Html Off");
		else
			menu.add(0,HIPS.HTML_ON,0,"Html On");
		menu.setGroupVisible(0, true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		int itemId = item.getItemId();

		// Every branch ends by returning false. The two toggles only flip a flag, and the other
		// items show fixed HTML through popUpMessage.
		switch(itemId)
		{
		case STEG_DEF:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<html><body>");
			sb.append("<center>Steganography is the art and science of writing hidden messages in such a ");
			sb.append("way that no one, apart from the sender and intended recipient, suspects the existence of the message, ");
			sb.append("a form of security through obscurity. The word steganography is of Greek origin and means <i>concealed ");
			sb.append("writing</i> from the Greek words steganos meaning <i>covered or protected</i>, and graphei ");
			sb.append("meaning <i>writing</i>. The first recorded use of the term was in 1499 by Johannes Trithemius in his ");
			sb.append("<b>Steganographia</b>, a treatise on cryptography and steganography disguised as a book ");
			sb.append("on magic. Generally, messages will appear to be something else: images, articles, ");
			sb.append("shopping lists, or some other covertext and, classically, the hidden message may be ");
			sb.append("in invisible ink between the visible lines of a private letter.</center>");
			sb.append("</body></html>");

			HIPS.popUpMessage( this, "What Is Steganography?", sb.toString(), "Close");
		}
		break;
		case PROFILE_TEXT:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("</body></html>");
			sb.append("<b>seed</b> : A phrase containing any character.<br>");
			sb.append("<b>startx,starty</b> : Upper left corner of target area.<br>");
			sb.append("<b>deltaX,deltaY</b> : Maxumum distance between x,y coordinates.<br>");
			sb.append("<b>endX,endY</b> : Distances in from the lower right corner of the image.<br>");
			sb.append("<b>translator</b> : Translation table containing characters 0 to 9 in any order.<br><br>");
			sb.append("<b><i>User supplied values are not stored in the image or on the host device.</i></b>");
			sb.append("</body></html>");
			HIPS.popUpMessage( this, "Steganography Profile",sb.toString(),"Close");
			break;
		}
		case IMAGE_SIZE_TEXT:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<center>This application uses uncompressed <b><i>png</i></b> formatted images and inserts information ");
			sb.append("into those images using a process called Steganography. When necessary ");
			sb.append("it will convert <b><i>jpg</i></b> to <b><i>png</i></b> format. Note that most Android implementations cannot reliably handle manipulating ");
			sb.append("<b><i>png</i></b> images over (2MB) in size. So if you are using the camera in your Android ");
			sb.append("device please adjust your settings accordingly.<br><br> ");
			sb.append("If you insert but cannot extract the same message immediately, testing to make sure the insertion worked, ");
			sb.append("exit and restart HIPS this frees up memory and extracting your message should then work.</center>");

			HIPS.popUpMessage( this, "Image Size Restrictions", sb.toString(),"Close");
			break;
		}
		case SOCIAL_MEDIA:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<center>");
			sb.append("<p>");
			sb.append("Do to size considerations most popular social media sites do not permit the use of <b><i>png</i></b> formated images ");
			sb.append("and will convert them to a form of compressed <b><i>jpg</i></b>. This will destroy any embedded data. ");
			sb.append("However, some sites will permit the use of <b><i>png</i></b> files but put a size restriction on them. Only ");
			sb.append("those sites that specialize in photos will usually accept full sized <b><i>png</i></b>  files.");
			sb.append("</p><p>");
			sb.append("</center>");

			HIPS.popUpMessage( this,"Social Media Sites", sb.toString(),"Close");
			break;
		}
		case ABOUT:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<center>");
			sb.append("<H3>HIPS 1.10</H3>");
			sb.append("<p>Hide In Plain Sight</p>");
			sb.append("<p><i><b>Data Security for the Internet Age</b></i></p>");
			sb.append("<p>For Android Version 4.0 or greater.</p>");
			sb.append("<p><i><b>Without access to the original image it is <font color='red'><i>Impossible</i></font> ");
			sb.append("to determine if the image you send or post actually contains an encoded message.</b></i></p>");
			sb.append("<p>hips4_0.apk version 1.03</p>");
			sb.append("<p>For valid MD5 sum check our web site at:<br><br>www.project-site.example</p>");
			sb.append("</center>");

			HIPS.popUpMessage( this, "About", sb.toString(),"Close");
			break;
		}
		case DONATE_TEXT:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<center>");
			sb.append("<p><i><b>If you find this application useful please visit our web site:</b></i></p>");
			sb.append("<p><b><font color='red'>www.project-site.example</font></b></p>");
			sb.append("<p><b><i>and make a donation to the development team.</b></i></p>");
			sb.append("<p><b>We accept Bitcoin.</b></p>");
			sb.append("<p>&nbsp;</p>");
			sb.append("</center>");
			HIPS.popUpMessage(this,"Donate", sb.toString(),"Close");
			break;
		}
		case THUMB_NAILS:
		{
			// The change takes effect when an ImgSelector is next built, because makeMainPage
			// reads the flag then. onPrepareOptionsMenu relabels the item the next time the menu
			// opens.
			if(thumbNailsOn)
				thumbNailsOn = false;
			else
				thumbNailsOn = true;
			break;
		}
		case HTML_ON:
		{
			// Only the flag and the next menu label change here.
			if(htmlOn)
				htmlOn = false;
			else
				htmlOn = true;
			break;
		}
		case SLOW:
		{
			StringBuffer sb = new StringBuffer();
			sb.append("<center>This application uses uncompressed <b><i>png</i></b> formatted images which are several ");
			sb.append("times larger than the <b><i>jpg</i></b> formatted image files you are probably used to manipulating. ");
			sb.append("As a result the operations for extracting and especially embedding data will appear to be taking a long time to complete.</center>");
			HIPS.popUpMessage( this, "Why Is It Slow", sb.toString(), "Close");
			break;
		}
		default: break;
		}

		return false;
	}

	/**
	 * Shows message in a dialog with the app icon after parsing it as HTML, so tags such as b, i
	 * and br take effect. The button's listener is empty, so a click only closes the dialog.
	 */
	public static void popUpMessage( Activity context, String title, String message, String buttonText )
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setIcon(R.drawable.icon);
		adb.setMessage(Html.fromHtml(message));
		adb.setPositiveButton( buttonText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {}
		});
		adb.show();
	}

	/**
	 * Same as popUpMessage but with the error icon. ImgSelector reports its failures through this
	 * method.
	 */
	public static void failureMessage( Activity context, String title, String message, String buttonText )
	{
		AlertDialog.Builder adb = new AlertDialog.Builder(context);
		adb.setTitle(title);
		adb.setIcon(R.drawable.error);
		adb.setMessage(Html.fromHtml(message));
		adb.setPositiveButton( buttonText, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {}
		});
		adb.show();
	}

	/**
	 * Appends text and a line feed to a fixed debug file, opening and closing the file on every
	 * call. Any failure is printed and then swallowed, so callers never see it.
	 */
	public static void writeDebug( String text )
	{
		try( BufferedWriter out = new BufferedWriter( new FileWriter("/sdcard/debug.txt", true)) )
		{
			out.write(text);
			out.write((char)0x0A);
		}
		catch(Exception e) { e.printStackTrace(); }
	}



}
