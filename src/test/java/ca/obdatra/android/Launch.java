package ca.obdatra.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts HIPS in its host, Robolectric, and prints the screen it ends on, one view's text a line:
 * "Directories With Images", then each folder that DoFindImgDirs found. Run it with
 * mvn -q test -Dtest=Launch; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		for (String text : Pages.texts(Pages.start())) {
			System.out.println(text);
		}
	}
}
