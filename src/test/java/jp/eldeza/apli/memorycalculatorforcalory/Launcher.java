/*
 * Renders the launched calculator into a PNG file so its layout can be looked at without a device.
 * NATIVE graphics mode makes drawing produce real pixels. The decor view is drawn into an ARGB
 * bitmap of the size Robolectric laid it out to.
 */
package jp.eldeza.apli.memorycalculatorforcalory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * アプリの起動（テストではない）: ランチャーのように MainActivity を起動し、画面を target/screen.png に保存する<br>
 * mvn test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	@Test
	public void start() throws Exception {
		View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and FileOutputStream fails if
		// target does not exist there.
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("画面: " + png.getAbsolutePath());
	}
}
