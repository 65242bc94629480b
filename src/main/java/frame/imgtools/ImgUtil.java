/*
 * Bitmap helpers plus a downloader that writes into an "img" folder under the app cache directory,
 * naming each file by the URL's md5. filePathToBitmap reads the bounds first, picks a power-of-two
 * sample size, decodes, then scales down exactly to fit; fileNameToBitmap applies it to a name in
 * that folder.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import frame.base.FrameApplication;
import frame.util.Log;
import frame.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片解码、缩放与下载
 */
public class ImgUtil {

	public static String md5(String text) {
		return MD5.md5(text);
	}

	/**
	 * 下载的图片所在目录
	 */
	private static File imgDir() {
		File dir = new File(FrameApplication.getInstance().getCacheDir(), "img");
		// mkdirs on each call recreates the folder if the cache was cleared.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 解码并缩小到maxW x maxH以内(-1该边不限),失败为null
	 */
	public static Bitmap filePathToBitmap(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the size without allocating pixels; a width or height of 0 or
		// less means the file is missing or unreadable.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Example: a 4000 x 3000 image with a 200 x 200 limit doubles the sample while 4000 / (2 *
		// sample) is at least 200, stopping at 16, so the decoded image is about 250 x 187; a
		// scale of 0.8 then brings it to roughly 200 x 150.
		while ((maxW > 0 && options.outWidth / (sample * 2) >= maxW)
				|| (maxH > 0 && options.outHeight / (sample * 2) >= maxH)) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		float scale = 1;
		if (maxW > 0) {
			scale = Math.min(scale, (float) maxW / bitmap.getWidth());
		}
		if (maxH > 0) {
			scale = Math.min(scale, (float) maxH / bitmap.getHeight());
		}
		if (scale < 1) {
			// Math.max keeps each side at least 1 pixel for extreme ratios, and the larger bitmap
			// is recycled once the scaled one exists.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		return bitmap;
	}

	/**
	 * 按inSampleSize解码,0为原大小
	 */
	public static Bitmap decodeFileScale(File file, int scale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A scale of 0 or less is treated as 1.
		options.inSampleSize = Math.max(1, scale);
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	/**
	 * 下载到图片缓存目录,文件名为md5(url)
	 */
	public static boolean downImg(String url) {
		File file = new File(imgDir(), md5(url));
		// Writing to a .tmp file and renaming it afterwards keeps a half-written file from
		// appearing under the name fileNameToBitmap reads.
		File temp = new File(imgDir(), md5(url) + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-2xx status returns false before any file is written.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
			// The rename's result is what the method returns.
			return temp.renameTo(file);
		} catch (IOException e) {
			Log.e("downImg", url + " " + e);
			temp.delete();
			return false;
		}
	}

	/**
	 * 解码缓存目录中下载的图片
	 */
	public static Bitmap fileNameToBitmap(String name, int maxW, int maxH) {
		return filePathToBitmap(new File(imgDir(), name).getPath(), maxW, maxH);
	}
}
