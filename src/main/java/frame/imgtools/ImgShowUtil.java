/*
 * Loads a remote image into an ImageView in the background. A pooled task first decodes the cached
 * file named by the URL's md5; on a miss it either registers its handler to wait for a download
 * already under way or downloads itself, then sends message 88 to the waiters so they redo the
 * cache read. The bitmap reaches the ImageView through a Handler and is dropped if the view's tag
 * no longer matches, which guards recycled list rows.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 给ImageView设置服务器上的图片:先读本地缓存,没有时下载到缓存;同一地址同时只下载一次
 */
public class ImgShowUtil {

	/**
	 * 正在下载的地址,和等它下载完的handler
	 */
	public static ConcurrentHashMap<String, Vector<Handler>> imgDownMap = new ConcurrentHashMap<String, Vector<Handler>>();
	/**
	 * A cached pool grows threads with demand and reuses idle ones.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();
	private String imgURL;
	private String imgName;
	private Object imgViewTag;

	public ImgShowUtil(String imgURL, Object imgViewTag) {
		this.imgURL = imgURL;
		// The md5 of the URL is the cache file name, the same one downImg writes.
		this.imgName = ImgUtil.md5(imgURL);
		this.imgViewTag = imgViewTag;
	}

	/**
	 * 图片宽高不超过maxWidthAndHeight
	 */
	public void setCoverDownCompress(final ImageView img, final int maxWidthAndHeight) {
		img.setTag(imgViewTag);
		// Clearing first keeps a recycled view from showing its old image while loading.
		img.setImageDrawable(null);
		// The ImgHandler is created on the calling thread and binds to that thread's Looper, so
		// this must be called from the main thread.
		pool.execute(new SetImgThread(new ImgHandler(img, maxWidthAndHeight)));
	}

	private boolean isSame(ImageView img) {
		// A null tag matches only a view whose tag is also null.
		return imgViewTag == null ? img.getTag() == null : imgViewTag.equals(img.getTag());
	}

	class ImgHandler extends Handler {
		ImageView img;
		int compress;

		ImgHandler(ImageView img, int compress) {
			this.img = img;
			this.compress = compress;
		}

		@Override
		public void handleMessage(Message msg) {
			if (!isSame(img)) {
				return;
			}
			// 88:别的线程下载完成,重新读缓存
			if (msg.what == 88) {
				pool.execute(new SetImgThread(this));
			} else if (msg.obj != null) {
				img.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}

	class SetImgThread extends Thread {
		ImgHandler handler;

		SetImgThread(ImgHandler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			Bitmap bitmap = ImgUtil.fileNameToBitmap(imgName, handler.compress, handler.compress);
			if (bitmap == null) {
				// 已在下载时等它下载完,否则自己下载
				synchronized (imgDownMap) {
					// Under the lock the first thread gets null and becomes the downloader, while
					// later ones get the existing Vector and add themselves; the same lock around
					// the removal keeps a waiter from joining a list already taken.
					Vector<Handler> waiting = imgDownMap.putIfAbsent(imgURL, new Vector<Handler>());
					if (waiting != null) {
						waiting.add(handler);
						return;
					}
				}
				ImgUtil.downImg(imgURL);
				Vector<Handler> waiting;
				synchronized (imgDownMap) {
					waiting = imgDownMap.remove(imgURL);
				}
				// The list here is the one this thread put in, so it is not null.
				for (Handler h : waiting) {
					h.obtainMessage(88).sendToTarget();
				}
				bitmap = ImgUtil.fileNameToBitmap(imgName, handler.compress, handler.compress);
			}
			// The bitmap may still be null if the download failed; the handler ignores a null
			// object.
			handler.obtainMessage(0, bitmap).sendToTarget();
		}
	}
}
