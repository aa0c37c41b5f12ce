/*
 * Builds one onboarding page for each position from 0 to 4. onCreateView inflates the matching
 * layout, enlarges text unless the stored language is in a fixed list, and applies Util's
 * background and text colors. The host adapter supplies the position and the Display through
 * setters before the view is built. The position is saved into the instance state, and onCreate
 * restores it and re-reads the display from the activity, so a page the system recreates rebuilds
 * the same layout. onAttach requires the host activity to implement the listener, and
 * onButtonPressed forwards to it only while the page is attached.
 */
package com.jalvibex.remindersdrinkwater;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WelcomeFragment1.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WelcomeFragment1 extends Fragment {
    /**
     * Selects the page layout in onCreateView. It defaults to 0, which is page one.
     */
    private int position = 0;
    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Read only by case 4 to get the screen height. It comes from setDisplay, or from the activity
     * after a recreation.
     */
    private Display display;

    public void setDisplay(Display display) {
        this.display = display;
    }

    /**
     * The system recreates fragments through this public no-argument constructor, so it must stay,
     * and page state has to travel through setters and the saved Bundle instead.
     */
    public WelcomeFragment1() {
    }

    /**
     * Creates a new instance of this fragment with empty arguments;
     * the instance is not returned.
     */
    public void WelcomeFragment1() {
        WelcomeFragment1 fragment = new WelcomeFragment1();
        Bundle args = new Bundle();
        fragment.setArguments(args);
    }
    @Override
    public void onDestroy() {

        // Requests a collection before the normal teardown.
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Called by Welcome's adapter before the view is created, since onCreateView reads position.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the system recreates gets its position and the display back.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            display = getActivity().getWindowManager().getDefaultDisplay();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under "position", the key onCreate reads back, so a recreated page shows the same
        // layout.
        outState.putInt("position", position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // app_sound defaults to true and sets sound effects on each page's root view.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(container.getContext());
        Boolean app_sound = p.getBoolean("app_sound", true);
        p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Defaults to "en_EN". The comparisons below are exact and case-sensitive against
        // uppercase codes.
        String lang = p.getString("language", "en_EN");
        // The w_2_font_size dimension converted by Util.pxToDp. TextView.setTextSize(float) reads
        // this number as sp.
        int fontSize = Util.pxToDp((int)this.getResources().getDimension(R.dimen.w_2_font_size), getActivity());
        // incSize is false only for an exact match with one of the eleven listed codes. For
        // example, a stored "DE" keeps the layout's text sizes, while the default "en_EN" or a
        // lowercase "de" gives true, and the listed views get fontSize.
        boolean incSize = !(lang.compareTo("LV") == 0 || lang.compareTo("NL") == 0 || lang.compareTo("HI") == 0 || lang.compareTo("FR") == 0 || lang.compareTo("PT") == 0 || lang.compareTo("RU") == 0 || lang.compareTo("CA") == 0 || lang.compareTo("IT") == 0 || lang.compareTo("PL") == 0 || lang.compareTo("TR") == 0 || lang.compareTo("DE") == 0);
        // Each case inflates its own layout, applies the size and color rules, and turns on sound
        // effects for that page.
        switch (position) {
            case 0:
                view = inflater.inflate(R.layout.fragment_welcome_1, container, false);
                view.setSoundEffectsEnabled(app_sound);
                if(incSize) {
                    TextView slogan = (TextView) view.findViewById(R.id.slogan);
                    slogan.setTextSize(fontSize);

                    TextView scroll_left = (TextView) view.findViewById(R.id.scroll_left);
                    scroll_left.setTextSize(fontSize);
                }
                view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
                ((TextView)view.findViewById(R.id.slogan)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.scroll_left)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.lets_begin)).setTextColor(Util.getTextColor(getActivity()));
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_welcome_2, container, false);
                TextView seventy = (TextView) view.findViewById(R.id.seventy);
                // The 70 is formatted with the app's current locale, so its digits follow that
                // locale, and the percent sign is appended afterward.
                seventy.setText(String.format(Util.getCurrentLocale(view.getContext()), "%d", 70)+"%");
                view.setSoundEffectsEnabled(app_sound);
                if(incSize) {
                    TextView w_2_slogan_a = (TextView) view.findViewById(R.id.w_2_slogan_a);
                    w_2_slogan_a.setTextSize(fontSize);
                    TextView w_2_slogan_a_1 = (TextView) view.findViewById(R.id.w_2_slogan_a_1);
                    w_2_slogan_a_1.setTextSize(fontSize);

                    TextView w_2_slogan_b = (TextView) view.findViewById(R.id.w_2_slogan_b);
                    w_2_slogan_b.setTextSize(fontSize);

                    TextView w_2_slogan_c = (TextView) view.findViewById(R.id.w_2_slogan_c);
                    w_2_slogan_c.setTextSize(fontSize);

                    seventy = (TextView) view.findViewById(R.id.seventy);
                    seventy.setTextSize(fontSize);

                    TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                    textView2.setTextSize(fontSize);

                    TextView textView3 = (TextView) view.findViewById(R.id.textView3);
                    textView3.setTextSize(fontSize);

                    TextView textView4 = (TextView) view.findViewById(R.id.textView4);
                    textView4.setTextSize(fontSize);
                }
                view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
                ((TextView)view.findViewById(R.id.w_2_slogan_a)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.w_2_slogan_c)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.w_2_slogan_a_1)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.textView2)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.textView3)).setTextColor(Util.getTextColor(getActivity()));
                break;
            case 2:
                view = inflater.inflate(R.layout.fragment_welcome_3, container, false);
                if(incSize) {
                    seventy = (TextView) view.findViewById(R.id.seventy);
                    seventy.setTextSize(fontSize);

                    TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                    textView2.setTextSize(fontSize);

                    TextView textView3 = (TextView) view.findViewById(R.id.textView3);
                    textView3.setTextSize(fontSize);

                    TextView textView4 = (TextView) view.findViewById(R.id.textView4);
                    textView4.setTextSize(fontSize);

                    TextView textView5 = (TextView) view.findViewById(R.id.textView5);
                    textView5.setTextSize(fontSize);

                    TextView textView6 = (TextView) view.findViewById(R.id.textView6);
                    textView6.setTextSize(fontSize);

                    TextView textView7 = (TextView) view.findViewById(R.id.textView7);
                    textView7.setTextSize(fontSize);

                    TextView textView8 = (TextView) view.findViewById(R.id.textView8);
                    textView8.setTextSize(fontSize);
                }

                view.setSoundEffectsEnabled(app_sound);
                view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
                // In case 2, seventy and textView2 get fontSize whatever incSize says. The other
                // views change size only when incSize is true.
                seventy = (TextView) view.findViewById(R.id.seventy);
                seventy.setTextSize(fontSize);
                TextView textView2 = (TextView) view.findViewById(R.id.textView2);
                textView2.setTextSize(fontSize);
                ((TextView)view.findViewById(R.id.seventy)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.textView4)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.textView6)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.textView7)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.textView8)).setTextColor(Util.getTextColor(getActivity()));
                break;
            case 3:
                view = inflater.inflate(R.layout.fragment_welcome_4, container, false);
                // Re-reads the same key from the same preferences. For "AR" or "IW", both header
                // rows are aligned to the right.
                lang = p.getString("language", "en_EN");
                if(lang.compareTo("AR") == 0 || lang.compareTo("IW") == 0) {
                    LinearLayout header_text = (LinearLayout) view.findViewById(R.id.header_text);
                    header_text.setGravity(Gravity.RIGHT);
                    LinearLayout header_text_1 = (LinearLayout)view.findViewById(R.id.header_text_1);
                    header_text_1.setGravity(Gravity.RIGHT);
                }
                if(incSize) {
                    TextView welcome_4_a = (TextView) view.findViewById(R.id.welcome_4_a);
                    welcome_4_a.setTextSize(fontSize);

                    TextView welcome_4_b = (TextView) view.findViewById(R.id.welcome_4_b);
                    welcome_4_b.setTextSize(fontSize);

                    TextView welcome_4_c = (TextView) view.findViewById(R.id.welcome_4_c);
                    welcome_4_c.setTextSize(fontSize);

                    TextView welcome_water = (TextView) view.findViewById(R.id.welcome_water);
                    welcome_water.setTextSize(fontSize);

                    TextView welcome_4_d = (TextView) view.findViewById(R.id.welcome_4_d);
                    welcome_4_d.setTextSize(fontSize);

                    TextView welcome_water_3 = (TextView) view.findViewById(R.id.welcome_water_3);
                    welcome_water_3.setTextSize(fontSize);

                    TextView welcome_4_e = (TextView) view.findViewById(R.id.welcome_4_e);
                    welcome_4_e.setTextSize(fontSize);

                    TextView welcome_day = (TextView) view.findViewById(R.id.welcome_day);
                    welcome_day.setTextSize(fontSize);
                }

                TextView welcome_4_c_a = (TextView) view.findViewById(R.id.welcome_4_c_a);
                // A space is appended only when the text is non-empty, so an empty field stays
                // empty.
                if(welcome_4_c_a.getText().length() > 0) {
                    welcome_4_c_a.setText(welcome_4_c_a.getText() + " ");
                }
                view.setSoundEffectsEnabled(app_sound);
                view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
                TextView welcome_4_a = (TextView) view.findViewById(R.id.welcome_4_a);
                // welcome_4_a gets fontSize in every language, not only when incSize is true.
                welcome_4_a.setTextSize(fontSize);
                ((TextView)view.findViewById(R.id.welcome_4_a)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_4_c_a)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_4_c)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_water)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_4_d)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_water_3)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_4_e)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView)view.findViewById(R.id.welcome_day)).setTextColor(Util.getTextColor(getActivity()));
                break;
            case 4:
                view = inflater.inflate(R.layout.fragment_welcome_5, container, false);
                Point size = new Point();
                // Display.getSize reports pixels. On a screen 480 px tall, for example, the test
                // is true and the image and start button are hidden, while 800 px keeps them.
                display.getSize(size);
                int phoneHeight = size.y;
                if(phoneHeight <= 500) {
                    view.findViewById(R.id.welcome_5_b_image).setVisibility(View.GONE);
                    view.findViewById(R.id.start_button).setVisibility(View.GONE);
                }
                view.setSoundEffectsEnabled(app_sound);
                view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
                // serving_size and seventy are recolored only when the user's text color is not
                // the default one. The remaining texts are always recolored.
                if(!Util.isDefaultTextColor(getActivity())) {
                    ((TextView) view.findViewById(R.id.serving_size)).setTextColor(Util.getTextColor(getActivity()));
                    ((TextView) view.findViewById(R.id.seventy)).setTextColor(Util.getTextColor(getActivity()));
                }
                ((TextView) view.findViewById(R.id.welcome_5_a)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_5_b)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_5_c)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_5_d)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.empty)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_5_e_2)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.drinkText)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_5_e)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_lets_begin)).setTextColor(Util.getTextColor(getActivity()));
                ((TextView) view.findViewById(R.id.welcome_press_to_start)).setTextColor(Util.getTextColor(getActivity()));
                break;
            // Reached only for positions outside 0 to 4, which the five-page adapter does not
            // produce. It inflates page one without colors or sizes.
            default:
                view = inflater.inflate(R.layout.fragment_welcome_1, container, false);
                break;
        }
        return view;
    }

    /**
     * Forwards the uri to the host only while attached. After onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here at attach time with a
            // ClassCastException naming that activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means onButtonPressed stops calling into a detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Welcome implements this, and its implementation ignores the uri.
         */
        void onFragmentInteraction(Uri uri);
    }

}
