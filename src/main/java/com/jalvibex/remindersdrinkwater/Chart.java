/*
 * Shows the user's daily water intake for one week as a bar chart, with arrows to step back
 * through earlier weeks, a button that shares a screenshot, and interstitial ads. onCreateView
 * builds everything in a fixed order. buildBarRenderer creates the renderer, dataset and series.
 * setTruitonBarDataset then fills them from RegistrySqlite and sets values and xTags. loadImages
 * prepares the marker bitmaps, and buildChart hands all of these to AdvancedRangeBarChart, which
 * is wrapped in a GraphicalView. Arrow taps change currentPosition, where 0 is the current week
 * and negative numbers are earlier weeks, and startProgressBar repeats the same build sequence.
 */
package com.jalvibex.remindersdrinkwater;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvibex.remindersdrinkwater.bd.RegistrySqlite;
import com.jalvibex.remindersdrinkwater.util.CurrentDay;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Chart#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
@TargetApi(11)
public class Chart extends Fragment {

    /**
     * Static, so every Chart instance shares this one reference; onDestroyView clears it.
     */
    private static ImageView arrowLeft;
    private ImageView arrowRight;
    /**
     * Week offset passed to the Util date helpers: 0 is the current week, -1 the week before, and
     * so on. startProgressBar never lets it rise above 0.
     */
    private Integer currentPosition = 0;
    private CategorySeries series;
    private XYMultipleSeriesRenderer renderer;
    private XYMultipleSeriesDataset dataset;
    private AdvancedRangeBarChart chart;
    private GraphicalView mChartView;
    private OnFragmentInteractionListener mListener;
    private Bitmap imageXGreen;
    private Bitmap imageXGrey;
    private Bitmap imageXOrange;
    private Bitmap imageXRed;
    private Bitmap imageXWhite;
    private Bitmap[] imagesXBackground;
    /**
     * Per-day intake in thousands of the stored unit, indexed by day in the range; days with no
     * record stay 0.0.
     */
    private double[] values;
    private String[] xTags;
    private double  maxY;
    private int numberOfDays;
    private boolean perWeek;
    private LinearLayout chartContainer;
    private RegistrySqlite registrySQL;
    private View view = null;
    private Typeface font;
    private InterstitialAd interstitial;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static Chart newInstance() {
        Chart fragment = new Chart();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The language preference (default "en_EN") is applied before inflating, so the layout's
        // strings and the month names formatted later follow it.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        Util.updateLanguage(getActivity(),p.getString("language", "en_EN"));
        view = inflater.inflate(R.layout.fragment_chart, container, false);

        // The interstitial exists only when Util.showAds() is true; addInterstitial checks the
        // same condition before touching it.
        if(Util.showAds()){
            // Create an ad.
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(getString(R.string.ad_unit_id_grande));
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shows the ad as soon as a load finishes, so each loadAd call in
                    // addInterstitial leads straight to a display.
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                    }
                }
            });
        }

        perWeek = true;

        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Going left moves one week earlier with no lower limit; startProgressBar then
                // rebuilds the chart for the new offset.
                currentPosition--;
                startProgressBar();

                addInterstitial();
            }
        });

        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This may briefly make currentPosition 1, but startProgressBar resets it to 0, so
                // the chart never shows a future week.
                currentPosition++;
                startProgressBar();

                addInterstitial();
            }
        });

        // The chart opens on the current week, so the right arrow starts dimmed.
        arrowRight.setAlpha(0.3f);

        chartContainer = (LinearLayout) view.findViewById(R.id.chart_container);
        registrySQL = new RegistrySqlite(this.getActivity());

        //range bar chart
        buildBarRenderer();
        // Must run after buildBarRenderer, which creates the dataset, series and renderer this
        // method fills, and before buildChart, which reads the values and xTags it sets.
        setTruitonBarDataset();
        loadImages();
        this.buildChart();

        mChartView = new GraphicalView(this.getActivity(), chart);
        chartContainer.addView(mChartView);

        ImageButton share = (ImageButton) view.findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = takeScreenShot(getActivity());

                // The nanoTime suffix gives each screenshot its own file name, so earlier shares
                // are not overwritten.
                File file = Util.savePic(bitmap, "Minfivez-Chart-"+System.nanoTime()+".png");

                // The share intent is sent only if the image file was written.
                if(file.exists()) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("image/png");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_chart));
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                    startActivity(Intent.createChooser(sharingIntent, "Share via"));
                }
            }
        });

        view.setBackgroundColor(Util.getBackgroundColor(getActivity()));
        TextView texti = (TextView) view.findViewById(R.id.history);
        texti.setTextColor(Util.getTextColor(getActivity()));

        texti = (TextView) view.findViewById(R.id.dates_range);
        texti.setTextColor(Util.getTextColor(getActivity()));

        texti = (TextView) view.findViewById(R.id.seventy);
        texti.setTextColor(Util.getTextColor(getActivity()));

        texti = (TextView) view.findViewById(R.id.veryGood);
        texti.setTextColor(Util.getTextColor(getActivity()));

        texti = (TextView) view.findViewById(R.id.average);
        texti.setTextColor(Util.getTextColor(getActivity()));

        texti = (TextView) view.findViewById(R.id.low);
        texti.setTextColor(Util.getTextColor(getActivity()));

        return view;
    }

    /**
     * Takes a screenshot of the activity without the status bar.
     * @param activity activity to capture
     * @return the captured bitmap
     */
    private static Bitmap takeScreenShot(Activity activity)
    {
        // Decor view of the activity
        View view = activity.getWindow().getDecorView();
        // The decor view's drawing cache holds the whole window; the crop below is taken from it
        // before the cache is destroyed.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // Get the window
        Rect frame = new Rect();
        // The visible frame's top edge equals the status bar height. For example, with a
        // 1920-pixel display and top 75, the crop starts at y 75 and is 1845 pixels tall.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        // Get the height of the status bar
        int statusBarHeight = frame.top;

        // Get the width
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        // Get the height
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();

        // Remove status bar
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
        view.destroyDrawingCache();

        return b;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; if it does not, the cast fails and a
            // ClassCastException naming the activity is thrown.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed does nothing once the fragment has detached.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Builder for render bar chart.
     */
    protected void buildBarRenderer() {
        // A fresh renderer, dataset and series are made on every call, so a rebuild drops all data
        // from the previous week.
        renderer = new XYMultipleSeriesRenderer();
        renderer.setLabelsTextSize(getResources().getDimension(R.dimen.chart_label_text_size));

        // NOT COLOR
        renderer.setMarginsColor(Color.argb(0,255, 0, 0));
        renderer.setAxesColor(Color.argb(0, 255, 0, 0));

        // One series renderer matches the single series that setTruitonBarDataset adds to the
        // dataset.
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        renderer.addSeriesRenderer(r);

        dataset = new XYMultipleSeriesDataset();
        series = new CategorySeries("");

        // Chart Area
        renderer.setBarSpacing(0.4);
        // With an X minimum of 0.5 and the maximum set to numberOfDays + 0.5, bars placed at x 1
        // to 7 sit centred with half a slot free at each end.
        renderer.setXAxisMin(0.5);
        renderer.setYAxisMin(0.1);
        renderer.setShowLegend(false);
        renderer.setZoomEnabled(false, false);
        renderer.setMargins(new int[]{
                (int) this.getResources().getDimension(R.dimen.chart_top_margin),    //top
                (int) this.getResources().getDimension(R.dimen.chart_left_margin),    //left
                (int) this.getResources().getDimension(R.dimen.chart_bottom_margin),    //bottom
                (int) this.getResources().getDimension(R.dimen.chart_right_margin)    //right
        });
    }

    /**
     * For change detail view in chart bar dimensions
     */
    public void startProgressBar() {
        // After onDestroyView clears arrowRight, this check skips the rebuild, so no detached view
        // is touched.
        if(arrowRight != null) {
            // Clamps the offset to 0 and dims the right arrow at the current week; on earlier
            // weeks the arrow is shown at full opacity.
            if(currentPosition>=0) {
                arrowRight.setAlpha(0.3f);
                currentPosition = 0;
            } else {
                arrowRight.setAlpha(1f);
            }
            // Removing the old GraphicalView first keeps exactly one chart in the container after
            // each rebuild.
            chartContainer.removeAllViews();
            buildBarRenderer();
            setTruitonBarDataset();
            loadImages();
            chart = this.buildChart();
            GraphicalView mChartView = new GraphicalView(this.getActivity(), chart);
            chartContainer.addView(mChartView);
        }
    }

    /**
     * Add interstitial for ads.
     */
    public void addInterstitial(){
        if(Util.showAds()) {
            // The chart's tap counter is increased on every arrow tap; Util.canShowAd decides from
            // it, under the keys given, whether an ad may load now.
            Util.addCounterAdd(getActivity(), "ad_counter_chart");

            // Check if can show ad.
            if (Util.canShowAd(getActivity(), "ad_counter_chart", "ad_first_time_chart", 5)) {
                CurrentDay.setResetDay(false);

                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Dropping these references lets the bitmaps, chart and views be released after the view
        // hierarchy is destroyed.
        imagesXBackground = null;
        chart = null;
        imageXGreen = null;
        imageXGrey = null;
        imageXOrange = null;
        imageXRed = null;
        imageXWhite = null;
        arrowLeft = null;
        arrowRight = null;
        view = null;
        chartContainer = null;
        font = null;
        renderer = null;
        mChartView = null;

        super.onDestroyView();
    }

    private void loadImages(){
        imageXGreen = BitmapFactory.decodeResource(this.getResources(), R.drawable.xgreenl);
        imageXGrey = BitmapFactory.decodeResource(this.getResources(), R.drawable.xgreyl);
        imageXOrange = BitmapFactory.decodeResource(this.getResources(), R.drawable.xorangel);
        imageXRed = BitmapFactory.decodeResource(this.getResources(), R.drawable.xredl);
        imageXWhite = BitmapFactory.decodeResource(this.getResources(), R.drawable.xwhitel);

        // The bitmaps go into the array in a fixed order (green, grey, orange, red, white), and
        // AdvancedRangeBarChart receives them in this order.
        this.imagesXBackground = new Bitmap[]{imageXGreen, imageXGrey, imageXOrange, imageXRed, imageXWhite};
    }

    /**
     * For build bar chart.
     * @return the built chart
     */
    private AdvancedRangeBarChart buildChart(){
        chart = new AdvancedRangeBarChart(dataset, renderer, BarChart.Type.DEFAULT);

        chart.setImagesXBackground(this.imagesXBackground);
        chart.setValues(values);
        chart.setXTags(xTags);
        // The font is loaded again from assets on every build and passed to the chart.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
        chart.setFont(font);
        chart.setContext(this.getActivity());

        Resources r = getResources();
        if(perWeek) {
            // Week mode uses seven header tags, Sunday through Saturday, from string resources.
            chart.setHeaderTags(new String[]{r.getString(R.string.sun), r.getString(R.string.mon), r.getString(R.string.tue),
                r.getString(R.string.wen), r.getString(R.string.thu), r.getString(R.string.fri), r.getString(R.string.sat)});
        } else {
            Util util = new Util();
            int numberWeeks = util.getNumberOfWeeksXMonth();
            String[] headerTags = new String[numberWeeks];

            // Otherwise there is one "Week n" tag, starting at 1, for each week Util reports for
            // the month.
            for(int i = 0; i < headerTags.length; i++) {
                headerTags[i] = "Week " + (i+1);
            }

            chart.setHeaderTags(headerTags);
        }

        return chart;
    }

    /**
     * For to set range bar chart.
     */
    private void setTruitonBarDataset() {
        // Get the Sound Effects Settings.
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Arrow click sounds follow the "app_sound" preference, which defaults to on; the arrows
        // are null-checked because onDestroyView may have cleared them.
        Boolean app_sound = p.getBoolean("app_sound", true);
        if(arrowRight != null) {
            arrowRight.setSoundEffectsEnabled(app_sound);
        }
        if(arrowLeft != null) {
            arrowLeft.setSoundEffectsEnabled(app_sound);
        }

        dataset.clear();
        series.clear();

        Object[] dates;
        Util util = new Util();

        if(perWeek) {
            dates = util.getFirstLastDayOfWeek(currentPosition);
        } else {
            dates = util.getFirstLastDayOfMonth();
        }

        // Index 0 and index 1 of the returned array are the start and end dates as "yyyy-MM-dd"
        // strings, and index 4 is the number of days in the range.
        numberOfDays = (Integer) dates[4];
        // Locale.US keeps parsing of the numeric stored dates independent of the device language.
        SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        SimpleDateFormat newFormat;

        // No locale is given here, so full month names come out in the default locale, for example
        // the month name followed by a two-digit day.
        newFormat = new SimpleDateFormat("MMMM dd");

        try {
            String start = newFormat.format(oldFormat.parse((String) dates[0]));
            String end   = newFormat.format(oldFormat.parse((String) dates[1]));

            TextView dates_range = (TextView) view.findViewById(R.id.dates_range);
            dates_range.setText(Util.capitalize(start) + " - " + Util.capitalize(end));

        } catch (ParseException e) {
            // If parsing fails, the range label stays unchanged, but the database query below
            // still runs with the raw strings.
            e.printStackTrace();
        }

        // Get values from DB.
        Double[] valuesTemp = registrySQL.getQuantityToRange((String) dates[0], (String) dates[1], (Integer) dates[4], this.getActivity());

        if(!perWeek) {
        }

        this.values = new double[valuesTemp.length];
        maxY = -1d;

        Integer countValues = 0;
        // The daily goal comes from the "water_intake" preference, 2700 by default, and also
        // becomes the Y-axis maximum.
        Double intakeWaterDay = p.getInt("water_intake", 2700)*1d;
        // Cap each day's value at the daily intake goal.
        for (int i = 0; i < valuesTemp.length; i++) {
            // Days without a record are skipped. They add no series entry, and their slot in
            // values stays 0.0.
            if(valuesTemp[i] != null) {
                countValues++;
                // Example with the default goal of 2700: a day of 3100 is capped to 2700, adds
                // 2700 to the series, and stores 2.7 in values.
                if (valuesTemp[i] > intakeWaterDay) {
                    valuesTemp[i] = intakeWaterDay;
                }
                series.add(valuesTemp[i]);
                this.values[i] = valuesTemp[i]/1000;
            }
        }

        dataset.addSeries(series.toXYSeries());

        renderer.setZoomEnabled(false, false);

        // Because the Y maximum equals the goal and values are capped at it, a day that reaches
        // the goal fills the full height of the chart.
        renderer.setYAxisMax(intakeWaterDay);

        if(perWeek) {
            renderer.setXAxisMax(numberOfDays + 0.5);
        }

        // Zero numeric labels leaves only the text labels that setXLabels adds at each bar's x
        // position.
        renderer.setXLabels(0);
        setXLabels();
    }

    /**
     * week days labels
     */
    private void setXLabels(){
        renderer.clearXTextLabels();

        Util util = new Util();

        // Each row supplies two parts: the first goes into xTags for the chart, and both are
        // joined with "-" into the axis label.
        String[][] dates = util.getDaysOfWeek(currentPosition);
        xTags = new String[dates.length];
        for(int i=0; i<dates.length;i++) {
            // The label positions start at 1 so that they line up with the bar slots between the
            // 0.5 and numberOfDays + 0.5 axis limits.
            renderer.addXTextLabel(i+1, dates[i][0] + "-"+dates[i][1]);
            xTags[i] = dates[i][0];
        }
    }

    private Double [] prepareValuesDaysOfMonthToAvgWeekOfMonth(Double [] valuesTemp){
        Util util = new Util();
        int numberWeeks = util.getNumberOfWeeksXMonth();
        Double [] weeks = new Double[numberWeeks];
        int [] lastDaysOfWeeks = util.getLastDaysOfWeeks(valuesTemp.length, numberWeeks);
        Double valuesOfWeek = 0d;
        int numberOfWeek = 1;
        int numberOfDays = 0;
        List<Double> weeks_pros = new ArrayList<Double>();

        for(int i = 0; i < valuesTemp.length; i++) {
            if(util.isLastDayOfWeek(i+1, lastDaysOfWeeks)) {
                valuesOfWeek += valuesTemp[i];
                weeks[numberOfWeek - 1] = valuesOfWeek/numberOfDays;
                numberOfDays = 0;
                numberOfWeek++;
                valuesOfWeek = 0d;
            } else {
                numberOfDays++;
                valuesOfWeek += valuesTemp[i];
            }

            if(numberOfDays == 6) {
                weeks_pros.add(valuesOfWeek/numberOfDays);
            }
        }

        return weeks_pros.toArray(new Double[weeks_pros.size()]);
    }
}
