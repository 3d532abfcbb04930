package com.galvano.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.galvano.android.image.ImageWorker;

/**
 * 공지 이미지와 푸시 이미지를 읽는다. 메인 스레드에서 부르면 작업 스레드에서 읽는다.
 */
public class ImageLoader {

	private static ImageLoader instance;

	private final ImageWorker worker = new ImageWorker();
	private final DisplayMetrics metrics;

	private ImageLoader(Context context) {
		metrics = context.getResources().getDisplayMetrics();
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context.getApplicationContext());
		}
		return instance;
	}

	public void loadBitmap(final String url, final ImageWorker.ImageLoadingListener listener) {
		Runnable load = new Runnable() {
			@Override
			public void run() {
				listener.onLoadingComplete(worker.loadBitmap(url, metrics.widthPixels, metrics.heightPixels));
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(load).start();
		} else {
			load.run();
		}
	}

	public void loadThumbnailImage(final String url, final ImageView target) {
		final int width = target.getWidth() > 0 ? target.getWidth() : metrics.widthPixels;
		final int height = target.getHeight() > 0 ? target.getHeight() : metrics.heightPixels;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = worker.loadBitmap(url, width, height);
				if (bitmap != null) {
					target.post(new Runnable() {
						@Override
						public void run() {
							target.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}
}
