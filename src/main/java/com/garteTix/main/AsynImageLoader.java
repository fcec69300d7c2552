package com.garteTix.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片: shows the default at once, loads the image off the main thread, sets it on the
 * main thread and keeps what it loaded.
 */
public class AsynImageLoader {
	private final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public void showImageAsyn(final ImageView imageView, final String url, int resId) {
		Bitmap kept = loaded.get(url);
		if (kept != null) {
			imageView.setImageBitmap(kept);
			return;
		}
		imageView.setImageResource(resId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] data = HomeBaiduMapActivity.getImage(url);
					final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap == null) {
						return;
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							loaded.put(url, bitmap);
							imageView.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
