/*
 * Extends the chart library's bar chart so that each bar is a rounded outline running from the top
 * margin down to the bar's base, filled with a red, yellow or green colour picked from that bar's
 * value against a goal read through Util. The bitmaps, values, tags, font and context setters must
 * all be called before drawing. drawSeries resets the shared index counter. drawBar then records
 * each bar's pixel width under that index, and getBarColor reads the value under the same index
 * and advances it. drawXLabels reuses those widths to size a bitmap under each bar, and
 * drawYLabels writes eleven evenly stepped labels derived from the stored water intake.
 */
package com.jalvibex.remindersdrinkwater;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.Map;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class AdvancedRangeBarChart extends BarChart {
	/**
	 * Read at indices 0, 1 and 4, so it must hold at least five bitmaps.
	 */
	private Bitmap[] imagesXBackground;
	private double[] values;
	private String[] xTags, headerTags;
	private Typeface font;
	private Context context;
	/**
	 * Position of the bar being drawn; drawBar uses it to store the width and getBarColor uses it
	 * to read the value, then increments it.
	 */
	private int index = 0;
	/**
	 * Ordered red, yellow, green, matching the colour bands in getBarColor and getCircleColor.
	 */
	private int[] barColors = new int[] {
			Color.rgb(0xff, 0x2b, 0x6),
		    Color.rgb(0xff, 0x90, 0x4),
		    Color.rgb(0x9a, 0xd4, 0x3d) };

	/**
	 * One pixel width per value, filled by drawBar and read by drawXLabels.
	 */
	private int[] widths;

	public AdvancedRangeBarChart(XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer, type);
	}
	
	public void setImagesXBackground(Bitmap[] images){
		this.imagesXBackground = images.clone();
	}
	
	public void setValues(double[] values){
		this.values = values.clone();
		// Reallocating here keeps widths the same length as values, so each bar index is valid in
		// both arrays.
		widths = new int[values.length];
	}
	
	public void setXTags(String[] xTags){
		this.xTags = xTags.clone();
	}
	
	public void setHeaderTags(String[] headerTags){
		this.headerTags = headerTags.clone();
	}
	
	public void setFont(Typeface font){
		this.font = font;
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            SimpleSeriesRenderer seriesRenderer, float yAxisValue,
            int seriesIndex, int startIndex) {
    	// Restarting at zero for every series makes the first bar drawn read values[0] again.
    	index = 0;
    	super.drawSeries(canvas, paint, points, seriesRenderer, yAxisValue, seriesIndex, startIndex);
    }
	
	protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax,
			float yMax, float halfDiffX, int seriesNr, int seriesIndex,
			Paint paint) {
		// The y arguments are handed on swapped, so the private drawBar's yMin receives this
		// method's yMax and vice versa.
		int scale = mDataset.getSeriesAt(seriesIndex).getScaleNumber();
		if (mType == Type.STACKED) {
			drawBar(canvas, xMin - halfDiffX, yMax, xMax + halfDiffX, yMin,
					scale, seriesIndex, paint);
		} else {
			// Offsets the bar for grouped series, for example xMin 100, halfDiffX 10, seriesNr 1,
			// seriesIndex 0 gives startX 90 and a bar from 90 to 110.
			float startX = xMin - seriesNr * halfDiffX + seriesIndex * 2
					* halfDiffX;
			drawBar(canvas, startX, yMax, startX + 2 * halfDiffX, yMin, scale,
					seriesIndex, paint);
		}
	}

	private void drawBar(Canvas canvas, float xMin, float yMin, float xMax,
			float yMax, int scale, int seriesIndex, Paint paint) {
		// The outline is always drawn in a fixed amber stroke, and the fill colour is taken from
		// the bar's value further down.
		paint.setStrokeWidth(2.0f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(0xfb, 0xcf, 0));
		paint.setAntiAlias(true);
		// Pan and zoom are switched off on the shared renderer each time a bar is drawn.
		mRenderer.setPanEnabled(false, false);
		mRenderer.setZoomEnabled(false, false);
		// The outline's top is the renderer's top margin rather than the bar value, so every bar
		// shows a full-height frame.
		canvas.drawRoundRect(new RectF(Math.round(xMin), mRenderer.getMargins()[0], Math.round(xMax), Math.round(yMax)), 6,
				6, paint);

		// Must run before getBarColor, which advances index. For a bar from 90 to 110 this stores
		// 20.
		widths[index] = (int) Math.ceil(xMax - xMin);

		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(false);
		paint.setColor(getBarColor());
		paint.setTypeface(font);
		canvas.drawRoundRect(new RectF(Math.round(xMin), Math.round(yMin), Math.round(xMax), Math.round(yMax)), 6,
				6, paint);
	}
	
	@Override
	protected void drawXLabels(List<Double> xLabels,
			Double[] xTextLabelLocations, Canvas canvas, Paint paint, int left,
			int top, int bottom, double xPixelsPerUnit, double minX, double maxX) {
		
			int length = xTextLabelLocations.length;
			// Works out to images[4] height minus images[0] height, the reference against which
			// each chosen image's offset is measured.
			int circleWhiteHeight = getCircleWhiteHeight(); //height
			for (int i = 0; i < length; i++) {
				double label = xTextLabelLocations[i];
				
				// Maps the label's data x value to a pixel column using the same scale as the
				// bars.
				float xLabel = (float) (left + xPixelsPerUnit * (label - minX));
				String textLabelAndControl = getRenderer().getXTextLabel(label);
				
				// The renderer's text label is expected to carry a second part after a dash; only
				// that part is used, as the control word.
				String[] textLabels = textLabelAndControl.split("-");
				
				// Labels are 1-based, so label 3.0 reads xTags[2], widths[2], values[2] and
				// headerTags[2].
				String textLabel = xTags[(int)label-1];
				String control = textLabels[1]; //e.g. now | after
				
				Object[] dataImage = getCircleImage((int)label-1, control);
				
				Bitmap image = (Bitmap) dataImage[0];
				Integer height = (Integer) dataImage[1];
				int width = widths[(int)label-1];
				
				// Simplifies to the chosen image's height minus images[0] height.
				Integer heightDiff = circleWhiteHeight-height;
				
				int paddingBottom = mRenderer.getMargins()[0];
				
				// Centres a box as wide as the bar under its column, shifted down by half the top
				// margin.
				Rect dest = new Rect(
					(int) xLabel - width/2, //left,
					bottom-heightDiff + paddingBottom/2, //top
					(int) xLabel + width/2, //right
					bottom+width + paddingBottom/2);
				
				canvas.drawBitmap(image, null, dest, paint);
				
				paint.setColor(getTextLabelColor((int)label-1, control));
				paint.setTypeface(font);
				
				// A non-default text colour from Util replaces the colour picked by
				// getTextLabelColor.
				if (!Util.isDefaultTextColor(context))
					paint.setColor(Util.getTextColor(context));
				
				drawText(canvas, textLabel, dest.exactCenterX() + (textLabel.length() / 3),
							dest.exactCenterY() + (heightDiff/2)
							+ mRenderer.getLabelsTextSize() / 3, paint, mRenderer.getXLabelsAngle());
				
				// The header tag is drawn 10 pixels above the plot top, always in Util's text
				// colour.
				int topTemp = top-10;
				paint.setColor(Util.getTextColor(context));
				drawText(canvas, headerTags[(int)label-1], xLabel, topTemp, paint, mRenderer.getXLabelsAngle());
			}
			
	}
	
	@Override
	protected void drawYLabels(Map<Integer,List<Double>> coords, Canvas canvas, Paint paint, int maxScaleNumber, 
	        int left, int right, int bottom, double[] yPixelsPerUnit, double[] minY) {
		final int LABELS_SIZE = 10;
		int tLabel = 0;
		
		paint.setTypeface(font);
		paint.setColor(Util.getTextColor(context));
		
		// The stored intake sets the label step, falling back to 2751 when unset.
		Integer top = PreferenceManager.getDefaultSharedPreferences(context)
				.getInt("water_intake", 2751);
		
		// Runs eleven times, from 0 up to ten steps.
		for (int j = 0; j <= LABELS_SIZE; j++) {
			// With the default 2751, the cast drops .1 on each step, giving labels 0, 275, 550 and
			// so on up to 2750.
			float yLabel = (float) (bottom - yPixelsPerUnit[0]
					* (tLabel - minY[0]));
			String label = getLabel(mRenderer.getLabelFormat(), tLabel);
			
			int marginLeft = 10;
			
			// The label is parsed back to an int and reformatted with the user's locale, then
			// moved left by a quarter of the text size for each digit past the first.
			drawText(canvas,  String.format(Util.getCurrentLocale(context), "%d", Integer.parseInt(label)),
					left - marginLeft - mRenderer.getLabelsTextSize() * .25f * (label.length() - 1), 
					yLabel - mRenderer.getYLabelsVerticalPadding()
							+ mRenderer.getLabelsTextSize() / 2,
					paint,
					mRenderer.getYLabelsAngle());
			
			// each step adds a tenth of the daily intake
			tLabel = (int) (tLabel + top * 0.1);
		}
	}

	/**
	 * Any exception while reading values leaves value at 0, which lands in the red band.
	 */
	private int getBarColor(){
		double value = 0;
		try{
			if (index >= 0)
				value = values[index];
		}catch (Exception e) {
			e.printStackTrace();
		}
				
		index++;
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Util u = new Util();
		// The goal is element 4 of Util's default values. For ounces, both the value and the goal
		// are converted to millilitres before comparing.
		Integer top = (Integer) u.getDefaultValues(context)[4];
		
		if (p.getString("water_unit", "ml").equals("oz")){
			value = Util.ounceToMilliliter(value);
			top = Util.ounceToMilliliter(top.doubleValue()).intValue();
		}
		
		Double tope = top/1000.0;
		
		// The value is measured against a thousandth of the goal, for example goal 2000 and value
		// 1.6 give 1.6/2.0*100 = 80, which is green.
		Double percentage = (value/tope) * 100.0;

		int color;
		
		if (percentage > 75.0) { //- GREEN
			color = barColors[2];
		}else if (percentage >= 51 && percentage <= 75) { //- YELLOW
			color = barColors[1];
		}else{ //- RED
			color = barColors[0];
		}
		
		return color;
	}

	/**
	 * Returns the bitmap and its height shortfall against images[4]. Today's label, or any day
	 * with a positive value, uses images[4], and the rest use images[1].
	 */
	private Object[] getCircleImage(int val, String control){
		Bitmap imageWhite = imagesXBackground[4];
		
		Bitmap image;
		double value = 0;
		try{
			if (index >= 0)
				value = values[val];
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if (control.compareTo("now")==0 || value > 0){
			image = imagesXBackground[4];
		}else{
			image = imagesXBackground[1];
		}
		
		Integer height = imageWhite.getHeight() - image.getHeight();
		
		return new Object[] {image, height};
	}
	
	/**
	 * Uses the same percentage bands as getBarColor, except that "now" forces white and "after"
	 * forces grey.
	 */
	private int getCircleColor(int val, String control){
		double value = values[val];
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
		Util u = new Util();
		Integer top = (Integer) u.getDefaultValues(context)[4];
		
		if (p.getString("water_unit", "ml").equals("oz")){
			value = Util.ounceToMilliliter(value);
			top = Util.ounceToMilliliter(top.doubleValue()).intValue();
		}
		
		Double tope = top/1000.0;
		
		Double percentage = (value/tope) * 100.0;

		int color;
		
		if (percentage > 75.0) { //- GREEN
			color = barColors[2];
		}else if (percentage >= 51 && percentage <= 75) { //- YELLOW
			color = barColors[1];
		}else{ //- RED
			color = barColors[0];
		}
		
		
		if (control.compareTo("now")==0){
			color = Color.WHITE;

		}else if (control.compareTo("after") == 0){
			color = Color.GRAY;
		}
		
		return color;
	}
	
	/**
	 * Labels for "now", or for days with a positive value, are green, and all others stay white.
	 */
	private int getTextLabelColor(int val, String control){
	    double value = 0;
        try{
            if (index >= 0)
                value = values[val];
        }catch (Exception e) {
            e.printStackTrace();
        }
		
		int color = Color.WHITE;
		
		if (control.compareTo("now")==0 || value > 0){
			color = Color.rgb(0x99, 0xd4, 0x2c);
		}
		
		return color;
	}
	
	private int getCircleWhiteHeight(){
		return imagesXBackground[4].getHeight() - imagesXBackground[0].getHeight();
	}
}
