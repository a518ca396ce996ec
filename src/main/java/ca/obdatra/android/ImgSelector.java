/*
 * Scrollable page that lists the image files directly inside one directory. It shows them either
 * as buttons labelled with name and size or, when the activity's thumbNailsOn is set, as scaled
 * thumbnails with captions. makeMainPage collects the paths into images and sets the thumbnail
 * bounds from the display before any thumbnail is built. Every clickable view's id is its index in
 * images, so onClick can open a DisplayImage for that file. onClick first pushes this selector
 * onto the activity's layouts, so Back returns here.
 */
package ca.obdatra.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ca.obdatra.R;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;

public class ImgSelector extends LinearLayout implements View.OnClickListener
{
	private HIPS context;
	/**
	 * Absolute paths of the listed files. Each clickable view's id is an index into this list.
	 */
	private ArrayList<String> images;
	public static final int MAX_THUMB_VALUE = 100;

	private Button buttons[];
	private ImageView imageViews[];
	private TextView textViews[];
	/**
	 * Thumbnail bounds: 30% of the display height and 70% of its width, both set in makeMainPage.
	 */
	private int maxImageHeight;
	private int maxImageWidth;
	private String dirName;

	/**
	 * The whole page is built once here. A new instance is needed to pick up directory changes or
	 * a thumbNailsOn toggle.
	 */
	public ImgSelector( HIPS context, String directoryName )
	{
		super(context);
		this.context = context;
		this.dirName = directoryName;

		this.setLayoutParams( new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setGravity( android.view.Gravity.TOP );
		this.setOrientation( android.widget.LinearLayout.VERTICAL );
		this.setBackgroundResource(R.drawable.hips3);
		this.addView(makeMainPage());
	}

	/**
	 * Any exception while building is printed and swallowed, running out of memory for the
	 * thumbnails is shown to the user, and the layout built so far is still returned.
	 */
	public LinearLayout makeMainPage()
	{
		LinearLayout tmpLayout = new LinearLayout(context);
		tmpLayout.setLayoutParams( new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		tmpLayout.setGravity( android.view.Gravity.CENTER );
		tmpLayout.setOrientation( android.widget.LinearLayout.VERTICAL );
		tmpLayout.setPadding(5,5,5,5);
		try
		{
			TextView textView = new TextView(context);
			textView.setText("Image Files In");
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(25);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setGravity( android.view.Gravity.CENTER );
			tmpLayout.addView(textView);

			TextView dName = new TextView(context);
			dName.setText(this.dirName);
			dName.setTextColor(Color.WHITE);
			dName.setGravity( android.view.Gravity.CENTER );
			dName.setTextSize(20);
			dName.setTypeface(null, Typeface.BOLD);
			tmpLayout.addView(dName);

			File dirFile = new File(this.dirName);
			File[] files = dirFile.listFiles();

			images = new ArrayList<String>();
			// Files are matched only by lowercased name suffix. Subdirectories are not entered,
			// and a null listing gives an empty list.
			for (int i = 0; files != null && i < files.length; i++)
			{
				String fileName = files[i].getName().toLowerCase();
				if (fileName.endsWith("jpeg") || fileName.endsWith("jpg") || fileName.endsWith("gif") || fileName.endsWith("png"))
				{
					images.add(files[i].getAbsolutePath());
				}
			}

			// The bounds must be set before the thumbnail branch below, which depends on them. For
			// example, a display 800 wide and 1280 high gives maxImageWidth 560 and maxImageHeight
			// 384.
			Display display = context.getWindowManager().getDefaultDisplay();
			maxImageHeight = (int)(display.getHeight() * 0.3);
			maxImageWidth = (int)(display.getWidth() * 0.7);

			ScrollView sv = new ScrollView(context);
			sv.setLayoutParams( new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

	 		LinearLayout tmp = new LinearLayout(context);
			tmp.setLayoutParams( new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			tmp.setOrientation( android.widget.LinearLayout.VERTICAL );

			if(!context.thumbNailsOn)
			{
				buttons = new Button[images.size()];

				for(int i = 0; i < images.size(); i++)
				{
					String path;

					buttons[i] = new Button(context);
					buttons[i].setOnClickListener(this);
					buttons[i].setPadding(5,0,5,0);
					// The id is the index into images that onClick uses to find the file.
					buttons[i].setId(i);

					path = images.get(i);
					int ndx = path.lastIndexOf("/");
					double d = new File(images.get(i)).length();
					// The size in MB is cut to four characters. For example, 2,345,678 bytes gives
					// 2.345678, and the label shows 2.34.
					String szStr = BigDecimal.valueOf(d/1000000.0).toPlainString();

					// If the only slash is the first character, or there is none, the whole path
					// is shown and the size is left out.
					if(ndx > 0)
					{
						path = path.substring(ndx + 1);
						buttons[i].setText(path + "  ( " + szStr.substring(0, Math.min(4, szStr.length())) + " MB)");
					}
					else
					{
						buttons[i].setText(path);
					}
					tmp.addView(buttons[i]);
				}
			}
			else
			{
				tmp.setGravity( android.view.Gravity.TOP | android.view.Gravity.CENTER );
				tmp.setPadding(5,5,5,5);
				imageViews = new ImageView[images.size()];
				textViews = new TextView[images.size()];

				for( int index = 0; index < images.size(); index++ )
				{
					tmp.addView(makeImageLayout(index));
				}
			}

			sv.setScrollbarFadingEnabled(false);
			sv.addView(tmp);
			tmpLayout.addView(sv);
		}
		catch( OutOfMemoryError oome )  { itFailed(oome.toString()); }
		catch( Exception e )  { e.printStackTrace(); }
		return tmpLayout;
	}

	/**
	 * Builds one column holding a thumbnail and its caption. Both views share the id arrayIndex,
	 * and imageViews and textViews must already be sized to images.
	 */
	public LinearLayout makeImageLayout( int arrayIndex ) throws Exception
	{
		LinearLayout t = new LinearLayout(context);
		t.setLayoutParams( new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) );
		t.setOrientation( android.widget.LinearLayout.VERTICAL );
		t.setGravity( android.view.Gravity.CENTER );
		t.setPadding(0, 5, 0, 10);

		imageViews[arrayIndex] = new ImageView(context);
		imageViews[arrayIndex].setImageBitmap(mkThumbNailImage(images.get(arrayIndex)));
		imageViews[arrayIndex].setOnClickListener(this);
		imageViews[arrayIndex].setId(arrayIndex);
		t.addView(imageViews[arrayIndex]);
		t.setPadding(0, 5, 0, 15);

		textViews[arrayIndex] = new TextView(context);
		textViews[arrayIndex].setOnClickListener(this);
		textViews[arrayIndex].setId(arrayIndex);
		textViews[arrayIndex].setGravity( android.view.Gravity.CENTER );
		textViews[arrayIndex].setTextColor(Color.WHITE);
		textViews[arrayIndex].setTypeface(null, Typeface.BOLD);
		textViews[arrayIndex].setTextSize(20);

		String path = images.get(arrayIndex);
		int ndx = path.lastIndexOf("/");
		File f = new File(images.get(arrayIndex));
		double d = f.length();
		String szStr = BigDecimal.valueOf(d/1000000.0).toPlainString();

		// Both branches show the size; only the displayed name differs.
		if(ndx > 0)
		{
			path = path.substring(ndx + 1);
			textViews[arrayIndex].setText(path + "  (" + szStr.substring(0, Math.min(4, szStr.length())) + " MB)");
		}
		else
		{
			textViews[arrayIndex].setText(path + "  (" + szStr.substring(0, Math.min(4, szStr.length())) + " MB)");
		}
		t.addView(textViews[arrayIndex]);

		return t;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// The view id selects the file. The selector is pushed only after DisplayImage is
			// built, so a failure leaves the stack and the screen unchanged.
			DisplayImage displayImage = new DisplayImage(context, images.get(v.getId()));
			context.layouts.push(this);
			context.setContentView(displayImage);
		}
		catch( OutOfMemoryError oome )
		{
			// OutOfMemoryError is an Error, not an Exception, so it is caught separately, and only
			// its text is shown.
			itFailed(oome.toString());
		}
		catch ( Exception e )
		{
			// For other failures, the full stack trace is rendered to a string for the dialog.
			StringWriter sw = new StringWriter();
			PrintWriter pwf = new PrintWriter(sw);
			e.printStackTrace(pwf);
			itFailed(sw.toString());
		}
	}

	/**
	 * Decodes the file twice: first bounds only, to read its size, then the pixels at a reduced
	 * sample size. Errors are printed and rethrown to the caller.
	 */
	public Bitmap mkThumbNailImage( String filename ) throws Exception, OutOfMemoryError
	{
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filename, options);

			int imageHeight = options.outHeight;
			int imageWidth = options.outWidth;

			BitmapFactory.Options options1 = new BitmapFactory.Options();
			options1.inJustDecodeBounds = false;
			options1.inDither = false;

			// For example, a 3000x4000 image against bounds of 560x384 gives widthRatio
			// ceil(5.36)=6 and heightRatio ceil(10.42)=11. The larger ratio, 11, is taken and made
			// even, so inSampleSize becomes 12. An image already within the bounds is decoded
			// at full size, inSampleSize 1.
			if (imageWidth > maxImageWidth || imageHeight > maxImageHeight)
			{
				int heightRatio = (int) Math.ceil((double) imageHeight / maxImageHeight);
				int widthRatio = (int) Math.ceil((double) imageWidth / maxImageWidth);

				if (heightRatio > widthRatio)
					options1.inSampleSize = heightRatio;
				else
					options1.inSampleSize = widthRatio;

				// An odd ratio is raised to the next even value.
				if(options1.inSampleSize % 2 == 1)
					options1.inSampleSize++;

			}
			else
				options1.inSampleSize = 1;

			return BitmapFactory.decodeFile(filename, options1);
		}
		catch ( OutOfMemoryError oome )
		{
			oome.printStackTrace();
			throw oome;
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Shows failureMessage with the error icon and a Continue button.
	 */
	public void itFailed( String failureMessage )
	{
		HIPS.failureMessage(context, "Image Files In", failureMessage, "Continue" );
	}

	public String getDirName()
	{
		return dirName;
	}

}
