/*
 * Shows an image file, whose path comes from the intent extra "data", in a zoomable view.
 * initViews closes the screen when the path is missing and otherwise decodes it on a new thread
 * through LoadImageRunnable. Decoding downsamples to roughly 300 pixels high. The save button runs
 * SaveImageTask, and onDestroy recycles the bitmap.
 */
package com.caldelor.xdy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.caldelor.xdy.view.ImageZoomView;
import com.caldelor.xdy.view.SimpleZoomListener;
import com.caldelor.xdy.view.ZoomHelper;

public class ImageActivity extends BaseActivity{
	
	String imagePath ;
	Bitmap bitmap;
	ImageZoomView zoomView;
	ZoomHelper zoomObservable;
	SimpleZoomListener zoomListener;

	private Button saveButton;
	private Button closeButton;
	
	Handler imageHandler = new ImageZoomHandler(ImageActivity.this);

	
	/**
	 * The first decode only reads the size; the sample size is height over 300, truncated. For
	 * example 1200 gives 4, about 300 high, and 200 gives 0, which is raised to 1.
	 */
	final Bitmap decodeSampledBitmap(String imagePath){					
		 	final BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(imagePath, options);
	        options.inJustDecodeBounds = false;
	        // 按高度约300像素缩小采样
	        options.inSampleSize =(int)(options.outHeight / 300.0f);	        
	        if(options.inSampleSize<=0){
	        	options.inSampleSize = 1;
	        }
	        return BitmapFactory.decodeFile(imagePath, options);					
	}
		
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// The bitmap is null if loading never finished, so it is recycled only when set.
		if(bitmap != null){			
			bitmap.recycle();
		}
		
	}
	
	final void resetZoom() {
		
		// A pan of 0.5 on both axes centres the image, and zoom 1 is the unscaled view; observers
		// are notified to redraw.
		zoomObservable.setPanX(0.5f);
		zoomObservable.setPanY(0.5f);
		zoomObservable.setZoom(1);
		zoomObservable.notifyObservers();
	}
	@Override
	protected void bindListeners() {
		closeButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_close:
				finish();
				break;
			case R.id.btn_sav:	
				new SaveImageTask(ImageActivity.this).execute();				
				break;			
		}
		// Also passes every click on to the base class after handling it here.
		super.onClick(v);
	}
	@Override
	protected void initCallbacks() {
		
		
	}
	@Override
	protected void initViews() {
		zoomView = (ImageZoomView)findViewById(R.id.zoomView);
		saveButton = (Button)findViewById(R.id.btn_sav);
		closeButton = (Button)findViewById(R.id.btn_close);
		
		imagePath = getIntent().getStringExtra("data");
		
		// Without a path there is nothing to show, so the screen closes.
		if(imagePath == null){
			
			finish();
				 
		}else{
			
			Thread thread = new Thread(new LoadImageRunnable(this));
			thread.start();
		
		}		
	}


	@Override
	protected void initRequest() {
		
		
	}


	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_image);
		
	}

}
