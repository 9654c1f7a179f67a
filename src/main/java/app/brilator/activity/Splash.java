/*
 * Shows a splash screen. It starts an ad session with a fullscreen ad, then starts two timers: one
 * swaps the animation image every 2 seconds and one toggles the tab image every second. Timer
 * tasks run off the main thread, so each view change is posted through runOnUiThread. Tapping the
 * content opens Home, and onDestroy releases the drawables and cancels both timers.
 */
package app.brilator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.brilator.common.Utils;

import com.revmob.RevMob;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {
	ImageView imgAnimation, imgTab;
	Timer timerAnim, timerTab;
	LinearLayout content;

	private static String APPLICATION_ID = "YOUR_REVMOB_APP_ID";
	private RevMob revmob;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		content = (LinearLayout) findViewById(R.id.content);

		imgAnimation = (ImageView) findViewById(R.id.imageAnim);
		imgTab = (ImageView) findViewById(R.id.imageTab);

		revmob = RevMob.start(this, APPLICATION_ID);
		revmob.showFullscreenAd(this);

		initListener();
		createAnimDetectTimer();
		createTabDetectTimer();
	}

	private void initListener() {
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHome();
			}
		});
	}

	private void createAnimDetectTimer() {
		timerAnim = new Timer();
		// The first tick comes after 2000 ms and then every 2000 ms: cover_anim_0 shows at 2 s,
		// cover_anim_1 at 4 s, cover_anim_2 at 6 s, and cover_anim_0 again at 8 s.
		timerAnim.scheduleAtFixedRate(new TimerTask() {
			int animIndex = 0;
			String animName = "";

			@Override
			public void run() {

				animName = String.format("cover_anim_%d", animIndex);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						imgAnimation.setBackgroundResource(Utils.getResId(
								animName, R.drawable.class));
					}
				});
				animIndex++;
				if (animIndex == 3) {
					animIndex = 0;
				}
			}
		}, 2000, 2000);
	}

	private void createTabDetectTimer() {
		timerTab = new Timer();
		timerTab.scheduleAtFixedRate(new TimerTask() {
			boolean isShown = false;

			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// isShown is read and flipped only on the UI thread, so the tab appears at
						// 1 s, hides at 2 s, appears at 3 s, and so on.
						if (!isShown) {
							imgTab.setVisibility(View.VISIBLE);
							isShown = true;
						} else {
							imgTab.setVisibility(View.INVISIBLE);
							isShown = false;
						}
					}
				});

			}
		}, 1000, 1000);
	}

	/** 
	 * Go to Home screen.
	 */
	private void gotoHome() {
		// Finishing the splash keeps it off the back stack, so Back from Home does not return
		// here.
		finish();
		Intent intent = new Intent(this, Home.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindDrawables(imgAnimation);
		unbindDrawables(imgTab);
		timerAnim.cancel();
		timerTab.cancel();
		System.gc();
	}

	/**
	 * Clears the background drawable's callback so the drawable no longer refers to the view, then
	 * recurses into any ViewGroup's children and removes them; the two ImageViews here only take
	 * the first step.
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
}
