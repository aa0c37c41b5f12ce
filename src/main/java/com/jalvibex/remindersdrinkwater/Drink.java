/*
 * Home screen fragment for logging water intake against a daily goal, shown inside the host
 * activity's pager. onCreateView reads the unit, goal and serving size from shared preferences,
 * inflates the layout and wires every button. Adding or removing a glass writes to the SQLite
 * registry and then calls calculateProgress, which rereads the day's total and redraws the
 * percentage, the servings still needed and the meter image. The shared CurrentDay offset picks
 * the day shown, and refreshHomeByCurrentDate redraws everything for that day. The current and top
 * fields carry the total and the goal, both in millilitres, between these methods.
 */
package com.jalvibex.remindersdrinkwater;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

/**
 * The fragment casts getActivity() to Home in several places, so it can only be hosted by that
 * activity, which must also implement OnFragmentInteractionListener (see onAttach).
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Drink extends Fragment {
    private AdView mAdView;
    private InterstitialAd interstitial;
    /**
     * Total drunk on the displayed day in millilitres, rounded up; set only by calculateProgress
     * and read right afterwards by addGlass and the add-button handler.
     */
    private double current = 0;
    private ImageView circle_counter;
    private ImageButton main_meter;
    private ImageButton water_add, water_subtract, servingSize,help_button,menu_settings,menu_chart,share,menu_reward;
    private TextView progress_percentage;
    /**
     * Daily goal in millilitres. onCreateView replaces this start value with the water_intake
     * preference, converting it from ounces when the unit is not ml, so every comparison against
     * current stays in millilitres.
     */
    private double top = 2751;
    /**
     * Root of the inflated layout. Every method that calls findViewById on it needs it non-null,
     * which holds only between onCreateView and onDestroyView.
     */
    private View view = null;
    private OnFragmentInteractionListener mListener;
    private LinearLayout rightLinear;
    private ImageView rightButton;
    /**
     * Display unit read from the water_intake unit preference; any value other than "ml" is shown
     * as ounces, while storage and math stay in millilitres.
     */
    private String water_unit="ml";
    private AudioManager myAudioManager;
    private Boolean showOverlay=false;
    private ImageButton facebook,twitter,google;
    private ImageView current_bottle;

    /**
     * Builds the fragment with an empty arguments bundle; the fragment reads none of its
     * arguments.
     */
    public static Drink newInstance() {
        Drink fragment = new Drink();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public Drink() {}

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    /**
     * Stores one serving for the displayed day, recomputes the total, and shows a goal or excess
     * message depending on where the new total falls.
     */
    public void addGlass(){
        //Añadir por defecto desde ajustes
        RegistrySqlite registrySQL=new RegistrySqlite(getActivity());
        // The serving size comes from settings in millilitres, so the goal-crossing test below can
        // subtract it directly from current.
        Float m=Util.getServingSize(getActivity());
        registrySQL.insert(m,CurrentDay.getCurrentDay());

        // Must run after the insert so that current already includes this glass when the
        // thresholds below are checked.
        calculateProgress();
        int mod=myAudioManager.getRingerMode();
        // True only for the glass that crosses the goal. Example with top 2750 and a 250 serving:
        // going from 2600 to 2850 gives 2850-250=2600<2750 and 2850>=2750, so the message shows;
        // the next glass to 3100 gives 2850, not below 2750, so it does not show again.
        if (current-m<top && current>=top) {
            //mensaje de congratulation +Reward
            if(Util.showAds()){
                ((Home)getActivity()).saveMoment("congratulations",1,getActivity(),mod);
            }else{
                String text=Util.getRandomMessage(getActivity(),"end");
                Util.showAlert(getActivity(), text, "congratulation",mod);
            }
        }else if(current>=top*1.75) {
            String text=Util.getRandomMessage(getActivity(),"alert");
            Util.showAlert(getActivity(), text, "alert",mod);
        }

        // Each added glass bumps the "ad_counter" count; canShowAd decides from that count, the
        // first-time flag and 5 whether an interstitial is due. Loading it is enough, because the
        // listener set in onCreateView shows it as soon as it has loaded.
        if(Util.showAds()){
            Util.addCounterAdd(getActivity(),"ad_counter");
            if(Util.canShowAd(getActivity(),"ad_counter","ad_first_time",5)){
                CurrentDay.setResetDay(false);//usa instersticial
                interstitial.loadAd(new AdRequest.Builder().build());
            }
        }

    }


    /**
     * Deletes the latest drink inside the displayed day's time range and redraws the progress.
     */
    public void subtractGlass(){
        RegistrySqlite registrySQL=new RegistrySqlite(getActivity());

        //-- get first and last of current day
        Util util=new Util();
        // getDrinkRanges returns the two bounds of the displayed day; element 0 and element 1 are
        // passed to the registry in that order here and in the other queries.
        String[] dates=util.getDrinkRanges(getActivity(),CurrentDay.getCurrentDay());
        String last_date=dates[0];
        String current_date=dates[1];

        // Removes only the most recent record within the range, so repeated presses undo drinks
        // from newest to oldest.
        registrySQL.deleteLast(last_date,current_date);

        calculateProgress();
    }

    /**
     * Shows the size of the most recent drink for the displayed day, in ml as an integer or
     * converted to ounces with one decimal.
     */
    public void setLastDrink(){
        RegistrySqlite registrySQL=new RegistrySqlite(getActivity());

        Util util=new Util();
        String[] dates=util.getDrinkRanges(getActivity(),CurrentDay.getCurrentDay());
        String last_date=dates[0];
        String current_date=dates[1];

        // Queried for the same day bounds as calculateProgress, so the text matches the totals
        // shown.
        Integer last_drink=registrySQL.getLastDrink(last_date,current_date);
        TextView serving_size_empty=(TextView)view.findViewById(R.id.serving_size_empty_string);
        String serving_size=String.format(Util.getCurrentLocale(getActivity()), "%d", last_drink)+getResources().getString(R.string.ml);
        // The stored value is always millilitres; only the label changes with the unit. Example:
        // 250 ml becomes milliliterToOunce(250.0) printed with one decimal and the oz suffix.
        if(!water_unit.equals("ml")){
            serving_size=String.format(Util.getCurrentLocale(getActivity()), "%.1f",Util.milliliterToOunce(last_drink*1.0))+getResources().getString(R.string.oz);
        }

        //-- Hoy y es diferente a 0, hay agua bebida hoy
        if(CurrentDay.getCurrentDay()==0 && last_drink!=0 ){

            // Only when day offset 0 is shown and a drink exists is the last drink's time put in
            // front of the size, in the form "date-value"; otherwise only the size is shown.
            RegistrySqlite registrySQL1=new RegistrySqlite(getActivity());
            serving_size_empty.setText(registrySQL1.getLastDateDrink()+"-"+serving_size);//"date - valor"
        }else{
            //--message: Serving empty
            serving_size_empty.setText(serving_size);
        }

    }

    /**
     * Rereads the displayed day's total from SQLite, stores it in current, and redraws the
     * percentage, the remaining-servings badge, the total text and the meter image.
     */
    public void calculateProgress(){
        PreferenceManager.getDefaultSharedPreferences(getActivity());

        RegistrySqlite registrySQL=new RegistrySqlite(getActivity());

        //-- get first and last time of currentDay
        Util util=new Util();
        String[] dates=util.getDrinkRanges(getActivity(),CurrentDay.getCurrentDay());
        String last_date=dates[0];
        String current_date=dates[1];
        // Rounded up so fractional totals never show a percentage or remainder one step short.
        Double total=Math.ceil(registrySQL.getCurrentTotal(last_date, current_date));
        current=total;

        //--- servings still needed to reach the goal
        Double counter=0.0;
        // Remaining servings are the missing millilitres divided by the serving size. Example:
        // goal 2750, total 1375, serving 250 gives 1375/250=5.5, shown as 6 after the ceil below;
        // at or above the goal counter stays 0 and the badge is hidden.
        Double restante=top-total;
        if(restante>0){
            counter=restante/Util.getServingSize(getActivity());
        }

        current=total;
        // Percentage of the goal, floored before display and before choosing the meter image; it
        // is not capped, so a total above the goal shows values over 100.
        double percentage=(total*100)/top;

        if(percentage<0){
            percentage=0;
        }

        // Flooring keeps 99.9% from being shown as full: 2749 of 2750 gives 99 and the
        // three-quarter image.
        percentage=Math.floor(percentage);
        TextView progress_measure=(TextView)view.findViewById(R.id.progress_measure);
        if(!Util.isDefaultTextColor(getActivity())) {
            progress_measure.setTextColor(Util.getTextColor(getActivity()));
        }

        TextView progress_percentage=(TextView)view.findViewById(R.id.progress_percentage);

        TextView water_counter=(TextView)view.findViewById(R.id.water_counter);
        circle_counter=(ImageView)view.findViewById(R.id.water_counter_circle);

        // The badge number and its circle are shown or hidden together.
        if(counter>0){
            water_counter.setVisibility(View.VISIBLE);
            Double counter_t=Math.ceil(counter);
            water_counter.setText(String.format(Util.getCurrentLocale(getActivity()), "%d",counter_t.intValue()));
            circle_counter.setVisibility(View.VISIBLE);
        }else{
            water_counter.setVisibility(View.INVISIBLE);
            circle_counter.setVisibility(View.INVISIBLE);
        }

        // In ml mode the total is shown in litres with two decimals, e.g. 1375 becomes "1.38" plus
        // the litre suffix; otherwise it is converted to ounces with one decimal and no suffix.
        if(water_unit.equals("ml")){
            String measure=String.format(Util.getCurrentLocale(getActivity()), "%.2f",total/1000)+getResources().getString(R.string.l);
            progress_measure.setText(measure);
        }else{
            progress_measure.setText(String.format(Util.getCurrentLocale(getActivity()), "%.1f",Util.milliliterToOunce(total)));
        }

        String percentage_text=String.format("%d", (int)percentage)+"%";
        progress_percentage.setText(percentage_text);

        main_meter=(ImageButton)view.findViewById(R.id.glass_main);
        // Image bands, checked in order: exactly 0 is empty, 1–49 quarter, 50–74 half, 75–99
        // three-quarter, 100 and up full. Example: 50% fails "<50" and lands on the half image.
        if(percentage==0){
            main_meter.setBackgroundResource(R.drawable.meter_main_empty);
        }else if(percentage<50){
            main_meter.setBackgroundResource(R.drawable.meter_main_quarter);
        }else if(percentage<75){
            main_meter.setBackgroundResource(R.drawable.meter_main_half);
        }else if(percentage<100){
            main_meter.setBackgroundResource(R.drawable.meter_main_three_quarter);
        }else if(percentage >=100){
            main_meter.setBackgroundResource(R.drawable.meter_main_full);
        }

    }

    /**
     * Called after the day offset changes and on resume; it redraws the date, last drink and
     * progress for the day now selected.
     */
    private void refreshHomeByCurrentDate(){

        // rightLinear is null until onCreateView assigns it, hence the check. At offset 0 the
        // forward arrow is dimmed and made unclickable, so addCurrentDay cannot be reached from
        // the screen.
        if(rightLinear!=null){
            if(CurrentDay.getCurrentDay()==0){
                rightLinear.setClickable(false);
                rightLinear.setAlpha(0.3f);
            }else{
                rightLinear.setClickable(true);
                rightLinear.setAlpha(1.0f);
            }
        }

        String currentDateText=Util.getCurrentDate(getActivity(),CurrentDay.getCurrentDay());
        TextView currentDate=(TextView)view.findViewById(R.id.current_date);
        currentDate.setText(currentDateText);

        //--para actualizar la imagen
        setLastDrink();
        // Runs after setLastDrink; both use the same CurrentDay offset and need view to be set.
        calculateProgress();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Util.showAds()){
        }

    }

    /**
     * Drops references to the destroyed view hierarchy; after this the view-based methods above
     * must not run until onCreateView sets view again.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        view=null;
        main_meter=null;
        circle_counter=null;
        mAdView=null;
        current_bottle=null;
        water_add = null;
        water_subtract = null;
        servingSize= null;
        help_button= null;
        menu_settings= null;
        menu_chart= null;
        share = null;
        menu_reward = null;
        progress_percentage=null;
        rightButton=null;
    }

    /**
     * Builds the home screen. Preferences are read first because the unit, goal and sound flag
     * decide how the texts and listeners are set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //Load locale language
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Applies the stored language, default "en_EN", before inflating, so the layout's strings
        // resolve in that locale.
        Util.updateLanguage(getActivity(), p.getString("language", "en_EN"));

        view = inflater.inflate(R.layout.fragment_home, container, false);

        // The banner and interstitial exist only when ads are enabled; every later
        // interstitial.loadAd call is guarded by the same showAds check.
        if(Util.showAds()){
            //ADDS FOR HOME
            mAdView = (AdView)view.findViewById(R.id.google_ads_adview);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getString(R.string.ad_unit_id_grande));

            // Set the AdListener.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The listener shows the interstitial as soon as a load finishes, so each
                    // loadAd elsewhere leads directly to an ad on screen.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }


        // Values other than "ml" are handled as ounces in every unit branch of this class.
        water_unit=p.getString("water_unit", "ml");//opz of ml
        final Boolean app_sound=p.getBoolean("app_sound",true);

        TextView progress_measure_complete=(TextView)view.findViewById(R.id.seventy);
        TextView serving_size_drink=(TextView)view.findViewById(R.id.serving_size_drink_string);

        //set current serving size in settings
        Float serving_size_int= Util.getServingSize(getActivity());

        // Kept final so the anonymous listeners below can reach the pager and package manager
        // through it.
        final Home home=(Home)getActivity();

        main_meter=(ImageButton)view.findViewById(R.id.glass_main);

        if(app_sound){
            main_meter.setSoundEffectsEnabled(true);
        }else{
            main_meter.setSoundEffectsEnabled(false);
        }

        // The ringer mode from this service decides whether sounds play and is passed along to the
        // alert dialogs.
        myAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        // Tapping the goal text sets a flag through Util.setShowWeight and moves the pager to page
        // 2.
        progress_measure_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewPager v_m = home.getmViewPager();
                Util.setShowWeight(home,true);//para que cargue la ventana flotante
                v_m.setCurrentItem(2, true);
            }
        });


        // The goal is stored in the preference unit. In ml mode it is used as is (default 2750);
        // in the other mode the ounce value (default 93) is converted to millilitres for top,
        // while the labels show the original unit.
        if(water_unit.equals("ml")){
            top=p.getInt("water_intake",2750);
            //set settings parameter
            String progress=String.format(Util.getCurrentLocale(getActivity()),"%.2f", top/1000)+getResources().getString(R.string.l);
            progress_measure_complete.setText(progress);
            String serving_size=String.format(Util.getCurrentLocale(getActivity()),"%d",serving_size_int.intValue())+getResources().getString(R.string.ml);
            serving_size_drink.setText(serving_size);
        }else{
            //set settings parameter
            top=Util.ounceToMilliliter(p.getInt("water_intake",93)*1.0);
            String progress=String.format(Util.getCurrentLocale(getActivity()), "%d",p.getInt("water_intake",93))+getResources().getString(R.string.oz);
            progress_measure_complete.setText(progress);
            String serving_size=String.format(Util.getCurrentLocale(getActivity()), "%.1f",Util.milliliterToOunce(serving_size_int*1.0)*1.0)+getResources().getString(R.string.oz);
            serving_size_drink.setText(serving_size);
        }

        //---reload bottle
        String bottle_name=Util.getBottle(getActivity());
        current_bottle=(ImageView)view.findViewById(R.id.current_bottle_size);
        // The drawable is found by name: the stored bottle name plus "_small". getIdentifier
        // returns 0 when no such drawable exists, and getDrawable(0) then throws.
        int drawableResourceId =getResources().getIdentifier(bottle_name+"_small", "drawable", getActivity().getPackageName());
        current_bottle.setImageDrawable(getResources().getDrawable(drawableResourceId));
        //------

        setLastDrink();

        water_add=(ImageButton)view.findViewById(R.id.water_add);
        water_add.setSoundEffectsEnabled(false);

        final Drink drink=this;
        water_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Recalculating first makes lastCurrent the total before this glass, which the
                // reward check below needs.
                calculateProgress();
                double lastCurrent=current;
                //--
                if(Util.getStoreCode()==0 && Util.showAds()){
                    // Store-code 0 with ads on: when the reminder is due, it is reset with 20 and
                    // an alert is shown before the glass is added.
                    if(Util.isReminderToCart(view.getContext())){
                        //-- set counter to use afterwards
                        Util.setReminderToCart(view.getContext(),20);
                        int mod=myAudioManager.getRingerMode();
                        Util.showAlert(view.getContext(), view.getContext().getResources().getString(R.string.messages_reminder_to_cart),"cart",mod);
                    }
                }
                //--
                drink.addGlass();
                // Animations and the last-drink label run after addGlass so they reflect the new
                // record.
                Animation vanish=AnimationUtils.loadAnimation(getActivity(), R.anim.scale_big);
                Animation scale_small=AnimationUtils.loadAnimation(getActivity(), R.anim.scale_small);
                getActivity().findViewById(R.id.water_add_content).startAnimation(vanish);;
                //progress_percentage
                getActivity().findViewById(R.id.progress_percentage).startAnimation(scale_small);;
                //--para actualizar la imagen
                setLastDrink();

                // A sound plays only if app sound is on and the phone is not silent.
                // MediaPlayer.create returns null on failure, hence the null check; each player
                // releases itself when playback completes.
                if(app_sound && myAudioManager.getRingerMode()!= AudioManager.RINGER_MODE_SILENT){
                    MediaPlayer drinkSound = MediaPlayer.create(getActivity(), R.raw.drink);
                    if (drinkSound!=null){
                        drinkSound.start();
                        drinkSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mp != null) {
                                mp.release();
                            }
                          }
                      });
                    }
                }

                //Add set next at first
                String interval=p.getString("interval", "3600000");
                // Logging a drink restarts the reminder schedule from now using the interval
                // preference in milliseconds; a non-numeric stored value would throw
                // NumberFormatException here.
                Util.setNextNotificationByInterval(getActivity(),Integer.parseInt(interval));

                //Remove current
                NotificationManager mNotificationManager = (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels any reminder notification still shown under the scheduler's id.
                mNotificationManager.cancel(SchedulingService.NOTIFICATION_ID);//-- cancelar el current id 1

                //Add just finished reward
                Resources resources=getResources();
                int rewards_days[]=resources.getIntArray(R.array.rewards_days);
                // updateRewards reports whether a reward was found for the rewards_days table; the
                // redirect below also requires that nothing had been drunk on the displayed day
                // before this glass.
                Boolean find=Util.updateRewards(view.getContext(),rewards_days,0);
                if(find){
                    if(lastCurrent<=0){
                        //redirect to reward activity
                        if(Util.showAds()) {
                            // add to stadistic
                            String rewards_values[]=resources.getStringArray(R.array.rewards_values);
                            String moment_name=Util.getMomentId(getActivity(),rewards_days,rewards_values);
                            Util.setRewardStatus(getActivity(),moment_name,true);
                        }

                        // The home activity is finished after starting Rewards, so returning from
                        // that screen does not land on this instance.
                        Intent rewardIntent=new Intent(getActivity(),Rewards.class);
                        rewardIntent.putExtra("play_sound", true);
                        startActivity(rewardIntent);
                        getActivity().finish();
                    }
                }
            }
        });

        water_subtract=(ImageButton)view.findViewById(R.id.water_subtract);
        water_subtract.setSoundEffectsEnabled(false);
        water_subtract.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same sequence as the add button, without the reminder, notification or reward
                // steps.
                drink.subtractGlass();
                Animation vanish=AnimationUtils.loadAnimation(getActivity(), R.anim.scale_big);
                Animation scale_small=AnimationUtils.loadAnimation(getActivity(), R.anim.scale_small);
                getActivity().findViewById(R.id.water_subtract_content).startAnimation(vanish);;
                //progress_percentage
                getActivity().findViewById(R.id.progress_percentage).startAnimation(scale_small);;

                //--para actualizar la imagen
                setLastDrink();

                if(app_sound && myAudioManager.getRingerMode()!= AudioManager.RINGER_MODE_SILENT){
                    MediaPlayer mediaPlayer = MediaPlayer.create(getActivity(), R.raw.button);
                    if (mediaPlayer!=null){
                        mediaPlayer.start();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                if(mp!=null){
                                    mp.release();
                                }
                            }
                        });
                    }

                }
            }
        });

        // Translations longer than 12 characters get the smaller text size, converted with pxToDp
        // from the pixel dimension resource.
        if(getResources().getString(R.string.home_daily).length()>12){
            TextView dailyGoalText=(TextView)view.findViewById(R.id.daily_goal_text);
            dailyGoalText.setTextSize(Util.pxToDp((int)getResources().getDimension(R.dimen.daily_goal_text_size_small), getActivity()));
        }

        if(getResources().getString(R.string.serving_size).length()>12){
            TextView textView2=(TextView)view.findViewById(R.id.textView2);
            textView2.setTextSize(Util.pxToDp((int)getResources().getDimension(R.dimen.button_add_substract_text_size_small), getActivity()));

        }

        //--

        //set current day - date
        String currentDateText=Util.getCurrentDate(getActivity(),CurrentDay.getCurrentDay());
        TextView currentDate = ((TextView)view.findViewById(R.id.current_date));
        currentDate.setText(currentDateText);

        LinearLayout leftLinear=((LinearLayout)view.findViewById(R.id.left_linear));
        if(app_sound){
            leftLinear.setSoundEffectsEnabled(true);
        }
        leftLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the shared day offset back one day, then redraws for it; the previous-day
                // arrow has no lower limit in this code.
                CurrentDay.subCurrentDay();
                refreshHomeByCurrentDate(); //refecth progress and cuurent date
                leftLinear.clearAnimation();

                // Day changes have their own counter, "ad_counter_date", shared by both arrows and
                // separate from the glass counter.
                if(Util.showAds()){
                    Util.addCounterAdd(getActivity(),"ad_counter_date");
                    if(Util.canShowAd(getActivity(),"ad_counter_date","ad_first_time",5)){
                        CurrentDay.setResetDay(false);//usa instersticial
                        interstitial.loadAd(new AdRequest.Builder().build());
                    }
                }

            }
        });

        rightButton=(ImageView)view.findViewById(R.id.right_button);

        rightLinear=((LinearLayout)view.findViewById(R.id.right_linear));
        if(app_sound){
            rightLinear.setSoundEffectsEnabled(true);
        }
        rightLinear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reachable only when the offset is not 0, because refreshHomeByCurrentDate and
                // the block below disable this control at offset 0.
                CurrentDay.addCurrentDay();
                refreshHomeByCurrentDate();
                if(Util.showAds()){
                    Util.addCounterAdd(getActivity(),"ad_counter_date");
                    if(Util.canShowAd(getActivity(),"ad_counter_date","ad_first_time",5)){
                        CurrentDay.setResetDay(false);//usa instersticial
                        interstitial.loadAd(new AdRequest.Builder().build());
                    }
                }

            }
        });
        // Sets the forward arrow's initial state for the day shown when the view is created.
        if(CurrentDay.getCurrentDay()==0){
            rightLinear.setAlpha(0.3f);
            rightLinear.setClickable(false);
        }else{
            rightLinear.setAlpha(1.0f);
            rightLinear.setClickable(true);
        }

        servingSize=(ImageButton)view.findViewById(R.id.serving_size);
        if(app_sound){
            servingSize.setSoundEffectsEnabled(true);
        }
        servingSize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the serving-size screen and finishes the home activity.
                Intent intent=new Intent(v.getContext(), ServingSize.class);
                startActivityForResult(intent,0);//startActivityForResult
                getActivity().finish();
            }
        });
        servingSize.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press opens the same screen with the extra "fromHome" set to 1.
                Intent intent=new Intent(v.getContext(), ServingSize.class);
                intent.putExtra("fromHome",1);
                startActivityForResult(intent,0);
                getActivity().finish();
                return true;
            }
        });
        //--help_button
        help_button=(ImageButton)view.findViewById(R.id.help);
        if(app_sound){
            help_button.setSoundEffectsEnabled(true);
        }
        help_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The help screen is started with "current" set to 5, and home is finished.
                Intent intent=new Intent(v.getContext(), Welcome.class);
                intent.putExtra("current",5);
                startActivity(intent);
                getActivity().finish();
            }
        });

        //--MENU--(4 buttons)
        menu_settings=(ImageButton)view.findViewById(R.id.menu_settings);
        if(app_sound){
            menu_settings.setSoundEffectsEnabled(true);
        }
        menu_settings.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Click en boton
                home.getmViewPager().setCurrentItem(2,true);
            }
        });

        menu_chart=(ImageButton)view.findViewById(R.id.menu_chart);
        if(app_sound){
            menu_chart.setSoundEffectsEnabled(true);
        }
        menu_chart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Click en boton
                ViewPager v_m=home.getmViewPager();
                // Pager page indexes used by this fragment: 1 for the chart, 2 for settings.
                v_m.setCurrentItem(1,true);
            }
        });
        menu_reward=(ImageButton)view.findViewById(R.id.menu_reward);
        if(app_sound){
            menu_reward.setSoundEffectsEnabled(true);
        }
        final Context contextTemp=getActivity();
        menu_reward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // contextTemp holds the activity captured while the view was being created, so the
                // click uses that activity even if getActivity() changes later.
                startActivity(new Intent(contextTemp, Rewards.class));
                ((Activity)contextTemp).finish();
            }
        });

        share=(ImageButton)view.findViewById(R.id.share);
        if(app_sound){
            share.setSoundEffectsEnabled(true);
        }
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds a plain-text share message; store code 1 switches to a body that lists
                // store links, then a chooser opens.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody=getResources().getString(R.string.try_Minfivez)+"\nAndroid:"+Uri.parse(Uri.parse("")+"\n"+getResources().getString(R.string.no_android)+getResources().getString(R.string.thanks_Minfivez));
                if(Util.getStoreCode()==1){
                    shareBody=getResources().getString(R.string.try_Minfivez)+"\nAndroid:"+Uri.parse("http://app.mi.com/detail/90343")+"\niPhone/iPad:"+Uri.parse("https://itunes.apple.com/us/app/Minfivez-drinking-water-tracker/id952835359")+"\n"+getResources().getString(R.string.no_android)+getResources().getString(R.string.thanks_Minfivez);
                }
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.a_friend_of_you));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));
            }
        });

        facebook = (ImageButton)view.findViewById(R.id.facebook);
        facebook.setSoundEffectsEnabled(app_sound);
        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                // getPackageInfo throws when the package is not installed, and the catch then
                // picks the fallback intent; the same pattern is used for all three social
                // buttons.
                try {
                    home.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    //URL or page ID
                    intent=new Intent(Intent.ACTION_VIEW,
                            Uri.parse("fb://page/1480009288950152"));

                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intent=new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.greenapp.slowmotion"));
                }
                home.startActivity(intent);//Now need check if wifi isnt active
            }
        });

        twitter = (ImageButton)view.findViewById(R.id.twitter);
        twitter.setSoundEffectsEnabled(app_sound);
        twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                try {
                    //I need to check the uri
                    home.getPackageManager().getPackageInfo("com.twitter.android", 0);
                    intent=new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.galaxy.strikeforce"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intent=new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.galaxy.strikeforce"));
                }
                home.startActivity(intent);//Now need check if wifi isnt active
            }
        });

        google = (ImageButton)view.findViewById(R.id.google);
        google.setSoundEffectsEnabled(app_sound);
        google.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent;
                try {
                    //I need to check the uri
                    home.getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
                    intent=new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.galaxygame.fighterwar"));
                } catch (Exception e) {
                    intent=new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.galaxygame.fighterwar"));
                }
                home.startActivity(intent);//Now need check if wifi isnt active
            }
        });

        // When onlyChinese is set, all three social buttons are hidden.
        if(Util.onlyChinese()){
            facebook.setVisibility(View.GONE);
            twitter.setVisibility(View.GONE);
            google.setVisibility(View.GONE);
        }

        // Tapping or touching the overlay hides it and saves the "do not show" state, so it
        // appears again only if Util.showOverlay returns true later.
        final LinearLayout home_overlay=(LinearLayout)view.findViewById(R.id.home_overlay);
        home_overlay.setSoundEffectsEnabled(app_sound);
        home_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Click en boton
                home_overlay.setVisibility(View.GONE);
                Util.setShowOverlay(v.getContext(),false);
            }
        });

        //Touch outside
        home_overlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                home_overlay.setVisibility(View.GONE);
                Util.setShowOverlay(v.getContext(),false);
                // Returning false lets the touch continue to the click listener, which repeats the
                // same hide.
                return false;
            }
        });

        progress_percentage =(TextView)view.findViewById(R.id.progress_percentage);;
        if(app_sound){
            progress_percentage.setSoundEffectsEnabled(true);
        }
        progress_percentage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //Click en boton
                ViewPager v_m=home.getmViewPager();
                v_m.setCurrentItem(1,true);
            }
        });

        //---
        if(Util.showOverlay(getActivity())){
            // The saved flag decides the initial visibility; when it is off, the flag is written
            // false again.
            home_overlay.setVisibility(View.VISIBLE);
        }else{
            home_overlay.setVisibility(View.GONE);
            Util.setShowOverlay(getActivity(),false);
        }

        //--first calculate progress on load home
        calculateProgress();

        // Runs after the calculateProgress call above; the theme background and text colours come
        // from Util, and textView2 is recoloured only when a non-default text colour is set.
        view.setBackgroundColor(Util.getBackgroundColor(getActivity()));

        //setear los textos en blanco,negro, azul y blanco
        if(!Util.isDefaultTextColor(getActivity())) {
            ((TextView)view.findViewById(R.id.textView2)).setTextColor(Util.getTextColor(getActivity()));
        }

        ((TextView)view.findViewById(R.id.daily_goal_text)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.emptyText)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.drinkText)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.current_date)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.serving_size_drink_string)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.serving_size_empty_string)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.progress_percentage)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.water_counter)).setTextColor(Util.getTextColor(getActivity()));
        ((TextView)view.findViewById(R.id.seventy)).setTextColor(Util.getTextColor(getActivity()));

        // The same view is kept in the field for later redraws until onDestroyView clears it.
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so that changes made on other screens, such as serving size, new
        // records or a changed day offset, are shown.
        refreshHomeByCurrentDate();
    }

	@Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Forwards the URI to the host listener when the fragment is attached; after onDetach the call
     * does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement the listener; otherwise attaching fails with a
        // ClassCastException naming the activity.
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
        // Cleared so that onButtonPressed makes no calls to a detached activity.
        mListener = null;
    }

    /**
     * Stores the flag in the showOverlay field only; the overlay shown on screen is driven by
     * Util.showOverlay in onCreateView.
     */
    public void setShowOverlay(Boolean showOverlay){
        this.showOverlay=showOverlay;
    }

    /**
     * Callback the hosting activity implements to receive URIs passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }



}
