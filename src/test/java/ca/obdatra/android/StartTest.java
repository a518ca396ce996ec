/*
 * Checks that start-up ends on the directory list, and that both folder searches, DoFindImgDirs's
 * and the activity's own, find the same image folders in the same order.
 */
package ca.obdatra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startEndsOnTheDirectoryList() throws Exception {
		HIPS hips = Pages.start();
		assertEquals("Directories With Images", Pages.texts(hips).get(0));
	}

	@Test
	public void buildDirListFindsFoldersHoldingImagesChildrenFirst() throws Exception {
		File a = tmp.newFolder("a");
		File b = tmp.newFolder("a", "b");
		File hidden = tmp.newFolder(".hidden");
		new File(a, "x.jpg").createNewFile();
		new File(b, "Y.PNG").createNewFile();
		new File(hidden, "z.gif").createNewFile();
		new File(tmp.newFolder("c"), "notes.txt").createNewFile();
		String root = tmp.getRoot().getAbsolutePath();

		HIPS hips = Pages.start();
		DoFindImgDirs task = new DoFindImgDirs();
		// The task's doInBackground runs with the activity before its buildDirList is called
		// directly.
		task.doInBackground(hips);
		ArrayList<String> byTask = new ArrayList<String>();
		task.buildDirList(root, byTask);
		ArrayList<String> byHips = new ArrayList<String>();
		hips.buildDirList(root, byHips);
		for (ArrayList<String> dirs : Arrays.asList(byTask, byHips)) {
			assertEquals(Arrays.asList(b.getAbsolutePath(), a.getAbsolutePath()), dirs);
		}

		// With useHiddenDirs set on the activity, both searches are expected to add .hidden,
		// giving three folders with b still before a.
		hips.useHiddenDirs = true;
		byTask.clear();
		task.buildDirList(root, byTask);
		byHips.clear();
		hips.buildDirList(root, byHips);
		for (ArrayList<String> dirs : Arrays.asList(byTask, byHips)) {
			assertEquals(3, dirs.size());
			assertTrue(dirs.contains(hidden.getAbsolutePath()));
			assertTrue(dirs.indexOf(b.getAbsolutePath()) < dirs.indexOf(a.getAbsolutePath()));
		}
	}
}
