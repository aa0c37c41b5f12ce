/*
 * Serves as the base for activities that show Kiip rewards, and does so only while Util.showAds()
 * is true. In that case onCreate attaches a Kiip fragment, onStart and onStop open and close a
 * Kiip session, and any reward ("poptart") returned is shown through the fragment. saveMoment sets
 * the gender from preferences and records a named moment. For the integrated type, the reward is
 * kept until showIntegratedPoptart is called, while a congratulation alert is shown using the
 * context and mode saved by saveMoment.
 */
package com.jalvibex.remindersdrinkwater;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

public class BaseActivity extends FragmentActivity {
    
    private static final String KIIP_TAG = "Kiip";
    /**
     * Only notification type 1 uses the integrated callback, and every other value uses the
     * default one.
     */
    private static final int TYPE_INTEGRATED = 1;
    
    private KiipFragmentCompat mKiipFragment;
    /**
     * Holds a reward from the integrated callback until showIntegratedPoptart displays it once and
     * clears it.
     */
    Poptart mIntegratedPoptart; 
    /**
     * Set by saveMoment and read later by mIntegratedCallback, so saveMoment must run before that
     * callback fires.
     */
    private Context mContext;
    private int mMod;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (Util.showAds()){
        
	        if (savedInstanceState != null) {
	            // this code makes sure our handlers get hooked back up properly
	            mKiipFragment = (KiipFragmentCompat) getSupportFragmentManager().findFragmentByTag(KIIP_TAG);
	        } else {
	            mKiipFragment = new KiipFragmentCompat();
	            getSupportFragmentManager().beginTransaction().add(mKiipFragment, KIIP_TAG).commit();
	        }
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        if (Util.showAds()){
	        Kiip.getInstance().startSession(new Kiip.Callback() {
	
	            @Override
	            public void onFailed(Kiip kiip, Exception exception) {}
	
	            @Override
	            public void onFinished(Kiip kiip, Poptart poptart) {
	                onPoptart(poptart);
	            }
	        });
        }
    }
    
    protected void onStop() {
        super.onStop();
        
        if (Util.showAds()){
	        Kiip.getInstance().endSession(new Kiip.Callback() {
	            @Override public void onFailed(Kiip kiip, Exception exception) {}
	            @Override public void onFinished(Kiip kiip, Poptart poptart) {
	            	onPoptart(poptart);
	            }
	        });
        }
        
    }
    
    /**
     * Relies on mKiipFragment, which onCreate assigns only when ads are shown.
     */
    public void onPoptart(Poptart poptart) {
        mKiipFragment.showPoptart(poptart);
    }
    
    public void showIntegratedPoptart(){
    	if (mIntegratedPoptart != null){
    		mKiipFragment.showPoptart(mIntegratedPoptart);
    		mIntegratedPoptart = null;
    	}    	
    }
    
    public void saveMoment(String name, int mNotificationType, Context mContext, int mMod){
    	this.mContext = mContext;
    	this.mMod = mMod;
    	
    	// When no preference has been saved yet, the gender defaults to male.
    	if (PreferenceManager.getDefaultSharedPreferences(getApplication()).getBoolean("is_male", true))
    		Kiip.getInstance().setGender("male");
    	else
    		Kiip.getInstance().setGender("female");
    	
    	Kiip.getInstance().saveMoment(name,
			(mNotificationType != TYPE_INTEGRATED) ? mDefaultCallback : mIntegratedCallback);
    }
    
    Kiip.Callback mDefaultCallback = new Kiip.Callback() {
        @Override 
        public void onFailed(Kiip kiip, Exception exception) {
        }
        @Override 
        public void onFinished(Kiip kiip, Poptart poptart) {
            if (poptart != null) {
                onPoptart(poptart);
            }
        }
    };
    
    Kiip.Callback mIntegratedCallback = new Kiip.Callback() {
        @Override
        public void onFailed(Kiip kiip, Exception exception) { 
        	// A failed request still congratulates the user, with the plain "congratulation" alert
        	// type.
        	String text = Util.getRandomMessage(mContext, "end");
    		Util.showAlert(mContext, text, "congratulation", mMod);
        }
        
        @Override 
        public void onFinished(Kiip kiip, Poptart poptart) {
            if (poptart != null) {
                mIntegratedPoptart = poptart;

                String text = Util.getRandomMessage(mContext, "end");
        		// The "congratulation_reward" alert is used only when a reward came back, and the
        		// reward is shown later through showIntegratedPoptart.
        		Util.showAlert(mContext, text, "congratulation_reward", mMod);
            }else{
            	String text = Util.getRandomMessage(mContext, "end");
        		Util.showAlert(mContext, text, "congratulation", mMod);
            }
        }
    };
}
