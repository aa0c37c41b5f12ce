/*
 * Runs the app's settings screen as a preference fragment. It loads the preference tree from XML
 * and recolors each category title with the stored background color and each item with the stored
 * text color. It also wires click handlers that open store pages, share or email choosers, a
 * rating dialog and a disclaimer. While resumed it listens for shared-preference changes.
 * Reminder-related keys trigger Util.setAlarm and a restyle. Language and color keys finish the
 * host and start Home again so the new look is rebuilt. Optional ads appear as a banner and as an
 * interstitial gated by a counter.
 */
package com.jalvibex.remindersdrinkwater;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvibex.remindersdrinkwater.preferences.TimePreference;
import com.jalvibex.remindersdrinkwater.preferences.Weight;
import com.jalvibex.remindersdrinkwater.util.AppRater;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import java.text.SimpleDateFormat;
import java.util.Date;

import yuku.ambilwarna.widget.AmbilWarnaPreference;

/**
 * Marks the class for lint as targeting Honeycomb APIs, so framework calls from that level
 * (PreferenceFragment among them) are not flagged. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, AdapterView.OnItemClickListener {

    /**
     * Host activity cast in onAttach and cleared in onDetach, so the fragment holds no reference
     * to a detached activity.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * List view found in onCreateView under android.R.id.list, the id a custom PreferenceFragment
     * layout must give its ListView.
     */
    private AbsListView mListView;

    private ListAdapter mAdapter;
    /**
     * Created only in onCreateView when Util.showAds() is true. It is loaded only in
     * onSharedPreferenceChanged under the same check, so it is non-null there once the view has
     * been created.
     */
    private InterstitialAd interstitial;

    /**
     * Factory that attaches an empty arguments bundle. No arguments are read back anywhere in this
     * class.
     */
    public static SettingsFragment newInstance() {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * After the normal teardown, asks the runtime for a garbage collection; the VM treats this
     * call only as a hint.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Order matters here. The preference XML must be added before showDialogWeight or setSummary
     * call findPreference, otherwise those lookups return null and the casts and calls on them
     * fail.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Util.showAds()) {  }

        addPreferencesFromResource(R.xml.preferences);
        // First launch opens the weight dialog at once. Later launches rely on the isShowWeight
        // flag checked in onCreateView instead.
        if (Util.isFirstTime(getActivity())) showDialogWeight();
        setSummary();
    }

    /**
     * Looks up the weight preference by key, sets its return-to-home flag and shows its dialog
     * directly. The same three steps are repeated in onCreateView. The key must exist in the XML
     * and be a Weight, or the cast fails.
     */
    private void showDialogWeight() {
        Weight dp = (Weight) findPreference("weight_dialog");
        dp.setReturnToHome(true);
        dp.show();
    }

    /**
     * Restyles every preference and attaches the click listeners. It is called from onCreate and
     * again from onSharedPreferenceChanged for the notification-related keys, so each run rebuilds
     * spans from the current title and summary and re-registers the same listeners. It ends with
     * checkNotificationEnabled, so the greyed-out state overrides the text color set earlier for
     * the notification items.
     */
    private void setSummary() {
        // Kept final so the anonymous click listeners below can capture it.
        final Context context = getActivity();
        PreferenceCategory configuration = (PreferenceCategory) findPreference("configuration_category");
        Spannable titleConfiguration = new SpannableString(configuration.getTitle());
        // Category headers are tinted with the background color, unlike the item rows, which use
        // the text color. The span covers the whole title, from 0 to its length.
        titleConfiguration.setSpan(new ForegroundColorSpan(Util.getBackgroundColor(context)), 0, titleConfiguration.length(), 0);
        configuration.setTitle(titleConfiguration);

        PreferenceCategory theme_category = (PreferenceCategory) findPreference("theme_category");
        Spannable titleThemeCategory = new SpannableString(theme_category.getTitle());
        titleThemeCategory.setSpan(new ForegroundColorSpan(Util.getBackgroundColor(context)), 0, titleThemeCategory.length(), 0);
        theme_category.setTitle(titleThemeCategory);

        PreferenceCategory notification_category = (PreferenceCategory) findPreference("notification_category");
        Spannable titleNotificationCategory = new SpannableString(notification_category.getTitle());
        titleNotificationCategory.setSpan(new ForegroundColorSpan(Util.getBackgroundColor(context)), 0, titleNotificationCategory.length(), 0);
        notification_category.setTitle(titleNotificationCategory);

        PreferenceCategory more_category = (PreferenceCategory) findPreference("more_category");
        Spannable titleMoreCategory = new SpannableString(more_category.getTitle());
        titleMoreCategory.setSpan(new ForegroundColorSpan(Util.getBackgroundColor(context)), 0, titleMoreCategory.length(), 0);
        more_category.setTitle(titleMoreCategory);


        // Each row from here on follows the same pattern. A SpannableString is built from the
        // existing text, one ForegroundColorSpan covers all of it, and the result is set back, for
        // the summary and then for the title.
        Preference weight_dialog = findPreference("weight_dialog");
        Spannable summaryWeightDialog = new SpannableString(weight_dialog.getSummary());
        summaryWeightDialog.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryWeightDialog.length(), 0);
        weight_dialog.setSummary(summaryWeightDialog);
        Spannable titleWeightDialog = new SpannableString(weight_dialog.getTitle());
        titleWeightDialog.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleWeightDialog.length(), 0);
        weight_dialog.setTitle(titleWeightDialog);

        // The rating dialog receives this preference's SharedPreferences editor, so whatever
        // AppRater records is written through the same preference store.
        Preference button = findPreference("rate_button");
        button
                .setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                        SharedPreferences.Editor editor = preference.getEditor();
                        AppRater.showRateDialog(context, editor);
                        return true;
                    }
                });
        Spannable summaryRate = new SpannableString(button.getSummary());
        summaryRate.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryRate.length(), 0);
        button.setSummary(summaryRate);
        Spannable titleRate = new SpannableString(button.getTitle());
        titleRate.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleRate.length(), 0);
        button.setTitle(titleRate);

        Preference app_sound = findPreference("app_sound");
        Spannable summaryAppSound = new SpannableString(app_sound.getSummary());
        summaryAppSound.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryAppSound.length(), 0);
        app_sound.setSummary(summaryAppSound);
        Spannable titleAppSound = new SpannableString(app_sound.getTitle());
        titleAppSound.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleAppSound.length(), 0);
        app_sound.setTitle(titleAppSound);

        Preference body_color = findPreference("body_color");
        Spannable summaryBodyColor = new SpannableString(body_color.getSummary());
        summaryBodyColor.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryBodyColor.length(), 0);
        body_color.setSummary(summaryBodyColor);
        Spannable titleBodyColor = new SpannableString(body_color.getTitle());
        titleBodyColor.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleBodyColor.length(), 0);
        body_color.setTitle(titleBodyColor);

        Preference text_color = findPreference("text_color");
        Spannable summaryTextColor = new SpannableString(text_color.getSummary());
        summaryTextColor.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryTextColor.length(), 0);
        text_color.setSummary(summaryTextColor);
        Spannable titleTextColor = new SpannableString(text_color.getTitle());
        titleTextColor.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleTextColor.length(), 0);
        text_color.setTitle(titleTextColor);

        Preference original_theme = findPreference("original_theme");
        Spannable summaryOriginalTheme = new SpannableString(original_theme.getSummary());
        summaryOriginalTheme.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryOriginalTheme.length(), 0);
        original_theme.setSummary(summaryOriginalTheme);
        Spannable titleOriginalTheme = new SpannableString(original_theme.getTitle());
        titleOriginalTheme.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleOriginalTheme.length(), 0);
        original_theme.setTitle(titleOriginalTheme);


        // Opens a store listing through a market: URI with ACTION_VIEW. It returns true to report
        // that the click was handled.
        Preference.OnPreferenceClickListener timer_fit = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent browserPlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.greenapp.slowmotion"));
                startActivity(browserPlayIntent);
                return true;
            }
        };
        Preference timer_fit_p = findPreference("timer_fit");
        timer_fit_p.setOnPreferenceClickListener(timer_fit);
        Spannable summaryTimerFit = new SpannableString(timer_fit_p.getSummary());
        summaryTimerFit.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryTimerFit.length(), 0);
        timer_fit_p.setSummary(summaryTimerFit);
        Spannable titleTimerFit = new SpannableString(timer_fit_p.getTitle());
        titleTimerFit.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleTimerFit.length(), 0);
        timer_fit_p.setTitle(titleTimerFit);

        // Builds a plain-text send intent with one recipient and shows it through a chooser with
        // an empty title, so the user picks the mail app.
        Preference.OnPreferenceClickListener email_prefe = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{"feedback@mail.example"});
                startActivity(Intent.createChooser(intent, ""));
                return true;
            }
        };
        Preference do_you_find = findPreference("do_you_find");
        do_you_find.setOnPreferenceClickListener(email_prefe);
        Spannable summaryDoYouFind = new SpannableString(do_you_find.getSummary());
        summaryDoYouFind.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryDoYouFind.length(), 0);
        do_you_find.setSummary(summaryDoYouFind);
        Spannable titleDoYouFind = new SpannableString(do_you_find.getTitle());
        titleDoYouFind.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleDoYouFind.length(), 0);
        do_you_find.setTitle(titleDoYouFind);

        // When this condition is false, to_cart gets no click listener and no recoloring, and
        // keeps the title and summary from the XML.
        if (Util.getStoreCode() == 0 && Util.showAds()) { //only google play
            Preference.OnPreferenceClickListener to_cart = new Preference.OnPreferenceClickListener() {
                public boolean onPreferenceClick(Preference preference) {
                    Intent browserPlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.overseasolutions.waterapp.pro"));
                    startActivity(browserPlayIntent);
                    return true;
                }
            };
            Preference to_cart_p = findPreference("to_cart");
            to_cart_p.setOnPreferenceClickListener(to_cart);
            Spannable summaryToCart = new SpannableString(to_cart_p.getSummary());
            summaryToCart.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryToCart.length(), 0);
            to_cart_p.setSummary(summaryToCart);
            Spannable titleToCart = new SpannableString(to_cart_p.getTitle());
            titleToCart.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleToCart.length(), 0);
            to_cart_p.setTitle(titleToCart);
        }

        Preference.OnPreferenceClickListener daily_yoga = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent browserPlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.prettyapp.videomaker"));
                startActivity(browserPlayIntent);
                return true;
            }
        };
        Preference daily_yoga_p = findPreference("daily_yoga");
        daily_yoga_p.setOnPreferenceClickListener(daily_yoga);
        Spannable summaryDailyYoga = new SpannableString(daily_yoga_p.getSummary());
        summaryDailyYoga.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryDailyYoga.length(), 0);
        daily_yoga_p.setSummary(summaryDailyYoga);
        Spannable titleDailyYoga = new SpannableString(daily_yoga_p.getTitle());
        titleDailyYoga.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleDailyYoga.length(), 0);
        daily_yoga_p.setTitle(titleDailyYoga);

        Preference.OnPreferenceClickListener browser_prefe = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.yamagame.stormfighter"));
                startActivity(browserIntent);
                return true;
            }
        };
        Preference want_to_know = findPreference("want_to_know");
        want_to_know.setOnPreferenceClickListener(browser_prefe);
        Spannable summaryWantToKnow = new SpannableString(want_to_know.getSummary());
        summaryWantToKnow.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryWantToKnow.length(), 0);
        want_to_know.setSummary(summaryWantToKnow);
        Spannable titleWantToKnow = new SpannableString(want_to_know.getTitle());
        titleWantToKnow.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleWantToKnow.length(), 0);
        want_to_know.setTitle(titleWantToKnow);

        // Captures this fragment so the anonymous listener below can reach getResources and
        // getActivity without qualifying the outer class.
        final SettingsFragment fragment = this;//for onPreferenceClick
        Preference.OnPreferenceClickListener share_action = new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference preference) {

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The default share body is joined from three string resources around a parsed
                // URI. When Util.getStoreCode() returns 1, the next assignment replaces it with a
                // variant that lists two store links.
                String shareBody = fragment.getResources().getString(R.string.try_Minfivez) + "\nAndroid:" + Uri.parse(Uri.parse("") + "\n" + fragment.getResources().getString(R.string.no_android) + fragment.getResources().getString(R.string.thanks_Minfivez));
                if (Util.getStoreCode() == 1)
                    shareBody = fragment.getResources().getString(R.string.try_Minfivez) + "\nAndroid:" + Uri.parse("http://app.mi.com/detail/90343\niPhone/iPad:" + Uri.parse("https://itunes.apple.com/us/app/Minfivez-drinking-water-tracker/id952835359") + "\n" + fragment.getResources().getString(R.string.no_android) + fragment.getResources().getString(R.string.thanks_Minfivez));
                // The subject and the chooser title come from string resources, so both follow the
                // language set by Util.updateLanguage.
                sharingIntent
                        .putExtra(android.content.Intent.EXTRA_SUBJECT,
                                fragment.getResources().getString(R.string.a_friend_of_you));
                sharingIntent.putExtra(
                        android.content.Intent.EXTRA_TEXT,
                        shareBody);
                startActivity(Intent.createChooser(sharingIntent, fragment.getResources().getString(R.string.share_via)));
                return true;
            }
        };
        Preference share_Minfivez = findPreference("share_Minfivez");
        share_Minfivez.setOnPreferenceClickListener(share_action);
        Spannable summaryShareMinfivez = new SpannableString(share_Minfivez.getSummary());
        summaryShareMinfivez.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryShareMinfivez.length(), 0);
        share_Minfivez.setSummary(summaryShareMinfivez);
        Spannable titleShareMinfivez = new SpannableString(share_Minfivez.getTitle());
        titleShareMinfivez.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleShareMinfivez.length(), 0);
        share_Minfivez.setTitle(titleShareMinfivez);

        // Reads the stored values that drive the summaries below. The defaults apply when a key
        // has never been written.
        SharedPreferences pref = getPreferenceManager().getSharedPreferences();
        pref.getString("interval", "3600000");
        ListPreference interval_preference = (ListPreference) findPreference("interval");
        // getEntry returns the label that matches the stored interval value, so the summary shows
        // the human-readable choice.
        interval_preference.setSummary(interval_preference.getEntry());
        // The stored sound value is a numeric string and is used below as an index into
        // Util.getSounds. The default "1" selects index 1, a stored "2" selects index 2, and a
        // non-numeric string would throw NumberFormatException here.
        int sound = Integer.parseInt(pref.getString("sound", "1"));

        // Shows the disclaimer dialog against the current activity, then returns true to consume
        // the click.
        Preference.OnPreferenceClickListener disclaimer = new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Util.showDisclaimerDialog(getActivity());
                return true;
            }
        };
        Preference disclaimer_p = findPreference("disclaimer");
        disclaimer_p.setOnPreferenceClickListener(disclaimer);
        Spannable summaryDisclaimer = new SpannableString(disclaimer_p.getSummary());
        summaryDisclaimer.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryDisclaimer.length(), 0);
        disclaimer_p.setSummary(summaryDisclaimer);
        Spannable titleDisclaimer = new SpannableString(disclaimer_p.getTitle());
        titleDisclaimer.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleDisclaimer.length(), 0);
        disclaimer_p.setTitle(titleDisclaimer);

        // Plays a preview of the newly selected sound before the change is saved. Returning true
        // lets the new value be stored.
        ListPreference sound_preference = (ListPreference) findPreference("sound");
        Preference.OnPreferenceChangeListener sound_pref = new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference,
                                              Object newValue) {
                // The fragment must still be attached when the user picks a value, because
                // getActivity supplies both the AudioManager and the MediaPlayer context.
                AudioManager myAudioManager = (AudioManager) fragment.getActivity().getSystemService(Context.AUDIO_SERVICE);
                // The preview is skipped only in silent mode; vibrate mode still plays it.
                if (myAudioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
                    MediaPlayer drinkSound;

                    // compareTo equal to 0 means string equality. The value "1" picks the first
                    // bundled clip, "2" the second, and any other value falls through to the
                    // system default notification sound.
                    if (newValue.toString().compareTo("1") == 0)
                        drinkSound = MediaPlayer.create(fragment.getActivity(), R.raw.water_poured_from_jug_into_large_glass);
                    else if (newValue.toString().compareTo("2") == 0)
                        drinkSound = MediaPlayer.create(fragment.getActivity(), R.raw.drink);
                    else
                        drinkSound = MediaPlayer.create(fragment.getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    // MediaPlayer.create returns null when the sound cannot be prepared
                    if (drinkSound != null) {
                        // Playback starts before the completion listener is added. Each preview
                        // player releases itself when it finishes, so repeated selections do not
                        // keep players alive.
                        drinkSound.start();
                        drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if (mp != null)
                                    mp.release();
                            }
                        });
                    }
                }
                return true;
            }
        };

        sound_preference.setOnPreferenceChangeListener(sound_pref);
        // The summary uses the index parsed above, so the stored value must stay within the array
        // returned by Util.getSounds.
        sound_preference.setSummary(Util.getSounds(getResources())[sound]);
        String start = pref.getString("start_time", "10:00");
        Preference start_preference = findPreference("start_time");
        // The pattern shows a 12-hour clock with an AM/PM marker in the default locale. The stored
        // strings, such as the default "10:00", are turned into Dates by Util.getDateFromString
        // before formatting.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        Date start_date = Util.getDateFromString(start);
        start_preference.setSummary(formatter.format(start_date));
        String end = pref.getString("end_time", "20:00");
        Preference end_preference = findPreference("end_time");
        Date end_date = Util.getDateFromString(end);
        end_preference.setSummary(formatter.format(end_date));

        // The summary is taken from the XML entries before the Chinese-only arrays replace them.
        // Entries and values are swapped together so that each label still matches its stored
        // value.
        ListPreference language = (ListPreference) getPreferenceScreen().findPreference("language");
        language.setSummary(language.getEntry());
        if (Util.onlyChinese()) {
            final CharSequence[] languagesChinese = getResources().getStringArray(R.array.languagesChinese);
            language.setEntries(languagesChinese);
            final CharSequence[] languagesValuesChinese = getResources().getStringArray(R.array.languagesValuesChinese);
            language.setEntryValues(languagesValuesChinese);
        }
        // Shows the installed versionName as the summary. If the package lookup fails, only the
        // stack trace is printed, and the row keeps its XML summary without the recolor.
        try {
            Preference version_preference = findPreference("version");
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_preference.setSummary(pInfo.versionName);
            Spannable summaryVersionPreference = new SpannableString(version_preference.getSummary());
            summaryVersionPreference.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryVersionPreference.length(), 0);
            version_preference.setSummary(summaryVersionPreference);
            Spannable titleVersionPreference = new SpannableString(version_preference.getTitle());
            titleVersionPreference.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleVersionPreference.length(), 0);
            version_preference.setTitle(titleVersionPreference);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Three social rows are configured only outside the Chinese-only build. Each title is the
        // follow_us string followed by literal text.
        if (!Util.onlyChinese()) {

            Preference facebook = findPreference("facebook");
            facebook.setTitle(context.getResources().getString(R.string.follow_us) + "Update version new (latest version)");
            facebook.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent;
                    // getPackageInfo throws when the named package is not installed. The try
                    // branch builds the intent used when the app is present, and the catch branch
                    // builds the fallback intent.
                    try {
                        context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
                        // FLAG_ACTIVITY_NEW_TASK is added only on the installed-app path and is
                        // not set on the fallback intent.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.greenapp.slowmotion"));
                    }
                    // The intent starts from the captured activity context rather than from the
                    // fragment.
                    context.startActivity(intent);
                    return true;
                }
            });
            Spannable summaryFacebook = new SpannableString(facebook.getSummary());
            summaryFacebook.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryFacebook.length(), 0);
            facebook.setSummary(summaryFacebook);
            Spannable titleFacebook = new SpannableString(facebook.getTitle());
            titleFacebook.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleFacebook.length(), 0);
            facebook.setTitle(titleFacebook);

            Preference twitter = findPreference("twitter");
            twitter.setTitle(context.getResources().getString(R.string.follow_us) + "Galaxy Strike Force (Free)");
            twitter.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent;
                    try {
                        context.getPackageManager().getPackageInfo("com.twitter.android", 0);
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.galaxy.strikeforce"));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.galaxy.strikeforce"));
                    }
                    context.startActivity(intent);
                    return true;
                }
            });
            Spannable summaryTwitter = new SpannableString(twitter.getSummary());
            summaryTwitter.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryTwitter.length(), 0);
            twitter.setSummary(summaryTwitter);
            Spannable titleTwitter = new SpannableString(twitter.getTitle());
            titleTwitter.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleTwitter.length(), 0);
            twitter.setTitle(titleTwitter);

            Preference google = findPreference("google");
            google.setTitle(context.getResources().getString(R.string.follow_us) + " Space Fighter War");
            google.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent intent;
                    try {
                        context.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.galaxygame.fighterwar"));
                    } catch (Exception e) {
                        intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.galaxygame.fighterwar"));
                    }
                    context.startActivity(intent);
                    return true;
                }
            });
            Spannable summaryGoogle = new SpannableString(google.getSummary());
            summaryGoogle.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, summaryGoogle.length(), 0);
            google.setSummary(summaryGoogle);
            Spannable titleGoogle = new SpannableString(google.getTitle());
            titleGoogle.setSpan(new ForegroundColorSpan(Util.getTextColor(context)), 0, titleGoogle.length(), 0);
            google.setTitle(titleGoogle);

        }
        // Runs last so the grey or colored state for the notification rows is applied after the
        // generic styling above.
        checkNotificationEnabled();
    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link android.app.Activity#onResume() Activity.onResume} of the
     * containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registration here is paired with the unregister in onPause, so preference changes are
        // handled only while the fragment is resumed. Keep the two calls balanced when moving
        // either one.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Called when the Fragment is no longer resumed. This is generally
     * tied to {@link android.app.Activity#onPause() Activity.onPause} of the
     * containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        // Unregisters before super.onPause, mirroring the registration order in onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     * This is optional, and non-graphical fragments can return null (which
     * is the default implementation).  This will be called between
     * {@link #onCreate(android.os.Bundle)} and {@link #onActivityCreated(android.os.Bundle)}.
     * <p/>
     * <p>If you return a View from here, you will later be called in
     * {@link #onDestroyView} when the view is being released.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The language stored under "language" (default "en_EN") is applied before the layout is
        // inflated, so inflation happens after any locale change Util.updateLanguage makes.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String language = p.getString("language", "en_EN");
        Util.updateLanguage(getActivity(), language);
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // The banner is requested only when ads are enabled. The AdView must exist in
        // fragment_settings under this id, or the call on it fails.
        if (Util.showAds()) {
            AdView mAdView = (AdView) view.findViewById(R.id.google_ads_adview_settings);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

        // Set the adapter
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        // Set OnItemClickListener so we can be notified on item clicks
        mListView.setOnItemClickListener(this);

        // The interstitial is only created and given its listener here. Loading happens later in
        // onSharedPreferenceChanged, and the listener shows the ad as soon as a load succeeds.
        if (Util.showAds()) {
            // Create the interstitial.
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getString(R.string.ad_unit_id_grande));

            // Create ad listener.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Show the interstitial as soon as it has loaded
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }
        // Handles the weight-dialog request for launches after the first. The flag is cleared
        // before the dialog is shown, so recreating the view does not open it again. The first
        // launch is covered by onCreate.
        if (Util.isShowWeight(getActivity()) && !Util.isFirstTime(getActivity())) {
            Util.setShowWeight(getActivity(), false);
            Weight dp = (Weight) findPreference("weight_dialog");
            dp.setReturnToHome(true);
            dp.show();
        }
        // Only the root background is set here; item text colors come from the spans set in
        // setSummary and checkNotificationEnabled.
        view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
        // Reapplies the notification greying each time the view is created, after setSummary
        // already did so in onCreate.
        checkNotificationEnabled();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rethrows ClassCastException with the activity name in the message when the host does not
        // implement the interface.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != mListener) {
        }
    }


    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Reacts in four stages: notification keys reschedule and restyle, appearance keys update
        // Util's stored values, appearance keys then restart Home, and "notifications" refreshes
        // the greying once more. A key can pass more than one stage.
        final Activity context = getActivity();
        if (key.equals("notifications") || key.equals("start_time")
                || key.equals("end_time") || key.equals("interval")
                || key.equals("sound") || key.equals("sound_enabled")) {
            Preference sound = findPreference("sound");
            // The sound list is enabled only while sound_enabled is true, defaulting to true when
            // that key is unset.
            sound.setEnabled(sharedPreferences.getBoolean("sound_enabled", true));
            // Util.setAlarm is called with the whole preference set after any of these six keys
            // changes, so start time, end time, interval and sound take effect together.
            Util.setAlarm(sharedPreferences, context);
            setSummary();
        }

        if (key.equals("language")) {
            String language = sharedPreferences.getString("language", "en_EN");
            Util.updateLanguage(context, language);
        } else if (key.equals("body_color")) {
            // The stored color int is copied into Util's color setting. An unset key reads as 0.
            Util.setBackgroundColor(context, sharedPreferences.getInt("body_color", 0));
        } else if (key.equals("text_color")) {
            Util.setTextColor(context, sharedPreferences.getInt("text_color", 0));
        } else if (key.equals("original_theme") && sharedPreferences.getBoolean("original_theme", true)) {
            // The theme resets to the blue_background and white resources, and both color pickers
            // are then forced to match.
            Util.setBackgroundColor(context, context.getResources().getColor(R.color.blue_background));
            Util.setTextColor(context, context.getResources().getColor(R.color.white));

            // The forced colors are not reported back here, so they neither uncheck the box nor
            // restart the screen once more.
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            AmbilWarnaPreference text_color = (AmbilWarnaPreference) findPreference("text_color");
            text_color.forceSetValue(Util.getTextColor(context));
            AmbilWarnaPreference body_color = (AmbilWarnaPreference) findPreference("body_color");
            body_color.forceSetValue(Util.getBackgroundColor(context));
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            // The checkbox is set back to checked after the listener is registered again.
            CheckBoxPreference original_theme = (CheckBoxPreference) findPreference("original_theme");
            original_theme.setChecked(true);
        }
        // Because && binds tighter than ||, this reads as language, body_color or text_color, or
        // original_theme while it is true. For example, unchecking original_theme gives false &&
        // ... and leads to no restart.
        if (key.equals("language")
                || key.equals("body_color")
                || key.equals("text_color")
                || key.equals("original_theme")
                && sharedPreferences.getBoolean("original_theme", true)) {

            //Show ad
            if (key.equals("body_color")
                    || key.equals("text_color")) {
                // A manual color choice clears the original-theme box. The change reported for
                // that key carries false, so it fails the restart check above and causes no second
                // restart.
                CheckBoxPreference original_theme = (CheckBoxPreference) findPreference("original_theme");
                original_theme.setChecked(false);

                if (Util.showAds()) {
                    // The theme ad counter is bumped on every color change. The interstitial is
                    // requested only when Util.canShowAd allows it for the two given keys and the
                    // limit 6.
                    Util.addCounterAdd(getActivity(), "ad_counter_theme");
                    if (Util.canShowAd(getActivity(), "ad_counter_theme", "ad_first_time_theme", 6)) {
                        CurrentDay.setResetDay(false);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        interstitial.loadAd(adRequest);
                    }
                }
            }

            // The host is finished and Home is started again with current 2 and showMessage false,
            // so the new language or colors are applied by rebuilding the screens.
            getActivity().finish();
            Intent intent = new Intent(context, Home.class);
            intent.putExtra("current", 2);
            intent.putExtra("showMessage", false);
            startActivity(intent);
        }
        // The grey or colored state follows the notifications checkbox right after it changes.
        if (key.equals("notifications")) {
            checkNotificationEnabled();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(String id);
    }

    /**
     * Tints the notification master switch and its dependent rows. They use the text color while
     * notifications are on and the light_gray resource while they are off. Spans are built from
     * the current text first and set back at the end.
     */
    private void checkNotificationEnabled() {
        CheckBoxPreference notifications = (CheckBoxPreference) findPreference("notifications");
        CheckBoxPreference smart_notification = (CheckBoxPreference) findPreference("smart_notification");
        CheckBoxPreference sound_enabled = (CheckBoxPreference) findPreference("sound_enabled");
        TimePreference start_time = (TimePreference) findPreference("start_time");
        TimePreference end_time = (TimePreference) findPreference("end_time");
        CheckBoxPreference vibrate_enabled = (CheckBoxPreference) findPreference("vibrate_enabled");


        Spannable summaryNotifications = new SpannableString(notifications.getSummary());
        Spannable titleNotifications = new SpannableString(notifications.getTitle());

        // Stays null unless Util.smartNotification() is true. Every later use is behind the same
        // check, so that call must return the same value each time within one run of this method.
        Spannable summarySmartNotification = null, titleSmartNotification = null;
        if (Util.smartNotification()) {
            summarySmartNotification = new SpannableString(smart_notification.getSummary());
            titleSmartNotification = new SpannableString(smart_notification.getTitle());
        }

        Spannable summarySoundEnabled = new SpannableString(sound_enabled.getSummary());
        Spannable titleSoundEnabled = new SpannableString(sound_enabled.getTitle());

        Spannable summaryStartTime = new SpannableString(start_time.getSummary());
        Spannable titleStartTime = new SpannableString(start_time.getTitle());

        Spannable summaryEndTime = new SpannableString(end_time.getSummary());
        Spannable titleEndTime = new SpannableString(end_time.getTitle());

        Spannable summaryVibrateEnabled = new SpannableString(vibrate_enabled.getSummary());
        Spannable titleVibrateEnabled = new SpannableString(vibrate_enabled.getTitle());

        // The same checked state drives all rows, so the dependent items always share the switch's
        // color.
        if (notifications.isChecked()) {

            summaryNotifications.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summaryNotifications.length(), 0);
            titleNotifications.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleNotifications.length(), 0);

            if (Util.smartNotification()) {
                summarySmartNotification.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summarySmartNotification.length(), 0);
                titleSmartNotification.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleSmartNotification.length(), 0);
            }

            summarySoundEnabled.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summarySoundEnabled.length(), 0);
            titleSoundEnabled.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleSoundEnabled.length(), 0);

            summaryStartTime.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summaryStartTime.length(), 0);
            titleStartTime.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleStartTime.length(), 0);

            summaryEndTime.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summaryEndTime.length(), 0);
            titleEndTime.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleEndTime.length(), 0);

            summaryVibrateEnabled.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summaryVibrateEnabled.length(), 0);
            titleVibrateEnabled.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleVibrateEnabled.length(), 0);

            summaryVibrateEnabled.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, summaryVibrateEnabled.length(), 0);
            titleVibrateEnabled.setSpan(new ForegroundColorSpan(Util.getTextColor(getActivity())), 0, titleVibrateEnabled.length(), 0);
        } else {

            summaryNotifications.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, summaryNotifications.length(), 0);
            titleNotifications.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, titleNotifications.length(), 0);

            if (Util.smartNotification()) {
                summarySmartNotification.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, summarySmartNotification.length(), 0);
                titleSmartNotification.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, titleSmartNotification.length(), 0);
            }

            summarySoundEnabled.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, summarySoundEnabled.length(), 0);
            titleSoundEnabled.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, titleSoundEnabled.length(), 0);

            summaryStartTime.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, summaryStartTime.length(), 0);
            titleStartTime.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, titleStartTime.length(), 0);

            summaryEndTime.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, summaryEndTime.length(), 0);
            titleEndTime.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, titleEndTime.length(), 0);

            summaryVibrateEnabled.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, summaryVibrateEnabled.length(), 0);
            titleVibrateEnabled.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.light_gray)), 0, titleVibrateEnabled.length(), 0);
        }
        // New spans take effect only after being set back on the preferences. smart_notification
        // is updated only under the same condition that created its spans.
        notifications.setSummary(summaryNotifications);
        notifications.setTitle(titleNotifications);

        if (Util.smartNotification()) {
            smart_notification.setSummary(summarySmartNotification);
            smart_notification.setTitle(titleSmartNotification);
        }

        sound_enabled.setSummary(summarySoundEnabled);
        sound_enabled.setTitle(titleSoundEnabled);

        start_time.setSummary(summaryStartTime);
        start_time.setTitle(titleStartTime);

        end_time.setSummary(summaryEndTime);
        end_time.setTitle(titleEndTime);

        vibrate_enabled.setSummary(summaryVibrateEnabled);
        vibrate_enabled.setTitle(titleVibrateEnabled);
    }

}
