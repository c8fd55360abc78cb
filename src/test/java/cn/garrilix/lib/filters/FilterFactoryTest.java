/*
 * Checks FilterFactory.createOneKeyFilter in a Robolectric application context. A "gray" filter
 * made from the allowed package turns a solid colour into an opaque gray, and a context that
 * reports another package name is refused with a SecurityException.
 */
package cn.garrilix.lib.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A one-key filter named in fiter_name changes the pixels of the picture, and only the packages in
 * AllowedPackageList may make one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterFactoryTest {

	@Test
	public void grayFilterChangesColoursInAllowedPackage() {
		Context context = RuntimeEnvironment.getApplication();
		// Precondition: the test context must report this package, or the first test would not
		// exercise the allowed path.
		assertEquals("com.baidu.tieba.local", context.getPackageName());
		Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// Every pixel is set to one non-gray colour, so any single pixel shows the result.
		bitmap.eraseColor(Color.rgb(200, 40, 10));

		Bitmap result = FilterFactory.createOneKeyFilter(context, "gray").apply(context, bitmap);

		int c = result.getPixel(1, 1);
		assertNotEquals(Color.rgb(200, 40, 10), c);
		// Equal red, green and blue is what gray means here, and alpha must stay 255.
		assertEquals(Color.red(c), Color.green(c));
		assertEquals(Color.green(c), Color.blue(c));
		assertEquals(255, Color.alpha(c));
	}

	@Test
	public void otherPackagesAreRefused() {
		// Only getPackageName changes; everything else comes from the real application.
		Context other = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.example.other";
			}
		};
		try {
			FilterFactory.createOneKeyFilter(other, "gray");
			// fail throws AssertionError, which the catch below does not take, so a returned
			// filter fails the test.
			fail("filter made outside the allowed packages");
		} catch (SecurityException expected) {
		}
	}
}
