/*
 * Loads an image for a URL into an ImageView and sets a RelativeLayout's height from the image's
 * aspect ratio at a given width. Lookup tries the static soft-reference cache first; on a miss the
 * view gets its default and a SetImgThread on the shared pool reads the local file, downloading it
 * when absent. The worker posts the Bitmap to an ImgHandler, which applies it only while the
 * view's tag still equals this loader's tag. Downloads of one URL are shared through
 * ImgShowUtil.imgDownMap.
 */
package frame.imgtools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.SoftReference;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片载入工具,用于给图片设置图片,并把网络中图片缓存到本地
 * 与ImgShowUtil不同,这里加载图片时按图片宽高比计算显示区域高度。
 */
public class ImgShowHwUtil {
	
	/**
	 * Shared by all instances and keyed by imgName; an entry may remain after its Bitmap was
	 * cleared, so readers check get() before use.
	 */
	public static ConcurrentHashMap<String, SoftReference<Bitmap>> cacheBitmap =
		new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	private static ExecutorService pool = Executors.newCachedThreadPool();	// 线程池
	private String imgURL;		//图片在网络中url
	private String imgName;		//图片的与服务器无关的名称
	/**
	 * Milliseconds SetImgThread sleeps before loading; 0 or less skips the sleep.
	 */
	private int time;			//休眠时间,可以错开部分图片加载时间
	private Object imgViewTag;		//imageview的填充对象,判断imageview中的图片,是否已经切换
	
	// 图片加载默认图片id,是为了适应全方面信息，网络未加载，或者加载失败时的默认图片
	private int defalutId;			

	/**
	 * 这里按照图片的宽高比设置显示区域
	 * @param imgURL  图片的服务器url,用来计算名称
	 * @param imgViewTag 关联内容，用来判断显示区域是否发生变化
	 */
	public ImgShowHwUtil(String imgURL,Object imgViewTag){
		this.imgViewTag=imgViewTag;
		this.imgURL=imgURL;
		this.imgName=ImgUtil.md5(imgURL);
		this.time=0;
	}
	
	public ImgShowHwUtil(String imgURL,Object imgViewTag,int time){
		this.imgViewTag=imgViewTag;
		this.imgURL=imgURL;
		this.imgName=ImgUtil.md5(imgURL);
		this.time=time;
	}

	
	/**
	 * 这里按照图片的宽高比设置显示区域
	 * @param relativeLayout 要改变的容器
	 * @param ww 容器的的宽度
	 * @param img  要显示的控件
	 * @param compress 图片最大显示值，为了减少内存
	 */
	public void setCoverDownHwViewCompress(RelativeLayout relativeLayout,int ww,ImageView img,int compress){
		setCoverDown(relativeLayout,ww,img,-1,true,compress,compress);
	}
	private void setCoverDown(RelativeLayout relativeLayout,int ww,ImageView img,int id,boolean down,int compressW,int compressH){
		
		if(img==null){
			return ;
		}
		// Tagging both views before any async work lets ImgHandler and SetImgThread detect that
		// the view was rebound to other content and drop the stale result.
		img.setTag(imgViewTag);
		relativeLayout.setTag(imgViewTag);
		if(cacheBitmap.containsKey(imgName))
		{
			SoftReference<Bitmap> bsr=cacheBitmap.get(imgName);
			if(bsr.get()!=null)
			{
				// Integer math, multiplying first: ww 600 and an 800x400 bitmap give 600*400/800 =
				// 300.
				relativeLayout.getLayoutParams().height=ww*bsr.get().getHeight()/bsr.get().getWidth();
				img.setImageBitmap(bsr.get());
				return;
				}
		}
		// 先设置默认内容
		setDefault(img,id);
		if(imgName==null || "".equals(imgName)){
			return ;
		}
		// Kept on the instance so ImgHandler can restore the default when loading yields null; the
		// public entry passes -1, which clears the drawable.
		defalutId = id;
		ImgHandler handler = new ImgHandler(relativeLayout,ww,img,down,compressW,compressH);
		pool.execute(new SetImgThread(handler));
		
	}
	
	
	private void setDefault(ImageView img,int id){
		if (id != -1){
			img.setImageResource(id);
		}else{
			img.setImageDrawable(null);
		}
	}
	
	//用于释放缓存占用内存而封装的回收方法 
	public static void recycle() {
		// Recycles each cached Bitmap still alive and not yet recycled, then empties the map.
		Bitmap b;
		for(String key : cacheBitmap.keySet()){
			b=cacheBitmap.get(key).get();
			if (b!=null&&!b.isRecycled())
				b.recycle();
		}
		cacheBitmap.clear();

	}

	
	
	public class ImgHandler extends Handler{
		ImageView img;
		RelativeLayout relativeLayout;
		Boolean isDown;
		int ww;
		int compressW;
		int compressH;
		public ImgHandler(RelativeLayout relativeLayout,int ww,ImageView img,boolean isDown,int compressW,int compressH){
			this.img=img;
			this.relativeLayout=relativeLayout;
			this.isDown=isDown;
			this.ww=ww;
			this.compressW=compressW;
			this.compressH=compressH;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if((imgViewTag==null && img.getTag()==null) || (imgViewTag!=null && imgViewTag.equals(img.getTag()))) {
				// What 88 is sent by a downloading thread to handlers queued on its URL and starts
				// a fresh SetImgThread, which then reads the downloaded file; other messages carry
				// the Bitmap, or null.
				if(msg.what == 88){
					pool.execute(new SetImgThread(this));
				}else{
					if(msg.obj!=null){
						Bitmap bitmap=(Bitmap)msg.obj;
						relativeLayout.getLayoutParams().height=ww*bitmap.getHeight()/bitmap.getWidth();
						img.setImageBitmap(bitmap);
					}else{
						setDefault(img,defalutId);
					}
				}
			}
		}
	}
	
	
	/**加载图片
	 * 
	 */
	class SetImgThread extends Thread{
		ImageView img;
		ImgHandler handler;
		Boolean isDown;
		int compressW;
		int compressH;

		public SetImgThread(ImgHandler handler) {
			this.img = handler.img;
			this.handler = handler;
			this.isDown = handler.isDown;
			this.compressW = handler.compressW;
			this.compressH = handler.compressH;
		}
		@Override
		public void run() {
			try {
				if(time>0){
					sleep(time);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// The view may have been retagged during the sleep, so loading stops here without
			// sending anything.
			if(!((imgViewTag==null && img.getTag()==null)|| (imgViewTag!=null && imgViewTag.equals(img.getTag())))) {
				return;
			}
			// 文件取不到,下载下来
			Bitmap bitmap=ImgUtil.fileNameToBitmap(imgName,compressW,compressH);
			
			if(isDown && bitmap==null){
				// Another thread is already downloading this URL, so this handler is queued on it
				// and this thread ends without sending a result. An empty list marks the URL as
				// being downloaded, so later requests join it instead of starting a second one.
				synchronized (ImgShowUtil.imgDownMap) {
					Vector<Handler> handlers = ImgShowUtil.imgDownMap.putIfAbsent(imgURL,new Vector<Handler>());
					if(handlers!=null){
						handlers.add(handler);
						return;
					}
				}
				ImgUtil.downImg(imgURL);
				Vector<Handler> handlers;
				synchronized (ImgShowUtil.imgDownMap) {
					handlers = ImgShowUtil.imgDownMap.remove(imgURL);
				}
				// The local file is read again after the download, with the same compression
				// bounds.
				bitmap=ImgUtil.fileNameToBitmap(imgName,compressW,compressH);
				
				if(handlers!=null){
					for(Handler h : handlers){
						h.obtainMessage(88).sendToTarget();
					}
				}
			}
			if(bitmap!=null){
				SoftReference<Bitmap> bsr=new SoftReference<Bitmap>(bitmap);
				cacheBitmap.put(imgName, bsr);
			}
			// Sent even when bitmap is null so the handler falls back to the default image.
			Message msg = new Message();
			msg.obj = bitmap;
			handler.sendMessage(msg);
		}
	}
}
