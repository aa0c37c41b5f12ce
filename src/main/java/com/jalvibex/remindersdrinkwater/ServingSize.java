/*
 * Lets the user choose a serving size in three ways and store it in milliliters. The first way is
 * to pick a bottle in one cover flow and a size from a scrolling meter, then press the use button.
 * The second is to tap a recently used amount in a horizontal list. The third is to type an amount
 * in a dialog, which opens when the activity is launched with the extra fromHome set to 1. Picking
 * a bottle moves the meter to a matching index, and the meter's item count and labels follow the
 * "water_unit" preference. Each choice is saved through Util.setServingSize, after which Home is
 * started with isFirstTime and showMessage set to false and this activity finishes.
 */
package com.jalvibex.remindersdrinkwater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.technikum.mti.fancycoverflow.FancyCoverFlow;
import at.technikum.mti.fancycoverflow.FancyCoverFlowAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;
import com.jalvibex.remindersdrinkwater.util.CustomServingSizeViewAdapter;
import com.jalvibex.remindersdrinkwater.util.CustomSizeItem;
import com.jalvibex.remindersdrinkwater.util.HorizontalListView;
import com.jalvibex.remindersdrinkwater.util.PortionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each handler that leaves this screen (use button, recent item, close, back, and both dialog
 * buttons on success) starts Home with the same two false extras and then calls finish, so this
 * activity does not stay behind Home.
 */
public class ServingSize extends Activity {

    /**
     * Assigned only when Util.showAds() returns true, so it stays null when ads are off.
     */
    private AdView mAdView;
    /**
     * Looked up only when the hint overlay is not due. It is then raised above its siblings;
     * otherwise it is left in place so the overlay can cover it.
     */
    LinearLayout 	range_selector;
    /**
     * Set in onCreate from a throwaway Home instance. onStart relies on it, which works because
     * onCreate always runs first.
     */
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the activity for the anonymous listeners below, where this refers to the listener.
        final ServingSize size = this;
        Home home = new Home();
        tracker = home.getTracker(Home.TrackerMain.APP_TRACKER,this);
        setContentView(R.layout.fragment_serving);
        if(!Util.showOverlayServingSize(this)){
            range_selector = (LinearLayout) findViewById(R.id.range_serving_size);
            range_selector.bringToFront();
        }

        final FancyCoverFlow fancyText = (FancyCoverFlow) findViewById(R.id.fancyText);
        final ViewMeterAdapter meterAdapter = new ViewMeterAdapter();
        fancyText.setAdapter(meterAdapter);

        final FancyCoverFlow fancyCoverFlow = (FancyCoverFlow) findViewById(R.id.fancyCoverFlow);
        final ViewImagesAdapter adapter = new ViewImagesAdapter();
        fancyCoverFlow.setAdapter(adapter);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ServingSize.this);
        // Read once and captured for the bottle listener. The use button handler reads the
        // preference again when it is clicked.
        final String water_unit = p.getString("water_unit", "ml");
        // Restores the bottle index that the use button saved through Util.setBottle.
        fancyCoverFlow.setSelection(Util.getBottlePosition(this));
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // The first callback is skipped so that the initial selection does not move the meter
            // away from the saved position restored later in onCreate.
            private Boolean isFirstTime = true;
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Integer position = fancyCoverFlow.getSelectedItemPosition();
                if(isFirstTime){
                    isFirstTime=false;
                }else{

                    // move the size meter to the index matching the chosen bottle
                    Integer result=24;
                    switch(position){
                        case 0: result=24;break;
                        case 1: result=29;break;
                        case 2: result=34;break;
                        case 3: result=49;break;
                        case 4: result=49;break;
                        // Bottle 5 maps to meter index 49 in ml mode and to 66 in oz mode, since
                        // the two units use meters of different lengths.
                        case 5: result=49;
                            if(water_unit.equals("oz")){
                                result=66;
                            }; break;
                        case 6: result=74;break;
                        case 7: result=90;break;
                    }
                    // If the position is not in the switch, the meter goes to the default index of
                    // 24.
                    fancyText.setSelection(result);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        HorizontalListView last_used = (HorizontalListView)findViewById(R.id.last_used);
        // Applies the saved language before the localized unit strings are fetched below.
        Util.updateLanguage(this, p.getString("language", "en_EN"));
        String wateR_unit = p.getString("water_unit", "ml");
        Boolean app_sound = p.getBoolean("app_sound", true);
        // Fetches the four most recent amounts. The oz branch converts them with
        // milliliterToOunce, so they are treated as milliliters.
        final Double last_drink_used[] = Util.getLastsDrinkUsed(this,4);
        String unit;
        List<CustomSizeItem> my_list = new ArrayList<CustomSizeItem>();

        if(wateR_unit.equals("ml")){
            unit = getResources().getString(R.string.ml);
        }else{
            unit = getResources().getString(R.string.oz);
        }
        for(int i=0;i<last_drink_used.length;i++){
            Number drink_used=0;

            if(wateR_unit.equals("ml")){
                // The round trip through String.format and parseInt yields an Integer truncated by
                // intValue; for example, 250.7 becomes 250.
                drink_used = Integer.parseInt(String.format(Util.getCurrentLocale(this), "%d", last_drink_used[i].intValue()));
            }else{//oz
                drink_used = Util.milliliterToOunce(last_drink_used[i].intValue()*1.0);
            }
            // The item stores the raw unit code "ml" or "oz", not the localized label, because the
            // click handler compares against those codes.
            my_list.add(new CustomSizeItem(drink_used,wateR_unit));
        }
        if(!Util.isDefaultTextColor(this)){
            TextView use_button_text = (TextView)findViewById(R.id.use_button);
            use_button_text.setTextColor(Util.getTextColor(this));

        }
         // The list gets the screen width in pixels, taken from the default display.
         last_used.setDeviceWidth(getWindowManager().getDefaultDisplay().getWidth());

        last_used.setAdapter(new PortionAdapter(this,my_list));
        last_used.setSoundEffectsEnabled(app_sound);
        last_used.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object o = parent.getItemAtPosition(position);
                if (o instanceof  CustomSizeItem) {
                    Float serving_size;
                    CustomSizeItem  cs = (CustomSizeItem) o;

                    // Oz items were built from milliliterToOunce, so the value is cast to Double
                    // and converted back to milliliters.
                    if(cs.unit.equals("oz")){
                        serving_size = Util.ounceToMilliliter((Double) cs.value).floatValue();

                    }else {
                        serving_size= cs.value.floatValue();
                        // An ml value below 10 is read as liters and scaled up; for example, 2
                        // becomes 2000 ml.
                        if(serving_size < 10){
                            serving_size = serving_size*1000;
                        }
                    }
                    // The stored serving size is always in milliliters, whichever branch produced
                    // it.
                    Util.setServingSize(v.getContext(),serving_size);
                    Intent intent = new Intent(v.getContext(), Home.class);
                    intent.putExtra("isFirstTime",false);
                    intent.putExtra("showMessage",false);
                    // Home is started and this activity finishes at once, so pressing back from
                    // Home does not return here.
                    startActivityForResult(intent, 0);
                    finish();
                }

            }
        });
        boolean adSupported = Util.showAds();
        if (adSupported) {
            mAdView = (AdView) findViewById(R.id.google_ads_adview_serving);
            mAdView.loadAd(new AdRequest.Builder().build());
        }

        ImageButton button_use = (ImageButton)findViewById(R.id.button_use);
        if(app_sound){
            button_use.setSoundEffectsEnabled(true);
        }

        button_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation bottle_anim = AnimationUtils.loadAnimation(size, R.anim.scale_small);
                findViewById(R.id.button_use).startAnimation(bottle_anim);
                Integer bottle_position = fancyCoverFlow.getSelectedItemPosition();
                // Saves the bottle index so the next onCreate can restore it through
                // Util.getBottlePosition.
                Util.setBottle(v.getContext(),bottle_position);
                Integer position = fancyText.getSelectedItemPosition();
                SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(size);
                String water_unit = p.getString("water_unit", "ml");
                // Saves the meter index, which the setSelection call later in onCreate restores.
                Util.setServingSizePosition(v.getContext(),position);
                Float serving_size;
                if(water_unit.equals("oz")){
                    // In oz mode the index is mapped to ounces and then converted to milliliters.
                    serving_size = Util.ounceToMilliliter(Util.getOuncesByIndex(position)).floatValue();
                }else {
                    Double serving_size_tmp = Util.getMililitersByIndex(position);
                    // In ml mode, from index 90 on the meter value is in liters, matching the
                    // label. For example, a value of 1.25 at such an index is stored as 1250 ml.
                    if(position >=90){
                        serving_size_tmp = serving_size_tmp *1000;
                    }
                    serving_size = serving_size_tmp.floatValue();

                }
                Util.setServingSize(v.getContext(), serving_size);

                Intent intent = new Intent(v.getContext(), Home.class);
                intent.putExtra("isFirstTime",false);
                intent.putExtra("showMessage",false);
                startActivityForResult(intent, 0);
                finish();
            }
        });

        ImageButton button_close = (ImageButton)findViewById(R.id.button_close);
        button_close.setSoundEffectsEnabled(app_sound);
        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Close returns to Home without saving anything.
                Intent intent = new Intent(v.getContext(), Home.class);
                intent.putExtra("isFirstTime",false);
                intent.putExtra("showMessage",false);
                startActivityForResult(intent, 0);
                finish();
            }
        });
        // Restores the meter after the bottle listener is registered. That listener ignores its
        // first call, so this position survives the initial bottle selection.
        fancyText.setSelection(Util.getServingSizePosition(this));

        final LinearLayout serving_size_overlay = (LinearLayout)findViewById(R.id.serving_size_overlay);
        serving_size_overlay.setSoundEffectsEnabled(app_sound);
        // Clicking or touching the overlay hides it and clears the preference, so the hint does
        // not appear on later visits.
        serving_size_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serving_size_overlay.setVisibility(View.GONE);
                Util.setShowOverlayServingSize(v.getContext(),false);
            }
        });
        serving_size_overlay.setOnTouchListener(new LinearLayout.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                serving_size_overlay.setVisibility(View.GONE);
                Util.setShowOverlayServingSize(v.getContext(),false);
                // Returning false lets the touch continue, so the click listener above can also
                // run.
                return false;
            }
        });

        if(Util.showOverlayServingSize(this)){
            serving_size_overlay.setVisibility(View.VISIBLE);
        }else{
            serving_size_overlay.setVisibility(View.GONE);
            // Writes the flag as false even when it already reads false, keeping the stored value
            // explicit.
            Util.setShowOverlayServingSize(this,false);
        }


        // The language is applied a second time here, before the dialog may be built.
        Util.updateLanguage(this, p.getString("language", "en_EN"));
        Intent myIntent = getIntent();
        // A missing extra defaults to 0, so the custom dialog opens only when the caller passes 1.
        Integer fromHome = myIntent.getIntExtra("fromHome", 0);

        if(fromHome==1){
            displayAlertDialog();
        }

        // The background and title colors come from Util, presumably matching the user's theme
        // choice.
        findViewById(R.id.serving_size_id).setBackgroundColor(Util.getBackgroundColor(this));
        TextView serving_size_title = (TextView)findViewById(R.id.serving_size_title);
        serving_size_title.setTextColor(Util.getTextColor(this));

    }



    @Override
    public void onStart() {
        super.onStart();
        // Sends one screen-view hit each time the activity becomes visible, using the tracker set
        // in onCreate.
        tracker.setScreenName("ServingSize");
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sets a day-reset flag in CurrentDay every time this screen resumes.
        CurrentDay.setResetDay(true);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back goes to a fresh Home with the same extras as the buttons, instead of the previous
        // back-stack entry.
        Intent intent = new Intent(ServingSize.this, Home.class);
        intent.putExtra("isFirstTime",false);
        intent.putExtra("showMessage",false);
        startActivityForResult(intent, 0);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Resets CurrentDay's day whenever the activity saves its instance state.
        CurrentDay.resetCurrentDay();
    }

    private class ViewImagesAdapter extends FancyCoverFlowAdapter {

        /**
         * The array order gives the bottle index that the switch in onCreate and Util.setBottle
         * use. Index 6 shows bottle_8 and index 7 shows bottle_7.
         */
        private int[] images = new int[]{
                R.drawable.bottle_1,
                R.drawable.bottle_2,
                R.drawable.bottle_3,
                R.drawable.bottle_4,
                R.drawable.bottle_5,
                R.drawable.bottle_6,
                R.drawable.bottle_8,
                R.drawable.bottle_7,
        };

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Integer getItem(int i) {
            return images[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            CustomViewGroup customViewGroup = null;

            Display display = getWindowManager().getDefaultDisplay();
            // A recycled view keeps the size it was given when it was created; only its image is
            // replaced below.
            if (reuseableView != null) {
                customViewGroup = (CustomViewGroup) reuseableView;
            } else {
                customViewGroup = new CustomViewGroup(viewGroup.getContext());
                // item height as a share of the screen height, tuned per screen size
                Double width = display.getWidth() * 0.45 ;
                Double height = display.getHeight() * 0.5 ;
                // The checks fall through, so the last threshold the height exceeds decides the
                // factor. For example, 854 px gives 0.4 (341 px), 1280 gives 0.4 (512 px) and 1920
                // gives 0.6 (1152 px).
                if(display.getHeight() > 399){
                    height = display.getHeight() * 0.4 ;
                }
                if(display.getHeight() > 460){
                    height = display.getHeight() * 0.4 ;
                }
                if(display.getHeight() > 800){
                    height = display.getHeight() * 0.5 ;
                }
                if(display.getHeight() > 853){
                    height = display.getHeight() * 0.4 ;
                }
                if(display.getHeight() > 960){
                    height = display.getHeight() * 0.45 ;
                }

                if(display.getHeight() > 1279){
                    height = display.getHeight() * 0.4 ;
                }
                if(display.getHeight() > 1900){
                    height = display.getHeight() * 0.6;
                }
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(width.intValue(), height.intValue()));

            }

            // The image is set on every call, so a reused view shows the bottle for index i.
            customViewGroup.getImageView().setImageResource(getItem(i));

            return customViewGroup;
        }
    }

    private static class CustomViewGroup extends LinearLayout {

        private ImageView imageView;

        private CustomViewGroup(Context context) {
            super(context);
            this.setOrientation(VERTICAL);


            imageView = new ImageView(context);

            // The base width in dp comes from an integer resource and is converted to pixels by
            // Util.dpToPx.
            int dp = getResources().getInteger(R.integer.serving_size_bottle_height);

            // height derived from the width by a fixed ratio
            Double e = Util.dpToPx(dp, getContext()) * 1.53054662379421;
            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(Util.dpToPx(dp, getContext()), e.intValue());
            imageView.setLayoutParams(lLayoutParams);
            imageView.setAdjustViewBounds(true);

            addView(imageView);


        }


        private ImageView getImageView() {
            return imageView;
        }
    }

    private class ViewMeterAdapter extends FancyCoverFlowAdapter {

        /**
         * Only one drawable exists, and getItem returns it for every index. The meter shows text
         * built in CustomViewGroupMeter.
         */
        private int[] images = new int[]{
                R.drawable.abc_ic_clear_disabled,
        };

        @Override
        public int getCount() {
            // The count is read from preferences on each call: 280 items for oz and 116 for ml.
            // All indexes used by the bottle switch, up to 90, fit in both.
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            String wateR_unit = p.getString("water_unit", "ml");
            if(wateR_unit.equals("oz")){
                return 280;
            }

            return 116;
        }

        @Override
        public Integer getItem(int i) {
            return images[0];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
            CustomViewGroupMeter customViewGroup = null;

            if (reuseableView != null) {
                customViewGroup = (CustomViewGroupMeter) reuseableView;
            } else {
                customViewGroup = new CustomViewGroupMeter(viewGroup.getContext(), i);
                Display display = getWindowManager().getDefaultDisplay();
                Double width = display.getWidth() * 0.3 ;
                // Each meter cell is 30% of the screen width and a fixed 100 px high.
                customViewGroup.setLayoutParams(new FancyCoverFlow.LayoutParams(width.intValue(), 100));

            }



            return customViewGroup;
        }
    }

    private static class CustomViewGroupMeter extends LinearLayout {

        private TextView textView;

        /**
         * The label text is computed once here from the index i and the current unit preference.
         */
        private CustomViewGroupMeter(Context context, int i) {
            super(context);
            this.setOrientation(HORIZONTAL);

            LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);



            textView = new TextView(context);

            textView.setLayoutParams(lLayoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.WHITE);
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            // The dimension resource is in pixels, so dividing by density turns it into dp for the
            // DIP unit. For example, 36 px at density 2 gives 18 dp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.servin_size_bar_text_size)/metrics.density);
            textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));

            String tmp ="";
            String water_unit;
            SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
            water_unit = p.getString("water_unit", "ml");

            if(water_unit.equals("ml")){
                // from index 90 on the value is shown in liters
                boolean inml =true;
                if(i >= 90){
                    inml=false;
                }
                if(inml == false){
                    // Liters are shown with two decimals, such as "1.50" followed by the liter
                    // string. Below index 90, whole milliliters are shown.
                    tmp= String.format(Util.getCurrentLocale(getContext()),"%.2f",Util.getMililitersByIndex(i)) +getResources().getString(R.string.l);
                }else{
                    tmp= String.format(Util.getCurrentLocale(getContext()),"%d",Util.getMililitersByIndex(i).intValue()) +getResources().getString(R.string.ml);
                }

            }else{ // oz
                Double ounces = Util.getOuncesByIndex(i);
                tmp= String.format(Util.getCurrentLocale(getContext()),"%.1f",ounces) +getResources().getString(R.string.oz);

            }
            textView.setText(tmp);
            // This overrides the white color set above with the user's text color.
            textView.setTextColor(Util.getTextColor(context));
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_range_selector);
            int height = bd.getBitmap().getHeight();
            // Small bitmaps are doubled: 50 px becomes 100 px, while 61 px stays as is.
            if(height <=60){
                height = height * 2;
            }
            textView.setHeight(height);
            addView(textView, lLayoutParams);

        }


    }



    public void displayAlertDialog(){
        LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.custom_serving_size, null);
        final Resources r = getResources();
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ServingSize.this);
        Util.updateLanguage(this, p.getString("language", "en_EN"));
        String wateR_unit = p.getString("water_unit", "ml");
        final EditText custom_serving_size = (EditText)alertLayout.findViewById(R.id.custom_serving_size);

        if(wateR_unit.equals("oz")){
            // Oz input allows decimals; ml input allows only whole numbers, matching the parse
            // used by the Use button.
            custom_serving_size.setInputType(InputType.TYPE_CLASS_NUMBER |InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }else{
            custom_serving_size.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        TextView water_unit_text = (TextView)alertLayout.findViewById(R.id.custom_serving_size_water_unit_text);
        // Shows the raw unit code. The Use button reads this text back to choose how to parse the
        // input.
        water_unit_text.setText(wateR_unit);
        final Double last_drink_used[] = Util.getLastsDrinkUsed(this,4);
        final List<CustomSizeItem> my_list = new ArrayList<CustomSizeItem>();


        for(int i=0;i<last_drink_used.length;i++){
            Number drink_used=0;

            if(wateR_unit.equals("ml")){
                drink_used = Integer.parseInt(String.format(Util.getCurrentLocale(this), "%d", last_drink_used[i].intValue()));
            }else{//oz
                // Rounds to one decimal with Locale.US so that Double.parseDouble gets a dot
                // separator; for example, 8.4535 becomes "8.5" and then 8.5.
                drink_used =Double.parseDouble(String.format(Locale.US, "%.1f", Util.milliliterToOunce(last_drink_used[i].intValue()*1.0) * 1.0));

            }

            my_list.add(new CustomSizeItem(drink_used,wateR_unit));
        }

        CustomServingSizeViewAdapter array_adapter = new CustomServingSizeViewAdapter(this, R.layout.custom_serving_size_item, my_list);
        final ListView list = (ListView) alertLayout.findViewById(R.id.container_list_custom_serving_size);
        list.setAdapter(array_adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
               CustomSizeItem cs = (CustomSizeItem) list.getItemAtPosition(position);
               // Tapping a recent amount only fills the field; the user must still press Use.
               custom_serving_size.setText(cs.value.toString());
            }
        });

        final ServingSize size = this;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(r.getString(R.string.custom_serving_size_title));
        alert.setView(alertLayout);
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons must
        // be pressed.
        alert.setCancelable(false);

        alert.setPositiveButton( R.string.use, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextView  water_unit = (TextView)alertLayout.findViewById(R.id.custom_serving_size_water_unit_text);
                String tmp_water_unit = (String)water_unit.getText();
                try
                {
                    Float serving_size=0F;
                    if(tmp_water_unit.equals("oz")){
                        Double serving_size_temp = Double.parseDouble(custom_serving_size.getText().toString());

                        serving_size = Util.ounceToMilliliter(serving_size_temp).floatValue();
                    }else{
                        // In ml mode the text must be a whole number; "250.5" or an empty field
                        // throws NumberFormatException.
                        Integer serving_size_temp =  Integer.parseInt(custom_serving_size.getText().toString());
                        serving_size = serving_size_temp.floatValue();
                    }
                    // A zero amount is routed to the same catch as unparsable text, so nothing is
                    // saved and the activity stays open.
                    if(serving_size==0){
                        throw new NumberFormatException();
                    }
                    // The amount is stored in milliliters, converted first if it was entered in
                    // ounces.
                    Util.setServingSize(size,serving_size);
                    Intent intent = new Intent(size, Home.class);
                    intent.putExtra("isFirstTime",false);
                    intent.putExtra("showMessage",false);

                    startActivityForResult(intent, 0);
                    finish();

                }

                catch(NumberFormatException e)
                {
                    // invalid or zero input: keep the dialog result ignored
                }

            }
        });
        alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


                // Cancel still leaves this screen for Home without changing the serving size.
                Intent intent = new Intent(size, Home.class);
                intent.putExtra("isFirstTime",false);
                intent.putExtra("showMessage",false);
                startActivityForResult(intent, 0);
                finish();
            }
        });
        alert.create().show();
    }
}
