package com.jalvibex.remindersdrinkwater;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.jalvibex.remindersdrinkwater.googlefit.GoogleFitClient;
import com.jalvibex.remindersdrinkwater.googlefit.Weight;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import java.util.HashMap;

/**
 * The launcher activity: a pager with the drink page (0), the chart (1) and the settings (2). On
 * first run it hands over to Welcome unless the intent says "welcome" false.
 */
public class Home extends BaseActivity
        implements Drink.OnFragmentInteractionListener, Chart.OnFragmentInteractionListener,
        SettingsFragment.OnFragmentInteractionListener {

    /**
     * No tracking id is set up; the analytics stand-in sends nothing.
     */
    private static final String PROPERTY_ID = "UA-00000000-0";

    public enum TrackerMain {
        APP_TRACKER
    }

    // Static, because ServingSize asks a Home it creates with new, which never runs onCreate.
    private static HashMap<TrackerMain, Tracker> mTrackers = new HashMap<TrackerMain, Tracker>();

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    private GoogleFitClient googleFitClient;
    // Set only while googleFitConnect waits; a daily sync runs without it.
    private ProgressDialog googleFitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Welcome says "welcome" false, ServingSize and Rewards say "isFirstTime" false.
        if (Util.isFirstTime(this) && intent.getBooleanExtra("welcome", intent.getBooleanExtra("isFirstTime", true))) {
            startActivity(new Intent(this, Welcome.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_home);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setBackgroundColor(Util.getBackgroundColor(this));
        mViewPager.setAdapter(mSectionsPagerAdapter);
        mViewPager.setCurrentItem(intent.getIntExtra("current", 0));
        // The chart page stays alive beside the drink page, so it reloads its week when shown.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 1) {
                    Chart chart = (Chart) mSectionsPagerAdapter.instantiateItem(mViewPager, 1);
                    mSectionsPagerAdapter.finishUpdate(mViewPager);
                    chart.startProgressBar();
                }
            }
        });

        if (intent.getBooleanExtra("showMessage", true) && !Util.isFirstTime(this)) {
            AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int mod = myAudioManager.getRingerMode();
            String text = Util.getRandomMessage(this, "start");
            Util.showAlert(this, text, "remember", mod);
        }
        Util.syncGoogleFit(this);
    }

    public ViewPager getmViewPager() {
        return mViewPager;
    }

    /**
     * One tracker per value, made on first use from the given context only.
     */
    public synchronized Tracker getTracker(TrackerMain trackerId, Context context) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(context).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Called by Util.syncGoogleFit once a day while Google Fit is on: stores the newest weight.
     */
    public void syncGoogleFit() {
        connectGoogleFit();
    }

    /**
     * Connects to Google Fit behind a progress dialog. The flag is set true on connection and
     * false on error; the dialog is dismissed only after the weight is stored, because the Weight
     * preference reads both when it closes.
     */
    public ProgressDialog googleFitConnect() {
        googleFitDialog = ProgressDialog.show(this, "", getString(R.string.google_fit_connecting), true);
        connectGoogleFit();
        return googleFitDialog;
    }

    private void connectGoogleFit() {
        googleFitClient = new GoogleFitClient(this, false);
        googleFitClient.connect(new GoogleFitClient.ConnectionCallbacks() {
            @Override
            public void onConnectedSuccessfully() {
                if (googleFitDialog != null) {
                    Util.setGoogleFitActivate(Home.this, true);
                }
                googleFitClient.getWeightData(new GoogleFitClient.ResultCallback<Iterable<Weight>>() {
                    @Override
                    public void onResult(Iterable<Weight> result) {
                        Weight newest = null;
                        for (Weight weight : result) {
                            if (newest == null || weight.getTimestamp().after(newest.getTimestamp())) {
                                newest = weight;
                            }
                        }
                        if (newest != null) {
                            Util.setWeight(Home.this, newest.getValueInKg(), Util.getWeightType(Home.this));
                        }
                        googleFitDone();
                    }

                    @Override
                    public void onError(Status status) {
                        googleFitDone();
                    }
                });
            }

            @Override
            public void onConnectionSuspended(int i) {
            }

            @Override
            public void onConnectionError(ConnectionResult connectionResult) {
                googleFitFailed();
            }

            @Override
            public void onConnectionUnexpectedError(Exception e) {
                googleFitFailed();
            }
        });
    }

    private void googleFitFailed() {
        if (googleFitDialog != null) {
            Util.setGoogleFitActivate(this, false);
        }
        googleFitDone();
    }

    private void googleFitDone() {
        if (googleFitClient.isConnected()) {
            googleFitClient.disconnect();
        }
        if (googleFitDialog != null) {
            googleFitDialog.dismiss();
            googleFitDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GoogleFitClient.REQUEST_AUTH && googleFitClient != null) {
            if (resultCode == GoogleFitClient.RESULT_AUTH_OK) {
                googleFitClient.notifyOfSuccessfullAuth();
            } else {
                // A refused sign-in ends the connection attempt as an error.
                googleFitFailed();
            }
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onFragmentInteraction(String id) {
    }

    /**
     * The three pages of Home, in the order the code switches to them: 0 drink, 1 chart,
     * 2 settings.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: return Drink.newInstance();
                case 1: return Chart.newInstance();
                default: return SettingsFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CurrentDay.setResetDay(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        CurrentDay.resetCurrentDay();
    }
}
