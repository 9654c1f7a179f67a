/*
 * Lets the user pick a kit image and lay it over a working photo, then move, pinch-scale and
 * rotate that layer before saving and moving on to Booth_3. onCreate looks up every view, loads
 * the photo as the ImageView background, builds a transparent overlay bitmap as the ImageView's
 * image, shows the first group of kit buttons and wires all listeners. Six flag buttons swap which
 * group of kit buttons sits in the clothes strip; each kit button loads a drawable into cloth and
 * redraws the overlay through setPhoto and drawPhoto. Touches change matrix, which is applied only
 * to the overlay image, so the photo background stays put while the kit layer moves.
 */
package app.brilator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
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
import android.widget.LinearLayout;

import app.brilator.common.Constants;
import app.brilator.common.Utils;

/**
 * The activity is also the touch listener of imgPhoto, so onTouch below receives every gesture on
 * the picture.
 */
public class Booth_2 extends Activity implements OnTouchListener{

	/**
	 * Points at the live activity from the end of onCreate until onDestroy clears it; it is null
	 * before and after that.
	 */
	public static Booth_2 instance = null;
	
	/**
	 * Horizontal strip whose children are replaced by initCloths, so it holds the kit buttons of
	 * one group at a time.
	 */
	LinearLayout clothes;
	ImageView imgPhoto = null;
	Button btnFlag1 = null;
	Button btnFlag2 = null;
	Button btnFlag3 = null;
	Button btnFlag4 = null;
	Button btnFlag5 = null;
	Button btnFlag6 = null;
	
	Button btnvalencia = null;
	Button btnbarza = null;
	Button btnatleticomadrid = null;
	Button btnrealmadrid = null;
	Button btnceltic = null;
	Button btnbenfica = null;
	Button btnajax = null;
	Button btnporto = null;
	Button btnjuventus = null;
	Button btnintermilan = null;
	Button btnroma = null;
	Button btnmilan = null;
	Button btnschalke = null;
	Button btndortmund = null;
	Button btnbayernmunchen = null;
	Button btnwerderbremen = null;
	Button btnpsg = null;
	Button btnmarseille = null;
	Button btnnewcastleunited = null;
	Button btnmanchesterunited = null;
	Button btnmanchestercity = null;
	Button btnliverpool = null;
	Button btneverton = null;
	Button btnarsenal = null;
	Button btnchelsea = null;
	
	Button btnNext = null;
	Button btnBack = null;
	
	/**
	 * Current transform of the overlay image; savedMatrix keeps the transform from the start of a
	 * gesture so each move is applied to that snapshot instead of piling up on the previous move.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	
	/**
	 * Gesture state: DRAG after one finger goes down, ZOOM after a second one, NONE after any
	 * finger lifts.
	 */
	int mode = NONE;
	
	// Remember some things for zooming
	PointF start = new PointF();
	/**
	 * Midpoint between the two fingers when the second one touched down; it stays the fixed pivot
	 * for scaling during that gesture.
	 */
	PointF mid = new PointF();
	/**
	 * Finger spacing when the pinch started; the scale factor is the current spacing divided by
	 * it.
	 */
	float oldDist = 1f;
	/**
	 * Set to an array when a pinch starts and to null on down or up; ACTION_MOVE only checks
	 * whether it is null to decide whether to rotate.
	 */
	float[] lastEvent = null;
	/**
	 * Angle from Utils.rotation when the pinch began; the change newRot - oldRot is passed to
	 * postRotate as degrees.
	 */
	float oldRot = 0f;
	float newRot = 0f;
	
	static final int NONE = 0;
	static final int DRAG = 1; 
	static final int ZOOM = 2;
	
	/**
	 * Canvas over bitmap, rebuilt by setPhoto; drawPhoto paints the kit through it.
	 */
	Canvas paintBoard = null;
	/**
	 * Transparent overlay the same size as photo, shown as the ImageView's image above the photo
	 * background.
	 */
	Bitmap bitmap = null;
	Bitmap photo = null;
	/**
	 * Kit image chosen last; it is null until a kit button is pressed, and while null drawPhoto
	 * draws nothing.
	 */
	Bitmap cloth = null;
	
	Paint paint = new Paint();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booth_2);
        
        clothes = (LinearLayout)this.findViewById(R.id.clothes);
        imgPhoto = (ImageView)findViewById(R.id.imagePhoto);
		imgPhoto.setOnTouchListener(this);
		imgPhoto.setScaleType(ImageView.ScaleType.MATRIX);
        
        btnNext = (Button)this.findViewById(R.id.btnNext);
        btnBack = (Button)this.findViewById(R.id.btnBack);
        
        btnFlag1 = (Button)this.findViewById(R.id.flag1);
        btnFlag2 = (Button)this.findViewById(R.id.flag2);
        btnFlag3 = (Button)this.findViewById(R.id.flag3);
        btnFlag4 = (Button)this.findViewById(R.id.flag4);
        btnFlag5 = (Button)this.findViewById(R.id.flag5);
        btnFlag6 = (Button)this.findViewById(R.id.flag6);
        
        btnvalencia = (Button)this.findViewById(R.id.btnvalencia);
        btnbarza = (Button)this.findViewById(R.id.btnbarza);
        btnatleticomadrid = (Button)this.findViewById(R.id.btnatleticomadrid);
        btnrealmadrid = (Button)this.findViewById(R.id.btnrealmadrid);
        
        btnceltic = (Button)this.findViewById(R.id.btnceltic);
        btnbenfica = (Button)this.findViewById(R.id.btnbenfica);
        btnajax = (Button)this.findViewById(R.id.btnajax);
        btnporto = (Button)this.findViewById(R.id.btnporto);
        
        btnjuventus = (Button)this.findViewById(R.id.btnjuventus);
        btnintermilan = (Button)this.findViewById(R.id.btnintermilan);
        btnroma = (Button)this.findViewById(R.id.btnroma);
        btnmilan = (Button)this.findViewById(R.id.btnmilan);
        
        btnschalke = (Button)this.findViewById(R.id.btnschalke);
        btndortmund = (Button)this.findViewById(R.id.btndortmund);
        btnbayernmunchen = (Button)this.findViewById(R.id.btnbayernmunchen);
        btnwerderbremen = (Button)this.findViewById(R.id.btnwerderbremen);
        
        btnpsg = (Button)this.findViewById(R.id.btnpsg);
        btnmarseille = (Button)this.findViewById(R.id.btnmarseille);
        
        btnnewcastleunited = (Button)this.findViewById(R.id.btnnewcastleunited);
        btnmanchesterunited = (Button)this.findViewById(R.id.btnmanchesterunited);
        btnmanchestercity = (Button)this.findViewById(R.id.btnmanchestercity);
        btnliverpool = (Button)this.findViewById(R.id.btnliverpool);
        btneverton = (Button)this.findViewById(R.id.btneverton);
        btnarsenal = (Button)this.findViewById(R.id.btnarsenal);
        btnchelsea = (Button)this.findViewById(R.id.btnchelsea);
        
        // Order matters: initPhoto must create the overlay before anything is drawn, initCloths(1)
        // fills the strip with the first group, and instance is set only once setup is done.
        initPhoto();
        initCloths(1);
        initListener();
        instance = this;
    }
    
    private void initPhoto(){
    	float screenWidth, screenHeight;
		//Get dimension of screen
		Display display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		
		// The working photo is decoded from Constants.WORK_PHOTO_PATH with the screen size passed
		// along; the overlay takes its size from the result.
		photo = Utils.getBitmapByPath(Constants.WORK_PHOTO_PATH, screenWidth, screenHeight);
		// The photo goes in the background, not the image, so setImageMatrix in onTouch never
		// moves it.
		imgPhoto.setBackgroundDrawable(new BitmapDrawable(getResources(), photo));
		
		setPhoto();
    }
    
    //draw cloth on a transparent overlay above the photo
    private void setPhoto(){
    	// The overlay is allocated once and reused; later calls only clear it, so its size stays
    	// that of the first photo.
    	if(bitmap == null){
    		bitmap = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_4444);
    	}
        // Clearing to transparent removes the previous kit before the new one is drawn, so one kit
        // shows at a time.
        bitmap.eraseColor(Color.TRANSPARENT);
    	
        imgPhoto.setImageBitmap(bitmap);
    	// A new Canvas is made on each call, but it still targets the same bitmap.
    	paintBoard = new Canvas(bitmap);
    	
    	drawPhoto();
    }

	/**
	 * Fills the clothes strip with the kit buttons of group action, 1 to 6, matching btnFlag1 to
	 * btnFlag6; any other value leaves the strip empty.
	 */
	private void initCloths(int action){
    	// Children must be removed first, because Android refuses to add a view that already has a
    	// parent, and the old group has to go anyway.
    	format();
    	
    	if(action == 1){
    		clothes.addView(btnnewcastleunited);
        	clothes.addView(btnmanchesterunited);
        	clothes.addView(btnmanchestercity);
        	clothes.addView(btnliverpool);
        	clothes.addView(btneverton);
        	clothes.addView(btnarsenal);
        	clothes.addView(btnchelsea);
    	}else if(action == 2){
        	clothes.addView(btnvalencia);
        	clothes.addView(btnbarza);
        	clothes.addView(btnatleticomadrid);
        	clothes.addView(btnrealmadrid);
    	}else if(action == 3){
        	clothes.addView(btnschalke);
        	clothes.addView(btndortmund);
        	clothes.addView(btnbayernmunchen);
        	clothes.addView(btnwerderbremen);
    	}else if(action == 4){
        	clothes.addView(btnjuventus);
        	clothes.addView(btnintermilan);
        	clothes.addView(btnroma);
        	clothes.addView(btnmilan);
    	}else if(action == 5){
        	clothes.addView(btnpsg);
        	clothes.addView(btnmarseille);
    	}else if(action == 6){
        	clothes.addView(btnceltic);
        	clothes.addView(btnbenfica);
        	clothes.addView(btnajax);
        	clothes.addView(btnporto);
    	}
    }
    
    /**
     * Each listener is an anonymous class: flags call initCloths with their number, kit buttons
     * call setCloth with one drawable id, and Next and Back navigate.
     */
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
    	
    	btnFlag1.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				initCloths(1);
			}
			
		});
    	
    	btnFlag2.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				initCloths(2);
			}
			
		});
    	
    	btnFlag3.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				initCloths(3);
			}
			
		});
    	
    	btnFlag4.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				initCloths(4);
			}
			
		});
    	
    	btnFlag5.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				initCloths(5);
			}
			
		});
    	
    	btnFlag6.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				initCloths(6);
			}
			
		});
    	
    	btnvalencia.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.valencia);
			}
			
		});
		
		btnbarza.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.barza);
			}
			
		});
		
		btnatleticomadrid.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.atleticomadrid);
			}
			
		});
		
		btnrealmadrid.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.realmadrid);
			}
			
		});
		
		btnceltic.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.celtic);
			}
			
		});
		
		btnbenfica.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.benfica);
			}
			
		});
		
		btnajax.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.ajax);
			}
			
		});
		
		btnporto.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.porto);
			}
			
		});
		
		btnjuventus.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.juventus);
			}
			
		});
		
		btnintermilan.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.intermilan);
			}
			
		});
		
		btnroma.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.roma);
			}
			
		});
		
		btnmilan.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.milan);
			}
			
		});
		
    	btnschalke.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.schalke);
			}
			
		});
    	
    	btndortmund.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.dortmund);
			}
			
		});
		
		btnbayernmunchen.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.bayernmunchen);
			}
			
		});
		
		btnwerderbremen.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.werderbremen);
			}
			
		});
		
		btnpsg.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.psg);
			}
			
		});
		
		btnmarseille.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.marseille);
			}
			
		});
		
    	btnnewcastleunited.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.newcastleunited);
			}
			
		});
    	
    	btnmanchesterunited.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.manchesterunited);
			}
			
		});
		
		btnmanchestercity.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.manchestercity);
			}
			
		});
		
		btnliverpool.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.liverpool);
			}
			
		});
		
		btneverton.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.everton);
			}
			
		});
		
		btnarsenal.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.arsenal);
			}
			
		});
		
    	btnchelsea.setOnClickListener(new OnClickListener(){
    		
			public void onClick(View v) {
				setCloth(R.drawable.chelsea);
			}
			
		});
    }
	
	private void gotoBack(){
    	this.finish();
    }
    
    private void gotoNext(){
    	// The ImageView is saved before the next screen starts; this activity is not finished, so
    	// Back from Booth_3 returns here.
    	Utils.savePhoto(imgPhoto);
    	Intent intent = new Intent(this, Booth_3.class);
		startActivity(intent);
    }
    
    private void format(){
    	clothes.removeAllViews();
    }
    
    @Override
	protected void onDestroy(){
		super.onDestroy();
		instance = null;
		// Only the photo view is passed; it is an ImageView, so unbindDrawables just detaches its
		// background callback and does not recurse.
		unbindDrawables(findViewById(R.id.imagePhoto));
		System.gc();
	}
	/* 
	 * Release resources. 
	 */
	private void unbindDrawables(View view) {
        // Detaching the callback stops the drawable from keeping a reference back to the view
        // after the activity is gone.
        if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
        }
        // Groups are walked depth first and then emptied.
        if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                        unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
        }
	}
    
	
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// The scale type is reset on every event so setImageMatrix below always takes effect.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		// Handle touch events here...
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Snapshot the transform and the touch point; drag moves are measured from here.
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A pinch starts: spacing, pivot and angle are all recorded against the same snapshot.
			oldDist = spacing(event);
			savedMatrix.set(matrix);
			midPoint(mid, event);
			mode = ZOOM;
			lastEvent = new float[4];
			lastEvent[0] = event.getX(0);
			lastEvent[1] = event.getX(1);
			lastEvent[2] = event.getY(0);
			lastEvent[3] = event.getY(1);
			oldRot = Utils.rotation(event);
			break;
		case MotionEvent.ACTION_UP:
		// Lifting any finger ends the gesture; a finger left down does nothing until a new down
		// event starts another one.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			lastEvent = null;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drag example: start (100,100) and finger now at (130,90) give postTranslate(30,-10)
			// on top of the snapshot.
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - start.x, event.getY()
						- start.y); // create the transformation in the matrix
									// of points
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				matrix.set(savedMatrix);
				// Spacings of 10 pixels or less are ignored so tiny distances give no extreme
				// factors; oldDist 100 and newDist 150 give scale 1.5 around mid.
				if (newDist > 10f) {
					float scale = (newDist / oldDist); // setting the scaling of
														// the
														// matrix...if scale >
														// 1
														// means
														// zoom in...if scale <
														// 1
														// means
														// zoom
														// out
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
				// Rotation pivots on the view centre, not the finger midpoint, and is applied
				// after the scaling.
				if (lastEvent != null) {
					newRot = Utils.rotation(event);
					float r = newRot - oldRot;
					matrix.postRotate(r, imgPhoto.getMeasuredWidth() / 2,
							imgPhoto.getMeasuredHeight() / 2);
				}

			}
			break;
		}

		// Runs for every event, including ones that left matrix unchanged.
		view.setImageMatrix(matrix); // display the transformation on screen
		// Returning true keeps the rest of the gesture's events coming to this view.
		return true; // indicate event was handled
	}

	/*
	 * --------------------------------------------------------------------------
	 * Method: spacing Parameters: MotionEvent Returns: float Description: checks
	 * the spacing between the two fingers on touch
	 * ----------------------------------------------------------------------
	 */

	private float spacing(MotionEvent event) {
		// Uses pointers 0 and 1 only; fingers at (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	
	/**
	 * Writes into the given point instead of returning a new one; fingers at (0,0) and (30,40)
	 * give (15,20).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
	
	private void drawPhoto(){
		if(cloth != null){
			// Centres the kit on the overlay; the integer division happens before the float
			// conversion, so photo width 480 and kit width 301 give 179/2 = 89. A kit larger than
			// the photo gets a negative offset and is cut off on both sides.
			float translateX = (photo.getWidth() - cloth.getWidth())/2;
			float translateY = (photo.getHeight() - cloth.getHeight())/2;
			paintBoard.drawBitmap(cloth, translateX, translateY, paint);
		}
	}
	
	private void setCloth(int id){
		// Replaces the single current kit; setPhoto then clears the overlay and draws it.
		cloth = getBitmapFromDrawableId(id);
		
		setPhoto();
	}
	
	/**
	 * Returns the bitmap of a bitmap drawable resource, or null if the lookup or cast throws; a
	 * null result leaves the overlay cleared with no kit drawn.
	 */
	public Bitmap getBitmapFromDrawableId(int drawableId)
    {
		Bitmap bitmap = null;
        
		try{
        	BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(drawableId);
        	bitmap = drawable.getBitmap();
		}
        catch(Exception e){
        	e.printStackTrace();
        }
       
    	return bitmap;
    }
}
