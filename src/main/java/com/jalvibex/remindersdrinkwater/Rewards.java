package com.jalvibex.remindersdrinkwater;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Shows the rewards list. Drink opens it with "play_sound" when a milestone is reached; a reward
 * moment Drink marked pending is saved here once and cleared. Back returns to Home.
 */
public class Rewards extends BaseActivity implements RewardsFragment.OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);
        findViewById(R.id.rewards_container).setBackgroundColor(Util.getBackgroundColor(this));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.rewards_container, RewardsFragment.newInstance()).commit();
        }

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int mod = myAudioManager.getRingerMode();
        if (getIntent().getBooleanExtra("play_sound", false) && p.getBoolean("app_sound", true)
                && mod != AudioManager.RINGER_MODE_SILENT) {
            MediaPlayer congratulationSound = MediaPlayer.create(this, R.raw.congratulation);
            if (congratulationSound != null) {
                congratulationSound.start();
                congratulationSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (mp != null) {
                            mp.release();
                        }
                    }
                });
            }
        }

        // Drink stores the pending flag under the moment name taken from rewards_values. The
        // default callback (type 0) is used: the integrated one shows Home's end-of-day alert.
        for (String moment_name : getResources().getStringArray(R.array.rewards_values)) {
            if (Util.getRewardIsPending(this, moment_name)) {
                saveMoment(moment_name, 0, this, mod);
                Util.setRewardStatus(this, moment_name, false);
            }
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Back starts Home explicitly and finishes this activity, as ServingSize does.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Rewards.this, Home.class);
        intent.putExtra("isFirstTime",false);
        intent.putExtra("showMessage",false);
        startActivityForResult(intent, 0);
        finish();
    }
}
