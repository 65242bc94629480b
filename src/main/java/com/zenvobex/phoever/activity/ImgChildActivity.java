/*
 * Lets the user pick photos from a grid, whose paths arrive in the "data" extra, into the shared
 * MyApplication.imgList. Message 113 carries a path, and confirming the dialog appends it while
 * fewer than 24 are chosen. At exactly 24 the continue button appears. A tap starts a worker
 * thread that compresses each photo, copies it to IMGCACHE/phoever as 1.jpg to 24.jpg, appends
 * those paths to imgList_new and posts 112. That message opens CurlActivity. Progress reaches the
 * main thread as 114 messages.
 */
package com.zenvobex.phoever.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenvobex.phoever.MyApplication;
import com.zenvobex.phoever.R;
import com.zenvobex.phoever.adapter.ImgChildAdapter;
import com.zenvobex.phoever.view.ImgChildDialog;
import com.zenvobex.phoever.view.curl.UploadPhotosDialog;

import frame.imgtools.ImgUtil;
import frame.util.FileUtil;
import frame.util.LocalStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ImgChildActivity extends BaseActivity {

	private GridView groupGv;
	private ImgChildAdapter adapter;
	private List<String> list;
	private ImgChildDialog dialog;
	private String valie;
	private ImageView return_img;
	private Button xiaBtn;
	private UploadPhotosDialog photosDialog;
	/**
	 * Set when the worker starts and not cleared anywhere in this class.
	 */
	private Boolean diaShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cx_img_child);

		list = getIntent().getStringArrayListExtra("data");
		dialog = new ImgChildDialog(R.style.Dialog, getThis());
		photosDialog = new UploadPhotosDialog(R.style.Dialog, getThis(),
				1000, 2);
		find();
		groupGv.setAdapter(new ImgChildAdapter(getThis(), handler, list));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the continue button on return only when exactly 24 photos are chosen; find hides
		// it to begin with.
		if(MyApplication.imgList != null){
			if(MyApplication.imgList.size()==24){
				xiaBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	private void find() {
		groupGv = (GridView) findViewById(R.id.img_child_gv);
		return_img = (ImageView) findViewById(R.id.img_child_return_img);

		return_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		xiaBtn = (Button) findViewById(R.id.img_child_xia_btn);
		
		xiaBtn.setVisibility(View.GONE);
		
		xiaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				photosDialog.show();
				// Progress bounds are size*15 and (size+1)*15: 0 and 15 before any photo is
				// prepared, 360 and 375 once all 24 are.
				photosDialog.fit(MyApplication.imgList_new.size() * 15,
						(MyApplication.imgList_new.size() + 1) * 15);
				// diaShow keeps repeated taps from starting a second worker thread. The dialog
				// still reopens on each tap while the photos are prepared.
				if (diaShow && MyApplication.imgList_new.size() >= 24) {
					// the photos are ready from an earlier tap: the book opens again
					photosDialog.dismiss();
					handler.obtainMessage(112).sendToTarget();
				} else if (!diaShow) {
					diaShow = true;
					LocalStore.putBoolean("shangchuan", false);
					new Thread() {
						@Override
						public void run() {
							// 删除并重建输出目录
							File file = new File(
									MyApplication.IMGCACHE + "/phoever");
							if (file.exists()) {
								file.delete();
							}
							file.mkdirs();
							File outputFile;
							// Each photo, in order, is copied from its compressed file if
							// doCompress wrote one, and from the original otherwise. It is saved
							// as (i+1).jpg, so names run from 1 to 24, and message 114 carries i
							// in arg2.
							for (int i = 0; i < 24; i++) {
								handler.obtainMessage(114, 0, i).sendToTarget();
								outputFile = null;
								try {
									String outputFileName = doCompress(i);

									if (StringUtils.isNotBlank(outputFileName)) {
										outputFile = new File(outputFileName);
									}
									if (outputFile == null
											|| !outputFile.exists()) {
										outputFile = new File(
												MyApplication.imgList.get(i));
									}
									FileUtil.copyFile(
											outputFile,
											new File(MyApplication.IMGCACHE
													+ "/phoever/" + (i + 1)
													+ ".jpg"));
								} catch (IOException e1) {
									// A failed copy is only logged; the loop goes on, and the path
									// is still added below.
									e1.printStackTrace();
								}

							}
							// Appended after whatever imgList_new already holds.
							for (int i = 1; i <= 24; i++) {
								MyApplication.imgList_new.add(
										MyApplication.IMGCACHE + "/phoever/"
												+ i + ".jpg");
							}
							photosDialog.dismiss();
							handler.obtainMessage(112).sendToTarget();

						}
					}.start();
				}

			}
		});

	}

	/**
	 * Returns the path of a smaller JPEG named after the position in IMGCACHE. It returns null,
	 * and the caller copies the original, in four cases: the file is under 1000 KB, both attempts
	 * come out empty, both come out larger than the source, or any step throws.
	 */
	private String doCompress(int position) {
		String outputFileName = null;
		List<String> list = MyApplication.imgList;
		File pfFile = new File(list.get(position));
		// Size in KB rounded up: 1025 bytes gives 1024/1024+1 = 2.
		int beforeLen = (int) ((pfFile.length() - 1) / 1024 + 1);
		int quality;
		Log.e("before compress", beforeLen + "kb");
		// Bigger files get lower JPEG quality: 2500 KB falls in the 2000 to 2999 band and uses 50,
		// and 8000 KB or more uses 10.
		if (beforeLen >= 1000) {
			if (beforeLen < 2000) {
				quality = 70;
			} else if (beforeLen < 3000) {
				quality = 50;
			} else if (beforeLen < 4000) {
				quality = 35;
			} else if (beforeLen < 5000) {
				quality = 25;
			} else if (beforeLen < 6000) {
				quality = 20;
			} else if (beforeLen < 7000) {
				quality = 15;
			} else if (beforeLen < 8000) {
				quality = 12;
			} else {
				quality = 10;
			}
			Bitmap bitmap = null;
			try {
				int afterLen = 0;
				try {
					File pcompFile = new File(MyApplication.IMGCACHE,
							position + ".jpg");
					if (!pcompFile.exists()) {
						pcompFile.getParentFile().mkdirs();
						pcompFile.createNewFile();
					}
					bitmap = ImgUtil.decodeFileScale(pfFile, 0);
					FileOutputStream out;
					if (bitmap != null) {
						Log.e("quality", quality + "");
						out = new FileOutputStream(pcompFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
						out.close();
						afterLen = (int) ((pcompFile.length() - 1) / 1024 + 1);
						Log.e("after quality compress", afterLen + "kb");
					}
					// afterLen stays 0 when the first decode fails. Either that or a larger result
					// leads to a second try, which decodes within 720 by 1280 and re-encodes at
					// the same quality into a fresh file.
					if (afterLen == 0 || afterLen > beforeLen) {
						Log.e("quality compress fail", "use dimen compress");
						// use dimen compress
						recycle(bitmap);
						bitmap = ImgUtil.filePathToBitmap(list.get(position),
								720, 1280);
						if (pcompFile.exists()) {
							pcompFile.delete();
						}
						pcompFile.createNewFile();
						out = new FileOutputStream(pcompFile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
						out.close();
						afterLen = (int) ((pcompFile.length() - 1) / 1024 + 1);
						Log.e("after dimen compress", afterLen + "kb");

						if (afterLen == 0 || afterLen > beforeLen) {
							return null;
						}
					}
					outputFileName = pcompFile.getPath();
				} catch (Exception e) {
					// Any exception leaves outputFileName null, so the original is copied instead.
					Log.e("", "图片解析失败");
				}
			} finally {
				// Recycles whichever bitmap was decoded last, on success and on failure.
				recycle(bitmap);
			}
		}
		return outputFileName;
	}

	private void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * Created on the main thread, so every case here runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 111:

				if (MyApplication.imgList != null) {

					if (MyApplication.imgList.size() == 24) {
						xiaBtn.setVisibility(View.VISIBLE);

					} else {
						xiaBtn.setVisibility(View.GONE);
					}
				}
				break;

			case 112:
				dismissDialog();
				showToast("进行下一步操作");
				Intent mIntent = new Intent(ImgChildActivity.this,
						CurlActivity.class);
				// The cast requires imgList_new to be an ArrayList.
				mIntent.putStringArrayListExtra("data",
						(ArrayList<String>) MyApplication.imgList_new);
				startActivity(mIntent);

				break;
			case 113:
				// Kept in a field because the confirm listener, installed anew for each message,
				// reads it later.
				valie = (String) msg.obj;
				dialog.show();
				dialog.setConfirmClickListener(new ImgChildDialog.ConfirmClickListener() {

					@Override
					public void onConfirm() {

						// Appends only while fewer than 24 are chosen, then rebuilds the grid
						// adapter from the same data list.
						if (MyApplication.imgList.size() < 24) {
							MyApplication.imgList.add(valie);
							handler.obtainMessage(111).sendToTarget();
							groupGv.setAdapter(new ImgChildAdapter(getThis(),
									handler, list));
						}
					}
				});
				break;
			case 114:
				int index = msg.arg2;
				// Index 5, for example, gives the range 75 to 90.
				photosDialog.fit(index * 15, (index + 1) * 15);

				break;
			}

		}

	};
}
