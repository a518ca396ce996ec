package ca.obdatra.android;

import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Searches the internal and external storage devices for directories containing images.
 */
public class DoFindImgDirs extends AsyncTask<Object, Object, Object> {

	/* Used for storing the collection of directories that that contain images.
	 */
	private ArrayList<String> dirNames = new ArrayList<String>();
	private HIPS context = null;

	/**
	 * Creates a list of directories that contain images anywhere in the chosen storage device.  The
	 * process cycles through the hierarchy of directories underneath the root directory of the storage device
	 * until the entire collection of directories are found or have been traversed.  This search occurs on each
	 * storage device present in the device.
	 * 
	 * Once the search has executed the DirSelector page is rendered to the display device. The 
	 * directory list is passed into that page.
	 * 
	 * This pointer to this object must be the Activity or main method of this application.
	 */
	@Override
	protected Object doInBackground(Object... params) {

		/* Pass through the Activity for this application.  This is required for rendering the 
		 * directory selection screen.
		 */
		context = (HIPS)params[0];

		/* Let the user know we are doing something.
		 */
		try {Thread.sleep(1500);} catch(Exception e){}

		try {

			/* On startup our default directory is the sdcard directory.
			 */
			File sdDir = new File("/sdcard");
			if (sdDir.exists() == true) {
				buildDirList(sdDir.getAbsolutePath(), dirNames);
			}

			/* Handles users with multiple SD cards.
			 */
			boolean done = false;
			int ndx = 1;
			// Probes /sdcard1, /sdcard2 and so on in order and stops at the first missing one, so
			// a gap hides any later cards.
			while (done == false) {
				File sdDir1 = new File("/sdcard" + ndx);
				if (sdDir1.exists() == true) {
					buildDirList(sdDir1.getAbsolutePath(), dirNames);
					ndx++;
				} else {
					done = true;
				}
			}

			/* Check for an internal file system.  
			 */
			sdDir = new File("/nand");
			if (sdDir.exists() == true) {
				buildDirList(sdDir.getAbsolutePath(), dirNames);
			}
			return "Executed";
		} catch (Exception e) {

			/* Report an error in the log.
			 */
			e.printStackTrace();
		}

		return "Executed";
	}

	/**
	 * Recursively traverses through all directories under dirName searching for image files.  When a directory is found
	 * to have one image in it the absolute path is added to a list of directories.
	 * 
	 * @param dirName The root of the directory hierarchy for examination.
	 * @param dirs This receives the list of directories that contain images.
	 */
	public void buildDirList(String dirName, ArrayList<String> dirs) {

		/* Used to indicate that this directory contains images.
		 */
		boolean images = false;

		/* Ensure we are searching a directory.
		 */
		File dir = new File(dirName);
		// A path that is not a directory adds nothing.
		if (dir.isDirectory() == true) {

			/* Retrieve all the files in the directory.
			 */
			File[] files = dir.listFiles();

			/* Loop through the contents of the directory.  Directories and files are processed differently.
			 */
			for (int i = 0; files != null && i < files.length; i++) {
				File file = files[i];

				if (file.isDirectory() == true) {

					/* This is a directory.  If it is hidden do not process it unless user selected this option.  Then
					 * recursively search this directory as well.
					 */
					if ((file.isHidden() == false) || (file.isHidden() == true && context.useHiddenDirs == true)) {
						buildDirList(file.getAbsolutePath(), dirs);
					}
				} else {

					/* This is a file.  Do not process this file if the directory has already been found to contain
					 * images.
					 */
					if (images == false) {

						/* Only files ending in .jpeg, .jpg, .gif or .png count as images.
						 */
						String name = file.getName().toLowerCase();
						// Matching ignores case, so "PHOTO.JPG" counts.
						if (name.endsWith(".jpeg") == true || name.endsWith(".jpg") == true || name.endsWith(".gif") == true || name.endsWith(".png") == true) {
							images = true;
						}
					}
				}
			}

			/* If this directory contains at least one image then add the absolute path for this directory.
			 */
			if (images == true) {
				// A child directory is added before its parent, since recursion finishes first.
				dirs.add(dir.getAbsolutePath());
			}
		}
	}

	/**
	 * This is called after the doInBackground method executes.  It displays the resulting page.
	 */
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread, the only thread allowed to build views and change the content view.
		super.onPostExecute(result);

		/* Create the page for selecting the directory of choice and render it to the display device.
		 * After a failed search it lists the directories found before the failure.
		 */
		context.setContentView(new DirSelector(context, dirNames));
	}
}
