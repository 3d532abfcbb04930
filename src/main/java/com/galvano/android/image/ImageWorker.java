package com.galvano.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvano.android.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 원격 이미지를 내려받아 Bitmap 으로 만든다. 요청한 크기보다 크면 줄여서 읽는다.
 */
public class ImageWorker {

	public interface ImageLoadingListener {
		void onLoadingComplete(Bitmap bitmap);
	}

	/** 내려받기와 디코딩은 호출한 스레드에서 한다. 실패하면 null. */
	public Bitmap loadBitmap(String url, int reqWidth, int reqHeight) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			} finally {
				conn.disconnect();
			}
			byte[] data = out.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= reqWidth && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			Logger.d("[ImageWorker] loadBitmap failed : " + url + " " + e);
			return null;
		}
	}
}
