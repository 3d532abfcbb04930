package com.galvano.android.image;

/**
 * 이미지 로딩 작업. 로딩이 끝나면 ImageLoadingListener 로 Bitmap 을 넘긴다.
 */
public class ImageWorker {

	public interface ImageLoadingListener {
		void onLoadingComplete(android.graphics.Bitmap bitmap);
	}
}
