package jaldanor.timeWorkedPro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import jaldanor.timeWorkedPro.data.DataManager;

/**
 * The start command (README): runs the app from MainActivity, optionally on the workedData.xml given with
 * -Dworked.data=path, waits for the splash to hand over to the Today screen and writes its picture to
 * target/today.png (in the build directory).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String data = System.getProperty("worked.data");
		// Without REPLACE_EXISTING, the copy throws if a data file is already there.
		if (data != null && !data.isEmpty())
			Files.copy(new File(data).toPath(), AppRunner.dataFile().toPath());

		TodayActivity today = AppRunner.start();

		View screen = today.getWindow().getDecorView();
		// The picture is a fixed 480 × 800 px, whatever screen is emulated.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// the build directory (target/ unless -DbuildDir says otherwise), where the build put the resources for Robolectric
		Properties config = new Properties();
		try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
			config.load(in);
		}
		File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "today.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Today screen: " + png.getAbsolutePath() + " (finished days: "
				+ DataManager.getInstance().getWorkedDaysCount() + ")");
	}
}
