/*
 * Shows the image at Var._uri in an image view and lets the user switch it between original,
 * grayscale and black-and-white renderings from ImageViewHelper_Effect, or turn it in 90-degree
 * steps. Each effect is drawn as the view's background while the view's image URI is cleared.
 * Rotation is kept as two static tap counters on ImageViewHelper_Effect, so it outlives this
 * instance until the back path resets those statics. On the checkmark the view is rendered to a
 * rotated bitmap, saved, and handed on through static fields (bitmapResized, Var._uri,
 * Var.iv_tranfer, Count) before FilterActivity opens.
 */
package com.telvinix.online.document.scanner.application;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvinix.online.document.scanner.application.Activity.FilterActivity;
import com.telvinix.online.document.scanner.application.Processing.Count;
import com.telvinix.online.document.scanner.application.Processing.ImageViewHelper_Effect;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class EffectActivity extends AppCompatActivity implements View.OnClickListener {
	RelativeLayout rel_image;
	ProgressDialog pd;
	/**
	 * Becomes true after the first effect or rotation. The rotate handlers use it to run
	 * btn_original_Click once before the first turn, and btn_original_Click uses it to pause only
	 * on its own first tap.
	 */
	private boolean first=false;
	/**
	 * Static so the task can write it on the UI thread in onPreExecute and read it in
	 * doInBackground.
	 */
	public static Bitmap bitmapResized;
	/**
	 * The values read in onCreate are 0, because views are not laid out yet at that point.
	 * addThumbToHs2 reassigns them before they are used.
	 */
	private int width = 0,height = 0;
	private boolean isA4 = false;
	private String jobID = "";
	ImageView iv;
	CommsEngine commsEngine;
	String scanText,responseString;
	private final String idol_ocr_service = "http://api.havenondemand.com/1/api/async/ocrdocument/v1";
	private final String idol_ocr_job_result = "https://api.havenondemand.com/1/job/result/";
	String path="";
	ImageView iv_original;
	ImageView iv_grayscale;
	ImageView iv_blackwhite;
	ImageView iv_rotateleft;
	ImageView iv_rotateright;
	ImageView iv_back;
	ImageView iv_done;
	/**
	 * Overwritten with the newest instance on each onCreate.
	 */
	public static Activity effect_activity;

	 @Override
     protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		 	setContentView(R.layout.activity_effect);
		 ConstantMethod.BottomNavigationColor(EffectActivity.this);
		 	effect_activity=this;

	      	// A VM policy built with no detect calls switches off every VM-policy check for the
	      	// process.
	      	StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
	      	StrictMode.setVmPolicy(builder.build());

		 	rel_image=findViewById(R.id.rel_image);
		 	iv_back=findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_back();
				}
			});
			
			iv_done=findViewById(R.id.iv_done);
			iv_done.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					btn_checkmark();
				}
			});
		 	
			iv_original=findViewById(R.id.iv_original);
			iv_original.setOnClickListener(this);
			
			iv_grayscale=findViewById(R.id.iv_grayscale);
			iv_grayscale.setOnClickListener(this);
			
			iv_blackwhite=findViewById(R.id.iv_blackwhite);
			iv_blackwhite.setOnClickListener(this);
			
			iv_rotateleft=findViewById(R.id.iv_rotateleft);
			iv_rotateleft.setOnClickListener(this);
			
			iv_rotateright=findViewById(R.id.iv_rotateright);
			iv_rotateright.setOnClickListener(this);
	       
	        iv = findViewById(R.id.imageView);

	        iv.setImageURI(Var._uri);
	        width=findViewById(R.id.imageView).getWidth();
	        height=findViewById(R.id.imageView).getHeight();
	 }

	/**
	 * Blocks the UI thread on get() until the helper task finishes. It then sets the original
	 * rendering as the background and clears the foreground image so that rendering is what shows.
	 */
	public void btn_original_Click() throws ExecutionException, InterruptedException {

		iv.buildDrawingCache();
		Bitmap bitmap = iv.getDrawingCache();

		bitmap = new ImageViewHelper_Effect().execute(bitmap).get();

		// When a rotate button is the first tap, it sets first before calling here, so this 500 ms
		// pause only happens when "original" itself is the first tap.
		if (!this.first) {
			this.first = !this.first;
			Thread.sleep(500);
		}

		BitmapDrawable background = new BitmapDrawable(getResources(), new ImageViewHelper_Effect().convertToOriginal(iv, EffectActivity.this));
		iv.setBackgroundDrawable(background);
		// Without clearing the URI, the loaded image would stay drawn on top of the new
		// background.
		iv.setImageURI(null);
	}

	public void btn_grayscale_Click() {
		new addeffect().execute();

	}

	public void btn_blackwhite_Click() {
		new bweffect().execute();
	}

	/**
	 * Rotation is recomputed from both counters rather than added to. For example, left=1 and
	 * right=2 gives -90 + 180 = 90 degrees.
	 */
	public void btn_rotateleft() throws ExecutionException, InterruptedException {
		if (!this.first) {
			this.first = !this.first;
			btn_original_Click();
		}
		ImageViewHelper_Effect.rotate_left=ImageViewHelper_Effect.rotate_left+1;

		iv.setRotation((ImageViewHelper_Effect.rotate_left * -90)+(ImageViewHelper_Effect.rotate_right * 90));
	}
	
	public void btn_rotateright() throws ExecutionException,
			InterruptedException {
		if (!this.first) {
			this.first = !this.first;
			btn_original_Click();
		}
		ImageViewHelper_Effect.rotate_right=ImageViewHelper_Effect.rotate_right+1;

		iv.setRotation((ImageViewHelper_Effect.rotate_left * -90)+(ImageViewHelper_Effect.rotate_right * 90));
	}
	
	public void btn_back() {
		onBackPressed();
	}
	
	/**
	 * If the view has no measured height, it is measured UNSPECIFIED and laid out at 0,0 at its
	 * natural size before drawing; otherwise it is drawn at its current size. Any exception,
	 * including from createBitmap on a zero width or height, yields null.
	 */
	public static Bitmap loadBitmapFromView(View v) {
        Bitmap b=null;
        try {
        if (v.getMeasuredHeight() <= 0) {
            	v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
                v.draw(c);
                
            }
        else
        	{
        	
	        b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	        Canvas c = new Canvas(b);
	        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	        v.draw(c);
        	}
	        
	        
        }catch(Exception e)
        {
        	e.printStackTrace();
        	b=null;
        }
        return b;
	}
	
	/**
	 * Everything runs on the UI thread: the dialog shows in onPreExecute, doInBackground returns
	 * at once, and the conversion happens in onPostExecute.
	 */
	private class bweffect extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(EffectActivity.this);
			pd.setMessage("Applying");
			pd.show();

			iv.buildDrawingCache();
			iv.getDrawingCache();
			
			
			// Marks that an effect has been applied, so a later rotation skips the initial
			// btn_original_Click.
			if (!first)
			{
				first = !first;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();

			BitmapDrawable background = new BitmapDrawable(getResources(),new ImageViewHelper_Effect().convertToBlackAndWhite(iv,EffectActivity.this));
			iv.setBackgroundDrawable(background);
	        iv.setImageURI(null);
		}

		@Override
		protected Void doInBackground(Void... params) {

		return null;
		}
		
	}
	
	/**
	 * Same flow as bweffect, but sets the grayscale rendering as the background.
	 */
	private class addeffect extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(EffectActivity.this);
			pd.setMessage("Applying");
			pd.show();

			iv.buildDrawingCache();
			iv.getDrawingCache();
			
			if (!first) {
				first = !first;
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			
			BitmapDrawable background = new BitmapDrawable(getResources(),new ImageViewHelper_Effect().convertToGrayScale(iv,EffectActivity.this));
			iv.setBackgroundDrawable(background);
	        iv.setImageURI(null);
		}

		@Override
		protected Void doInBackground(Void... params) {

		return null;
		}
		
	}

	/**
	 * Writes a lossless PNG (the quality value is ignored for PNG) and overwrites any file of the
	 * same name. When external storage is mounted, the file goes to a hidden .TempDir at its root;
	 * otherwise it goes to the app's private directory from getDir. Write errors are only logged,
	 * so the caller gets no signal.
	 */
	public void saveImg(Bitmap bitmap,String fileName) {
		String savedImagePath = null;
		File myDir=null;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			myDir = new File(Environment.getExternalStorageDirectory()+ "/.TempDir");
	        if (!myDir.exists()) {
	        	myDir.mkdirs();
	        }   
		}
		else
		{
			myDir=  this.getDir(".TempDir", Context.MODE_PRIVATE);
		}
	 
	    savedImagePath = myDir.toString() + "/"+fileName;
	    try (FileOutputStream fos = new FileOutputStream(savedImagePath);
	         BufferedOutputStream oStream = new BufferedOutputStream(fos)) {
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
	        oStream.flush();
	    } catch (FileNotFoundException e) {
	        Log.w("TAG", "Error saving image file: " + e.getMessage());
	    } catch (IOException e) {
	         Log.w("TAG", "Error saving image file: " + e.getMessage());
	    }
	}

	public Uri getImageUri(Context inContext, Bitmap inImage) {
		Bitmap OutImage = Bitmap.createBitmap(inImage);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		// Each call adds a new image to the shared MediaStore with the title "Title". If the
		// insert fails, it returns null.
		String pathtemp = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), OutImage, "Title", null);
		return pathtemp == null ? null : Uri.parse(pathtemp);
	}

	public void btn_checkmark()
	{
		new addThumbToHs2().execute();
	}

	/**
	 * onPreExecute captures the final bitmap on the UI thread, doInBackground saves and publishes
	 * it, and onPostExecute opens the filter screen. AsyncTask's order guarantees bitmapResized is
	 * set before doInBackground reads it.
	 */
	private class addThumbToHs2 extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(EffectActivity.this);
			pd.setMessage("Applying");
			pd.show();

			// The shown views are read and drawn here, on the UI thread; the background saves the
			// result.
			rel_image=findViewById(R.id.rel_image);

			iv=findViewById(R.id.imageView);

			if (!isA4)
			{
				width = rel_image.getWidth();
				height = rel_image.getHeight();

			}
			else
			{
				// A4 page width in points, height keeps the layout's aspect ratio
				width = 595;
				// For example, a 1080x1920 layout gives 1920 * 595 / 1080 = 1057.7, which
				// truncates to 1057.
				height = (int)((double) rel_image.getHeight() * 595.0 / rel_image.getWidth());
			}

			Drawable bgDrawable = rel_image.getBackground();
			Bitmap bitmap;
			try {
				// A background that is not a BitmapDrawable throws ClassCastException, and a null
				// background throws NullPointerException; both fall back to the layout's drawing
				// cache.
				bitmap = ((BitmapDrawable) bgDrawable).getBitmap();
			}catch (Exception e)
			{
				rel_image.buildDrawingCache(true);
				bitmap = rel_image.getDrawingCache(true);
			}

			bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, false);

			// View.draw paints the background too, so this captures whichever effect was set.
			bitmapResized=loadBitmapFromView(iv);
			Matrix matrix = new Matrix();
			// The view's rotation property is applied by its parent, not by draw(). It is
			// therefore baked into the pixels here; a -90 turn makes a w x h bitmap h x w.
			matrix.postRotate(iv.getRotation());
			bitmapResized = Bitmap.createBitmap(bitmapResized, 0, 0, bitmapResized.getWidth(), bitmapResized.getHeight(), matrix, true);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			FilterScreen();
		}

		@Override
		protected Void doInBackground(Void... params) {
			saveImg(bitmapResized,"Imagepdf.png");

			Var.iv_tranfer = new ImageView(EffectActivity.this);
			Var.iv_tranfer.setImageURI(getImageUri(EffectActivity.this, bitmapResized));

			// Each getImageUri call inserts its own MediaStore entry, so Var.iv_tranfer and
			// Var._uri point at two separate copies.
			Var._uri = getImageUri(EffectActivity.this,bitmapResized);

			Var.iv_tranfer.setRotation(rel_image.getRotation());

			// Only BackScreen zeroes the counters on ImageViewHelper_Effect, so after this copy
			// both places hold the same counts.
			Count.rotate_left=ImageViewHelper_Effect.rotate_left;
			Count.rotate_right=ImageViewHelper_Effect.rotate_right;

			return null;
		}

	}


	/**
	 * Handles the five effect and rotate buttons by id; back and done have their own listeners.
	 * Checked exceptions from the blocking get() and sleep are printed and not rethrown.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
			case R.id.iv_original:
				try {
					btn_original_Click();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			case R.id.iv_grayscale:
				btn_grayscale_Click();
				break;

			case R.id.iv_blackwhite:
				btn_blackwhite_Click();
				break;

			case R.id.iv_rotateleft:
				try {
					btn_rotateleft();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;

			case R.id.iv_rotateright:
				try {
					btn_rotateright();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
		}
	}


	/**
	 * Does not call super; BackScreen closes the activity itself with finish().
	 */
	@Override
	public void onBackPressed() {
		BackScreen();
	}

	/**
	 * Clears the static effect state so the next time this screen opens it starts with no rotation
	 * and no cached renderings.
	 */
	private void BackScreen() {
		ImageViewHelper_Effect.bw=null;
		ImageViewHelper_Effect.bw_left=null;
		ImageViewHelper_Effect.rotate_left=0;
		ImageViewHelper_Effect.rotate_right=0;
		ImageViewHelper_Effect.gc=null;
		ImageViewHelper_Effect.ori=null;
		ImageViewHelper_Effect.original_save=null;
		ImageViewHelper_Effect.status=-1;
		finish();
	}

	/**
	 * This activity is not finished, so going back from the filter screen returns here with the
	 * current effect and rotation still shown.
	 */
	private void FilterScreen() {
		Intent intent = new Intent(EffectActivity.this, FilterActivity.class);
		startActivity(intent);

	}

}
