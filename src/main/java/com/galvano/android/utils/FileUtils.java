package com.galvano.android.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final int FILE_BUFFER_SIZE = 1024;
	
	public static String getJsonFromFile(Class clazz, final String fileName) throws IOException {
		InputStream is = clazz.getResourceAsStream(fileName);
		BufferedInputStream bis = new BufferedInputStream(is);
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[FILE_BUFFER_SIZE];
        int n;
		try {
			while ((n = bis.read(buffer)) != -1) {
			    out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			bis.close();
		}

		return out.toString("UTF-8");
	}
}
