/*
 * Stand-in for the barcode library's camera screen, which no registry serves, and for the camera.
 * The camera's frame is an image file: the system property "capture.frame" names it, by default
 * scan.png in the app's external files folder. The frame is decoded with zxing core; the screen
 * shows the text (or that no code was found) and returns it as the result extra "result".
 */
package com.zxing.activity;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView result = new TextView(this);
		result.setTextSize(18);
		setContentView(result);
		String text = decode(System.getProperty("capture.frame",
				new File(getExternalFilesDir(null), "scan.png").getPath()));
		if (text == null) {
			result.setText("未发现二维码");
		} else {
			result.setText(text);
			setResult(RESULT_OK, new Intent().putExtra("result", text));
		}
	}

	private String decode(String path) {
		Bitmap frame = BitmapFactory.decodeFile(path);
		if (frame == null) {
			return null;
		}
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
					new RGBLuminanceSource(width, height, pixels)))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
