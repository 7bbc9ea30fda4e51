// Stand-in for the loan partner's ID-card and liveness capture screen (camera plus identity service): no camera, no service; it returns a placeholder image at once.
package com.mitano.bida.cliu.wallpaperstore.view.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

/**
 * Started with the extra "side" (front, back or live). Answers RESULT_OK with the same "side" and
 * a small solid JPEG: "idcardImg" for front/back, "portraitImg" plus "state" = "over" and
 * "result" for live. Each side has its own colour so the pictures can be told apart.
 */
public class XMLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String side = getIntent().getStringExtra("side");
		Intent data = new Intent();
		data.putExtra("side", side);
		if ("live".equals(side)) {
			data.putExtra("portraitImg", placeholderJpeg(Color.rgb(230, 140, 40)));
			data.putExtra("state", "over");
			data.putExtra("result", "ok");
		} else if ("back".equals(side)) {
			data.putExtra("idcardImg", placeholderJpeg(Color.rgb(60, 150, 80)));
		} else {
			data.putExtra("idcardImg", placeholderJpeg(Color.rgb(50, 100, 200)));
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/** A 16x16 bitmap of one colour, compressed to JPEG. */
	private byte[] placeholderJpeg(int color) {
		Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		bitmap.recycle();
		return out.toByteArray();
	}
}
