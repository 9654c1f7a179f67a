/*
 * Paints filled circles onto a transparent overlay above the working photo wherever the user
 * touches, then saves the view and opens Booth_4. initPhoto loads the photo as the ImageView
 * background and creates an overlay bitmap of the same size with a Canvas on it. onTouch stores a
 * position and calls onDraw, which draws through that Canvas and invalidates the view. The SeekBar
 * value sets both the circle radius and the offset of its centre.
 */
package app.brilator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.brilator.common.Constants;
import app.brilator.common.Utils;

public class Booth_3 extends Activity implements OnTouchListener{

	public static Booth_3 instance = null;
	
	ImageView imgPhoto = null;
	Button btnNext = null;
	Button btnBack = null;
	
	/**
	 * Range 0 to 30, starting at 15; it is read on each touch, so a change takes effect on the
	 * next event.
	 */
	SeekBar seekErase = null;
	
	Canvas paintBoard = null;
	Bitmap bitmap = null;
	Bitmap photo = null;
	Paint paint = new Paint();
	
	/**
	 * Circle centre in overlay pixels, written by onTouch just before onDraw reads it.
	 */
	int x, y;
	//default color is white
	int r = 255;
	int g = 255;
	int b = 255;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booth_3);
        
        imgPhoto = (ImageView)findViewById(R.id.imagePhoto);
		imgPhoto.setOnTouchListener(this);
		imgPhoto.setScaleType(ImageView.ScaleType.MATRIX);
        
        btnNext = (Button)this.findViewById(R.id.btnNext);
        btnBack = (Button)this.findViewById(R.id.btnBack);
        
        seekErase = (SeekBar)this.findViewById(R.id.seekErase);
        seekErase.setMax(30);
        seekErase.setProgress(15);
        
        initPhoto();
        initListener();
        instance = this;
    }
    
    private void initPhoto(){
    	float screenWidth, screenHeight;
		//Get dimension of screen
		Display display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		photo = Utils.getBitmapByPath(Constants.WORK_PHOTO_PATH, screenWidth, screenHeight);
		imgPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
		
		// The overlay is the ImageView's image, so circles drawn on it show above the photo
		// background.
		bitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_4444);
        bitmap.eraseColor(Color.TRANSPARENT);
        imgPhoto.setImageBitmap(bitmap);
    	paintBoard = new Canvas(bitmap);
    }
    
    private void initListener(){
    	btnNext.setOnClickListener(new OnClickListener() {
		
			public void onClick(View v) {
				gotoNext();
			}
			
		});
    	
    	btnBack.setOnClickListener(new OnClickListener() {
    		
			public void onClick(View v) {
				gotoBack();
			}
			
		});
    }
    
    private void gotoBack(){
    	this.finish();
    }
    
    private void gotoNext(){
    	// The view is saved before Booth_4 starts; this activity stays on the back stack.
    	Utils.savePhoto(imgPhoto);
    	Intent intent = new Intent(this, Booth_4.class);
		startActivity(intent);
    }
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		instance = null;
		unbindDrawables(findViewById(R.id.imagePhoto));
		System.gc();
	}
	/* 
	 * Release resources. 
	 */
	private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
        }
	}
    
	
	public boolean onTouch(View v, MotionEvent event){
		// Every touch action, including down, move and up, draws a circle; the centre is shifted
		// up and left by half the progress, so a touch at (100,200) with progress 15 gives centre
		// (93,193) and radius 15.
		x = (int) event.getX() - seekErase.getProgress()/2;
		y = (int) event.getY() - seekErase.getProgress()/2;
		onDraw(paintBoard);
		return true;
	}
	
	/**
	 * Called only from onTouch, not by the view system; invalidate makes the ImageView redraw the
	 * changed overlay.
	 */
	public void onDraw(Canvas canvas){
		paint.setARGB(255, r, g, b);
		canvas.drawCircle(x, y, seekErase.getProgress(), paint);
		imgPhoto.invalidate();
	}
	
}
