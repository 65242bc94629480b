/*
 * Loads local image files into ImageViews on a shared thread pool, backed by a static
 * soft-reference cache keyed by image name. A setCover or setCoverDown call tags the view and
 * shows a surviving cached bitmap at once. Otherwise it shows the default and queues a
 * SetImgThread. That thread decodes the file, caches it, and posts the result to an ImgHandler.
 * The handler displays the result only if the view's tag still matches this request, so a view
 * reassigned to another image keeps the newer one. recycle frees every cached bitmap.
 */
package com.zenvobex.phoever.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import frame.imgtools.ImgUtil;

import java.lang.ref.SoftReference;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImgShowLocalUtil {

	private String imgURL="";
	private String imgName="";
	/**
	 * Written onto the view and compared against the view's tag before decoding and again before
	 * displaying.
	 */
	private Object imgViewTag;

	/**
	 * Set by the latest call that queued a load on this instance, and read by every pending
	 * handler when decoding yields null; -1 clears the image.
	 */
	private int defalutId;

	/**
	 * Shared by all instances; a cached pool adds threads as needed.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();

	/**
	 * Soft references let the collector reclaim bitmaps, so a cache hit still needs a null check.
	 */
	public static  ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public static ConcurrentHashMap<String, Vector<Handler>> imgDownMap = new ConcurrentHashMap<String, Vector<Handler>>();
	/**
	 * Delay in milliseconds before decoding; the two-argument constructor sets 0, meaning no
	 * delay.
	 */
	private int time;

	
	

	public ImgShowLocalUtil(String imgURL, Object tag) {
		super();
		this.imgViewTag = tag;
		this.imgURL = imgURL;
		// The raw URL is used as the cache key and as the decode path.
		this.imgName=imgURL;
		this.time=0;
		
	}

	public ImgShowLocalUtil(String imgURL, Object tag, int time) {
		super();
		this.imgViewTag = tag;
		this.imgURL = imgURL;
		// Here the cache key and decode path are the MD5 of the URL.
		this.imgName=ImgUtil.md5(imgURL);
		this.time = time;
	}
	

	public void setCover(ImageView img) {
		// A default of -1 makes setDefault clear the view rather than set a resource.
		setCover(img, -1);
	}

	public void setCover(ImageView img, int defalut) {
        setCoverDown(img, defalut,false,-1,-1);
	}

	
	
	public void setCoverCompress(ImageView img, int maxWidth, int maxHeight) {
		setCoverCompress(img, -1, maxWidth, maxHeight);
	}
	
	public void setCoverCompressWidth(ImageView img, int maxWidth) {
		setCoverCompress(img, -1, maxWidth, -1);
	}
	
	public void setCoverCompressHeight(ImageView img, int maxHeight) {
		setCoverCompress(img, -1, -1, maxHeight);
	}
	

	public void setCoverCompress(ImageView img, int defalut, int maxWidth, int maxHeight) {
		setCoverDown(img, defalut,false,maxWidth,maxHeight);
	}
	
	public void setCoverCompressWidth(ImageView img, int defalut, int maxWidth) {
		setCoverDown(img, defalut,false,maxWidth,-1);
	}
	
	public void setCoverCompressHeight(ImageView img, int defalut, int maxHeight) {
		setCoverDown(img, defalut,false,-1,maxHeight);
	}
	
	
	
	
	
	public void setCoverDown(ImageView img) {

		setCoverDown(img, -1);
	}

	public void setCoverDown(ImageView img, int defalut) {
		setCoverDown(img, defalut,true,-1,-1);
	}
	
	
	public void setCoverDownCompress(ImageView img, int maxWidthAndHeight) {
		setCoverDownCompress(img, -1, maxWidthAndHeight);
	}
	
	public void setCoverDownCompressWH(ImageView img, int maxWidth, int maxHeight) {
		setCoverDownCompress(img, -1, maxWidth, maxHeight);
	}
	
	public void setCoverDownCompressWidth(ImageView img, int maxWidth) {
		setCoverDownCompressWidth(img, -1, maxWidth);
	}
	
	public void setCoverDownCompressHeight(ImageView img, int maxHeight) {
		setCoverDownCompressHeight(img, -1, maxHeight);
	}
	

	public void setCoverDownCompress(ImageView img, int defalut, int maxWidth, int maxHeight) {
		setCoverDown(img, defalut,true,maxWidth,maxHeight);
	}
	
	public void setCoverDownCompress(ImageView img, int defalut, int maxWidthAndHeight) {
		setCoverDown(img, defalut,true,maxWidthAndHeight,maxWidthAndHeight);
	}
	
	public void setCoverDownCompressWidth(ImageView img, int defalut, int maxWidth) {
		// Passes maxWidth as both the width and the height limit.
		setCoverDown(img, defalut,true,maxWidth,maxWidth);
	}
	
	public void setCoverDownCompressHeight(ImageView img, int defalut, int maxHeight) {
		setCoverDown(img, defalut,true,maxHeight,maxHeight);
	}
	
	
	
	private void setCoverDown(ImageView img, int defalut,boolean isDown,int compressW,int compressH) {
		// A null view returns with nothing loaded.
		if (img == null) {
			return;
		}
		// The tag is set before the cache check, so any load queued earlier for this view now sees
		// a different tag and drops its result.
		img.setTag(imgViewTag);
		if (cacheBitmap.containsKey(imgName)) {
			SoftReference<Bitmap> bsr = cacheBitmap.get(imgName);
			// The soft reference may already be cleared; in that case the image is reloaded.
			if (bsr.get() != null) {
				img.setImageBitmap(bsr.get());
				return;
			}
		}
		
		setDefault(img, defalut);
		// An empty or null name queues nothing, so the view keeps its default.
		if (imgName != null && !"".equals(imgName)) {
			this.defalutId = defalut;
			ImgHandler handler = new ImgHandler(img,isDown,compressW,compressH);
			pool.execute(new SetImgThread(handler));
		}
	}

	public class ImgHandler extends Handler {

		Boolean isDown;
		ImageView img;
		int compressW;
		int compressH;

		/**
		 * The no-argument Handler binds to the calling thread's Looper, so setCoverDown must run
		 * on a Looper thread, normally the UI thread.
		 */
		public ImgHandler(ImageView img,boolean isDown,int compressW,int compressH) {
			super();
			this.img = img;
			this.isDown = isDown;
			this.compressH=compressH;
			this.compressW=compressW;
			
		}

		@Override
		public void handleMessage(Message msg) {
			// only update the view if it still belongs to this request
			if ((imgViewTag == null && img.getTag() == null)
					|| (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
				// SetImgThread always sends what 0; what 88 requeues a decode for this same
				// handler.
				if (msg.what == 88) {
					pool.execute(new SetImgThread(this));
				} else {
					// A null bitmap means decoding returned nothing, so the default is shown.
					if(msg.obj !=null){
						Bitmap bitmap = (Bitmap) msg.obj;
						img.setImageBitmap(bitmap);
					} else{
						setDefault(img, defalutId);
					}
				}
			}
		}
	}

	private void setDefault(ImageView img, int defalutId) {
		if (defalutId != -1) {
			img.setImageResource(defalutId);
		} else {
		    img.setImageDrawable(null);
		}
	}

	class SetImgThread extends Thread {

		ImgHandler handler;
		ImageView img;
		Boolean isDown;
		int compressH;
		int compressW;

		public SetImgThread(ImgHandler handler) {
			super();
			this.img=handler.img;
			this.handler = handler;
			this.isDown = handler.isDown;
			this.compressW=handler.compressW;
			this.compressH=handler.compressH;
		}

		@Override
		public void run() {
			try {
				// An interrupt only ends the wait early; decoding still goes ahead.
				if(time>0){
					sleep(time);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// When the view was retagged during the delay, no decode happens and no message is
			// sent.
			if ((imgViewTag == null && img.getTag() == null)
					|| (imgViewTag != null && imgViewTag.equals(img.getTag()))) {
				Bitmap bitmap = ImgUtil.filePathToBitmap(imgName,compressW,compressH);
				if (bitmap != null) {
						// Only non-null results are cached, but a null result is still posted so
						// the handler can show the default.
						SoftReference<Bitmap> bsr = new SoftReference<Bitmap>(
								bitmap);
						cacheBitmap.put(imgName, bsr);
				}
				Message message = new Message();
				message.obj = bitmap;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * Recycles each cached bitmap that is not already recycled, then empties the cache. Call this
	 * only once no view still displays one of them, because Android cannot draw a recycled bitmap.
	 */
	public static void recycle() {
		Set<String> keySet = cacheBitmap.keySet();
		for (String string : keySet) {
			SoftReference<Bitmap> bsr = cacheBitmap.get(string);
			// The soft reference may have been cleared, which is why the bitmap is null-checked.
			Bitmap bitmap = bsr.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		cacheBitmap.clear();
	}
}
