/*
 * Runs the onboarding tour: a five-page swipe pager with a dot indicator, colored with the
 * background and text colors that Util supplies. Each page is a WelcomeFragment1 that the adapter
 * hands its position and the window's display. The close button, the back key and startDrink all
 * open Home with the same extras and then finish this activity. On first run it schedules the
 * reminder alarm and records a Google Fit sync time. If no language is set yet, it applies the
 * device language and shows a picker; picking one restarts the activity with the same intent.
 */
package com.jalvibex.remindersdrinkwater;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvibex.remindersdrinkwater.util.CurrentDay;
import com.jalvibex.viewpagerindicator.CirclePageIndicator;

import java.util.Calendar;
import java.util.Locale;

public class Welcome extends Activity
        implements WelcomeFragment1.OnFragmentInteractionListener {

    /**
     * The pager and indicator are kept as fields so nextPosition can move pages, and all three are
     * cleared in onDestroy.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager pager;
    CirclePageIndicator mIndicator;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The v13 FragmentPagerAdapter works with the platform FragmentManager, which matches the
        // android.app.Fragment pages.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
        findViewById(R.id.welcomeLayout).setBackgroundColor(Util.getBackgroundColor(this));
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(mSectionsPagerAdapter);

        // The "current" extra picks the opening page. Without it the tour starts at page 0.
        Integer current = getIntent().getIntExtra("current", 0);
        pager.setCurrentItem(current);

        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(pager);
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

        final Boolean app_sound = p.getBoolean("app_sound", true);
        ImageButton button_close = (ImageButton) findViewById(R.id.button_close);
        // This only switches sound effects on. With app_sound false the button keeps the setting
        // from its layout.
        if (app_sound) {
            button_close.setSoundEffectsEnabled(true);
        }
        Util.setShowOverlay(this, true);
        Util.setShowOverlayServingSize(this, true);

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), Home.class);
                // On first run Home receives current=2. The welcome and showMessage extras are
                // false on every exit path.
                if(Util.isFirstTime(v.getContext())) {
                    intent.putExtra("current", 2);
                }
                intent.putExtra("welcome", false);
                intent.putExtra("showMessage", false);
                startActivityForResult(intent, 0);
                // Finishing right after starting Home takes the tour off the back stack, so Back
                // in Home does not return here.
                finish();
            }
        });
        // First-run setup schedules the alarm from the default preferences. Unless onlyChinese is
        // set, it also stores the current time in epoch milliseconds as the Google Fit sync date.
        if (Util.isFirstTime(this)) {
            Util.setAlarm(p, this);
            if(!Util.onlyChinese()) {
                Util.setGoogleFitSyncDate(this, Calendar.getInstance(Locale.US).getTime().getTime());
            }
        }
        if (!Util.isLanguageReady(this)) {
            Util.updateLanguage(this, Locale.getDefault().getLanguage());
            // The display names here and the values read in the click listener must be parallel
            // arrays of the same variant, Chinese or regular, because the clicked position indexes
            // the values array.
            String[] names = getResources().getStringArray(R.array.languages);
            if(Util.onlyChinese()) {
                names = getResources().getStringArray(R.array.languagesChinese);
            }

            final Dialog d = new Dialog(this);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(R.layout.list_languages, null);
            d.setContentView(convertView);
            d.setTitle(R.string.choose_language);
            final ListView lv = (ListView) convertView.findViewById(R.id.lv);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
            lv.setAdapter(adapter);
            d.show();
            final Welcome welcome = this;
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String[] languages = getResources().getStringArray(R.array.languagesValues);
                    if(Util.onlyChinese()) {
                        languages = getResources().getStringArray(R.array.languagesValuesChinese);
                    }
                    Util.updateLanguage(view.getContext(), languages[position]);
                    d.dismiss();
                    // Finishing and then starting the same intent recreates the activity, so the
                    // chosen language's resources load and the "current" extra is kept.
                    welcome.finish();
                    startActivity(welcome.getIntent());
                }
            });

        }

        pager.setBackgroundColor(Util.getBackgroundColor(this));
        ((TextView)findViewById(R.id.seventy)).setTextColor(Util.getTextColor(this));
        ((CirclePageIndicator)findViewById(R.id.indicator)).setPageColor(Util.getBackgroundColor(this));
    }

    /**
     * This moves one page forward. ViewPager clamps the index, so on the last page nothing
     * changes.
     */
    public void nextPosition(View view) {
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position. Pages the system restores never pass through these setters, and they
            // depend on WelcomeFragment1.onCreate instead.
            Fragment fragment = new WelcomeFragment1();
            ((WelcomeFragment1) fragment).setPosition(position);
            ((WelcomeFragment1) fragment).setDisplay(getWindowManager().getDefaultDisplay());
            return fragment;
        }

        @Override
        public int getCount() {
            // Five pages, matching cases 0 to 4 of WelcomeFragment1.onCreateView.
            return 5;
        }
    }

    @Override
    public void onDestroy() {
        mSectionsPagerAdapter = null;
        mIndicator = null;
        pager = null;
        // Asks the runtime for a collection after the references are dropped.
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The CurrentDay reset flag is set on every resume.
        CurrentDay.setResetDay(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Same navigation as the close button: extras for Home, then finish.
        Intent intent = new Intent(this, Home.class);
        if(Util.isFirstTime(this)) {
            intent.putExtra("current", 2);
        }
        intent.putExtra("welcome", false);
        intent.putExtra("showMessage", false);
        startActivityForResult(intent, 0);
        finish();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CurrentDay is reset whenever the activity state is saved.
        CurrentDay.resetCurrentDay();
    }
    public void startDrink(View v) {
        // Same exit to Home as the close button and the back key.
        Intent intent = new Intent(v.getContext(), Home.class);
        if(Util.isFirstTime(v.getContext())) {
            intent.putExtra("current", 2);
        }
        intent.putExtra("welcome", false);
        intent.putExtra("showMessage", false);
        startActivityForResult(intent, 0);
        finish();
    }
}
