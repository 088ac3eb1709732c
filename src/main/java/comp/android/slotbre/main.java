/*
 * Hosts the game view and its drawing thread, and turns options-menu choices and touch events into
 * method calls and field writes on that thread. Touches are matched against hard-coded pixel
 * rectangles, with one set per canvas height of 240, 320 or 480; at any other height no region
 * matches. The thread's flags inMainScreen, inDoubleUP, inHelp, inSpin and inLoadScreen choose
 * which rectangles apply, and several handlers change those flags directly. Kredit is read from
 * SharedPreferences in onCreate and written back in onStop, so its value survives between
 * launches.
 */
package comp.android.slotbre;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import comp.android.slotbre.GameView.GameThread;

public class main extends Activity implements OnTouchListener{
	
	/**
	 * Both onCreate and onStop use this file name, so renaming it means the stored Kredit is no
	 * longer found.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	private GameView mGameView;
	/**
	 * Set once in onCreate from mGameView; every menu and touch handler dereferences it without a
	 * null check.
	 */
	private GameThread mGameThread;
	
    /**
     * The switch in onOptionsItemSelected matches against these ids.
     */
    private static final int MENU_PAUSE   = 1;
    private static final int MENU_RESUME  = 2;
    private static final int MENU_START   = 3;
    private static final int MENU_STOP    = 4;
    private static final int MENU_DopuniKredit    = 5;
    private static final int MENU_Help    = 6;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Items are added in group 0 with order 0, so they appear in the order they are added.
        menu.add(0, MENU_RESUME, 0, R.string.menu_resume);
        menu.add(0, MENU_DopuniKredit, 0, R.string.menu_DopuniKredit);
        menu.add(0, MENU_Help, 0, R.string.menu_Help);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A handled id returns true to consume the selection, and any other id falls through to
        // false.
        switch (item.getItemId()) {
        case MENU_START:
			mGameThread.doStart();
            return true;
        case MENU_PAUSE:
            mGameThread.pause();
            return true;
        case MENU_RESUME:
            mGameThread.unpause();
            return true;
        case MENU_STOP:
            // Writes the same state value, 1, that onStop sets.
            mGameThread.setState(1);
            return true;
        case MENU_DopuniKredit:
            mGameThread.dopuniKredit();
          return true;
        case MENU_Help:
          mGameThread.help();
        return true;
        }
        return false;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// requestWindowFeature must be called before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //odstrani naslov
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN); //odstrani vrstico s statusi
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.main);
		
		mGameView = findViewById(R.id.game);
        // The thread belongs to the view, so the view has to be inflated by setContentView first.
        mGameThread = mGameView.getThread();
        mGameView.setOnTouchListener(this);
        mGameView.setKeepScreenOn(true);
        mGameThread.setState(3);
       	
        //shrani/predvaja credit ko se preklopi
        SharedPreferences settings=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	// Uses 1000 when the key is missing, for example on the first launch before onStop has
    	// ever saved a value.
    	mGameThread.Kredit = settings.getInt("kreditBekap", 1000);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent msg) {
		// These are coordinates inside the view. For each height, the y threshold marks a bottom
		// strip, and the x bounds pick a button within it.
		float xtap=msg.getX();
		float ytap=msg.getY();
		switch (msg.getAction()) {
			case  MotionEvent.ACTION_DOWN:
						// ACTION_DOWN only raises the tap flags. The matching ACTION_UP clears a
						// flag only when it lands in the same rectangle.
						if(mGameThread.inMainScreen){
						    // For example, at height 240 a touch at (30, 200) gives y>190 and
						    // x<45, so tapHelp is set. At (300, 200), x>275, so tapStart is set
						    // instead.
						    if(mGameThread.mCanvasHeight==240 ){
						        if ((ytap>190)&&(xtap<45)) mGameThread.tapHelp = true;
						        if ((ytap>190)&&(xtap>275)) mGameThread.tapStart = true;
						    }
						    
						    if(mGameThread.mCanvasHeight==320 ){
						        if ((ytap>250)&&(xtap<65)) mGameThread.tapHelp = true;
						        if ((ytap>250)&&(xtap>410)) mGameThread.tapStart = true;
						    }
						    
						    if(mGameThread.mCanvasHeight==480 ){
						        if ((ytap>385)&&(xtap<110)) mGameThread.tapHelp = true;
						        if ((ytap>385)&&(xtap>685)) mGameThread.tapStart = true;
						    }
						    
						}else{
						    // Colour taps count only while double-up is active, DUizbor is 2 and
						    // centarfor is below 7. Once ACTION_UP sets DUizbor to 0 or 1, later
						    // taps fail this test until DUizbor is 2 again.
						    if((mGameThread.inDoubleUP)&&(mGameThread.DUizbor==2)&&(mGameThread.centarfor<7)){
						        if(mGameThread.mCanvasHeight==240 ){
						            if ((ytap>190)&&(xtap<45)) mGameThread.tapCrno = true;
						            if ((ytap>190)&&(xtap>275)) mGameThread.tapCrveno = true;
						        }
						        
						        if(mGameThread.mCanvasHeight==320 ){
						            if ((ytap>250)&&(xtap<65)) mGameThread.tapCrno = true;
						            if ((ytap>250)&&(xtap>410)) mGameThread.tapCrveno = true;
						        }
						        
						        if(mGameThread.mCanvasHeight==480 ){
						            if ((ytap>385)&&(xtap<110)) mGameThread.tapCrno = true;
						            if ((ytap>385)&&(xtap>685)) mGameThread.tapCrveno = true;
						        }
						    }
						}
						break;
			case  MotionEvent.ACTION_UP:
						// On the main screen, ACTION_UP fires the actions: help on the left, start
						// on the right, and line and bet buttons in a lower, narrower strip.
						if(mGameThread.inMainScreen){
							if(mGameThread.mCanvasHeight==240 ){
						        if ((ytap>190)&&(xtap<45)){
						        	// The click sound starts only if it is not already playing, so
						        	// fast repeated taps do not call start on a player that is
						        	// running.
						        	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						        	mGameThread.tapHelp = false;
						        	mGameThread.help();
						        }
						        if ((ytap>190)&&(xtap>275)){
						        	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						        	mGameThread.tapStart = false;
						        	mGameThread.doStart();
						        }
						        // At height 240, a release at (85, 210) passes y>205 and 72<x<100,
						        // so it calls dodajLiniju. A release at (235, 210) falls in
						        // 220<x<250 and calls povecajBet.
						        if ((ytap>205)&&(xtap>72)&&(xtap<100)) mGameThread.dodajLiniju();
						        if ((ytap>205)&&(xtap<250)&&(xtap>220)) mGameThread.povecajBet();
						    }
						    
						    if(mGameThread.mCanvasHeight==320 ){
						        if ((ytap>250)&&(xtap<65)){ 
						        	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						        	mGameThread.tapHelp = false;
						        	mGameThread.help();
						        }
						        if ((ytap>250)&&(xtap>410)){
						        	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						        	mGameThread.tapStart = false;
						        	mGameThread.doStart();
						        }
						        if ((ytap>275)&&(xtap>110)&&(xtap<150)) mGameThread.dodajLiniju();
						        if ((ytap>275)&&(xtap<370)&&(xtap>330)) mGameThread.povecajBet();
						    }
						    
						    if(mGameThread.mCanvasHeight==480 ){
						        if ((ytap>385)&&(xtap<110)){
						        	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						        	mGameThread.tapHelp = false;
						        	mGameThread.help();
						        }
						        if ((ytap>385)&&(xtap>685)){
						        	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						        	mGameThread.tapStart = false;
						        	mGameThread.doStart();
						        }
						        if ((ytap>420)&&(xtap>190)&&(xtap<245)) mGameThread.dodajLiniju();
						        if ((ytap>420)&&(xtap<615)&&(xtap>560)) mGameThread.povecajBet();
							}
							
						}else{
							// The double-up release checks use the same guard as ACTION_DOWN. Here
							// the left rectangle sets DUizbor to 1 and the right one sets it to 0.
							if((mGameThread.inDoubleUP)&&(mGameThread.DUizbor==2)&&(mGameThread.centarfor<7)){
								if(mGameThread.mCanvasHeight==240 ){
									if ((ytap>190)&&(xtap<45)){
										if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
										mGameThread.tapCrno = false;
										mGameThread.DUizbor = 1;
									}
						            if ((ytap>190)&&(xtap>275)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.tapCrveno = false;
						            	mGameThread.DUizbor = 0;
						            }
						            if ((ytap>190)&&(xtap>68)&&(xtap<105)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	// HelpIzDU records that help was opened from double-up, so
						            	// the help close button later returns through helpDU
						            	// rather than help.
						            	mGameThread.HelpIzDU=true;
						            	mGameThread.helpDU();
						            }
						            if ((ytap>190)&&(xtap<250)&&(xtap>215)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	// Adds Win to Kredit, zeroes Win, and leaves double-up for
						            	// the main screen. The three other double-up rectangles
						            	// are not checked again once these flags change, because
						            	// they share this guard.
						            	mGameThread.Kredit = mGameThread.Kredit + mGameThread.Win;
						      		  	mGameThread.Win = 0;
						      		  	mGameThread.inDoubleUP = false;
						    		  	mGameThread.inMainScreen = true; 
						            }
						        }
						        
						        if(mGameThread.mCanvasHeight==320 ){
						            if ((ytap>250)&&(xtap<65)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.tapCrno = false;
						            	mGameThread.DUizbor = 1;
						            }
						            if ((ytap>250)&&(xtap>410)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.tapCrveno = false;
						            	mGameThread.DUizbor = 0;
						            }
						            if ((ytap>250)&&(xtap>105)&&(xtap<155)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.HelpIzDU=true;
						            	mGameThread.helpDU();
						            }
						            if ((ytap>250)&&(xtap<375)&&(xtap>320)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.Kredit = mGameThread.Kredit + mGameThread.Win;
							      		mGameThread.Win = 0;
							      		mGameThread.inDoubleUP = false;
							    		mGameThread.inMainScreen = true;
						            }
						        }
						        
						        if(mGameThread.mCanvasHeight==480 ){
						            if ((ytap>385)&&(xtap<110)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.tapCrno = false;
						            	mGameThread.DUizbor=1; 
						            }
						            if ((ytap>385)&&(xtap>685)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.tapCrveno = false;
						            	mGameThread.DUizbor = 0;
						            }
						            if ((ytap>385)&&(xtap>175)&&(xtap<260)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.HelpIzDU=true;
						            	mGameThread.helpDU();
						            }
						            if ((ytap>385)&&(xtap<625)&&(xtap>540)){
						            	if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
						            	mGameThread.Kredit = mGameThread.Kredit + mGameThread.Win;
							      		mGameThread.Win = 0;
							      		mGameThread.inDoubleUP = false;
							    		mGameThread.inMainScreen = true;
						            }
						        }
						    }
							
							else if(mGameThread.inHelp){
								if(mGameThread.mCanvasHeight==240 ){
									if ((ytap>205)&&(xtap<35)){
										if (mGameThread.rbHelp>1){
											if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
											 mGameThread.rbHelp--;
										}  
									}
									if ((ytap>205)&&(xtap>285)){
										if (mGameThread.rbHelp<3){
											if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
											mGameThread.rbHelp++;
										}
									}
									if ((ytap>205)&&(xtap<177)&&(xtap>142)){
										if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
										// The close button resets the page to 1, so help always
										// reopens on its first page. It then returns to double-up
										// or to the main help flow, depending on HelpIzDU.
										mGameThread.rbHelp =1;
										if (mGameThread.HelpIzDU) {	
											mGameThread.HelpIzDU=false;
											mGameThread.helpDU();
										}
										else{
											mGameThread.help();
										}
									}
								}
								// Same layout as at 240, scaled. For example, a release at (240,
								// 280) passes y>270 and 215<x<265, which is the close button.
								if(mGameThread.mCanvasHeight==320 ){
									if ((ytap>270)&&(xtap<50)){
										if (mGameThread.rbHelp>1){
											if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
											 mGameThread.rbHelp--;
									  	}
									}
									if ((ytap>270)&&(xtap>430)){
										if (mGameThread.rbHelp<3){
										 if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
										 mGameThread.rbHelp++;
									  	}
									}
									if ((ytap>270)&&(xtap<265)&&(xtap>215)){
										if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
									  	mGameThread.rbHelp =1;
									  	if (mGameThread.HelpIzDU) {	
									  		mGameThread.HelpIzDU=false;
									  		mGameThread.helpDU();
									  	}
									  	else{
									  		mGameThread.help();
									  	}
									}
								}
								if(mGameThread.mCanvasHeight==480 ){
									if ((ytap>410)&&(xtap<70)){
										if (mGameThread.rbHelp>1){
											if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
											 mGameThread.rbHelp--;
									  	}  
									}
									if ((ytap>410)&&(xtap>730)){
										if (mGameThread.rbHelp<3){
										 if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
										 mGameThread.rbHelp++;
									  	}
									}
									if ((ytap>410)&&(xtap<435)&&(xtap>365)){
										if (!mGameThread.mpKlik.isPlaying()) mGameThread.mpKlik.start();
									  	mGameThread.rbHelp =1;
									  	if (mGameThread.HelpIzDU) {	
									  		mGameThread.HelpIzDU=false;
									  		mGameThread.helpDU();
									  	}
									  	else{
									  		mGameThread.help();
									  	}
									}
								}
							} else{
								// When no other screen flag applies and no spin is running, any
								// release on the load screen dismisses it. If mpKolce exists, it
								// is stopped and released before switching to the main screen.
								if(!(mGameThread.inSpin)){
									if(mGameThread.inLoadScreen){
										if(mGameThread.mpKolce != null){
											mGameThread.mpKolce.stop();
											mGameThread.mpKolce.release();
										}
									      mGameThread.inLoadScreen = false;
									      mGameThread.inMainScreen  = true;
								    }
								}
							}
						}
						break;
			
		}
		// Returning true for every event, including ACTION_DOWN, keeps the view receiving the rest
		// of the gesture, so the ACTION_UP handling above is reached.
		return true;
	}
	
	  /**
     * Pause the game thread when the activity is paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Goes through the view to reach the thread instead of using the mGameThread field.
        mGameView.getThread().pause();
    }

	@Override
	  protected void onStop(){
		  super.onStop();

	      // We need an Editor object to make preference changes.
	      // All objects are from android.context.Context
	      SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
	      SharedPreferences.Editor editor = settings.edit();
	      // Kredit is saved before the thread's state changes and its players are released.
	      editor.putInt("kreditBekap", mGameThread.Kredit);
	    
	      // Commit the edits!
	      editor.commit();
		  
		  // Sets state 1, the same value the STOP menu id uses, then frees each media player that
		  // is non-null.
		  mGameThread.setState(1);
		  if (mGameThread.mpReel !=null) mGameThread.mpReel.release(); 
		  if(mGameThread.mpKolce !=null) mGameThread.mpKolce.release();
	  }

}
