package com.galvano.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.galvano.android.image.ImageWorker;
import com.galvano.android.utils.Logger;

import java.io.InputStream;
import java.net.URL;

/**
 * 원격 이미지를 받아 Bitmap 으로 만든다. 메인 스레드가 아니면 그 자리에서, 메인 스레드면 작업 스레드에서 받는다.
 */
public class ImageLoader {
	private static final String TAG = "[ImageLoader]";

	private static final class ImageLoaderHolder {
		public static final ImageLoader instance = new ImageLoader();
	}

	public static ImageLoader getInstance(Context context) {
		return ImageLoaderHolder.instance;
	}

	public void loadBitmap(final String url, final ImageWorker.ImageLoadingListener listener) {
		Runnable load = new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					Logger.e(e, TAG + "loadBitmap(%s) failed", url);
				}
				// 받지 못한 이미지는 알리지 않는다
				if (bitmap != null) {
					listener.onLoadingComplete(bitmap);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			new Thread(load).start();
		} else {
			load.run();
		}
	}
}
