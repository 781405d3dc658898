/*
 * Plots seven days of high and low temperatures as two polylines with white dots and °C labels.
 * Callers set the two int arrays. onDraw computes the x slots on the first draw, then recomputes
 * the y positions on each draw from one min/max shared by both series, and draws the day series
 * and then the night series. A value of 999 or more marks a missing day: its y becomes the -1000
 * sentinel and it is skipped, and a point followed by a missing one gets its dot and label but no
 * line.
 */
package com.zj.smartcity.zhijiang.activities.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zj.smartcity.zhijiang.R;

/**
 * 折线图: 每天会有最高温和最低温
 */
public class LineChartViewDouble extends View {
    public int dayColor,nightColor;
    public Paint linePaint;
    public Paint circlePaint;
    public Paint textPaint;
	public float textSize;
	public float circleRadius;
	public float textOffset;
	public float padding;
	public float density;
	public int height;
	
	/**
	 * Every loop reads indices 0 to 6 of these arrays.
	 */
	public int[] dayTemps = new int[7]; //白天的温度
	public int[] nightTemps = new int[7];
	
	public float[] xCoords = new float[7];
	public float[] dayYCoords = new float[7];
	public float[] nightYCoords = new float[7];

    public LineChartViewDouble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
    	// px
    	density = getResources().getDisplayMetrics().density;
    	// scaledDensity makes the label size follow the user's font scale.
    	textSize = 14 * getResources().getDisplayMetrics().scaledDensity; 
    	circleRadius = 3 * density;
    	padding = 3 * density;
    	textOffset = 10 * density;
    	dayColor = getResources().getColor(R.color.chart_red);
    	nightColor = getResources().getColor(R.color.chart_green);
    	int textColor = getResources().getColor(R.color.weather_text_third);
    	
    	linePaint = new Paint();
    	linePaint.setAntiAlias(true);
    	linePaint.setStrokeWidth(2 * density);
    	linePaint.setStyle(Paint.Style.STROKE);
    	
    	circlePaint = new Paint();
    	circlePaint.setAntiAlias(true);
    	
    	textPaint = new Paint();
    	textPaint.setAntiAlias(true);
    	textPaint.setColor(textColor);
    	textPaint.setTextSize(textSize);
    	textPaint.setTextAlign(Paint.Align.CENTER);
    }

	/**
	 * Splits the width into 14 integer parts and puts the seven points at the odd multiples, the
	 * centres of seven equal columns; a width of 700 gives x = 50, 150, …, 650.
	 */
	public final void computeXCoords() {
		height = getHeight();
    	
    	int width = getWidth();
    	int interval = width / 14;  //把 width 分成14等分，
    	xCoords[0] = interval;
    	xCoords[1] = interval * 3;
    	xCoords[2] = interval * 5;
    	xCoords[3] = interval * 7;
    	xCoords[4] = interval * 9;
    	xCoords[5] = interval * 11;
    	xCoords[6] = interval * 13;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    	// height is 0 until the first computeXCoords, so it doubles as the "already computed" flag
    	// and later width changes do not move the x slots.
    	if (height == 0) {	//xCoors只计算一次
    		computeXCoords();
    	}
    	computeYCoords();
    	
    	drawCurve(canvas, dayColor, dayTemps, dayYCoords, 0);
    	drawCurve(canvas, nightColor, nightTemps, nightYCoords, 1);

    }
    
    public final void drawCurve(Canvas canvas, int color, int[] temps, float[] yCoords, int type) {
    	    	
    	//line
    	linePaint.setColor(color);
    	circlePaint.setColor(Color.parseColor("#ffffff"));
    	
    	for (int i=0; i < 7; i++) {
    		
    		// -1000 is the sentinel set by computeYCoords for a missing value.
    		if (yCoords[i] == -1000) {	//表示-, 不进行绘制
    			continue;
    		}else if (i < 6) {
    			// The next day is missing, so this point gets its dot and label but no connecting
    			// line.
    			if ((temps[i+1] >= 999)) {
    				//circle
    		    	circlePaint.setAlpha(255);
    		    	canvas.drawCircle(xCoords[i], yCoords[i], circleRadius, circlePaint);
    		    	
    		    	//text
    		    	textPaint.setAlpha(255);
    		    	drawTemperatureLabel(canvas, textPaint, i, temps, yCoords, type);
    				continue;
    			}
    			//line
    	    	linePaint.setAlpha(255);
    	    	linePaint.setPathEffect(null);
    	    	// Joins this point to the next one; the dot drawn afterwards covers the line end.
    	    	canvas.drawLine(xCoords[i], yCoords[i], xCoords[i+1], yCoords[i+1], linePaint);
    	    	
    		}
    		//circle
	    	circlePaint.setAlpha(255);
	    	canvas.drawCircle(xCoords[i], yCoords[i], circleRadius, circlePaint);
	    	
	    	//text
	    	textPaint.setAlpha(255);
	    	drawTemperatureLabel(canvas, textPaint, i, temps, yCoords, type); 
    		
    	}
    }
    
    
    /**
     * 绘制 温度
     * @param type 0表示绘制最高温，1表示绘制最低温
     */
    public final void drawTemperatureLabel(Canvas canvas, Paint textPaint, int index, int[] temps, float[] yCoords, int type) {
    	
    	// Type 0 draws the label above the dot. Type 1 draws it below, adding textSize because
    	// drawText's y is the text baseline.
    	switch (type) {
		case 0:
			canvas.drawText(temps[index] + "°C", xCoords[index], yCoords[index] - circleRadius - textOffset, textPaint);
			break;
		case 1:
			canvas.drawText(temps[index] + "°C", xCoords[index], yCoords[index] + textOffset + textSize, textPaint);

		default:
			break;
		}
    	
    }
    
    public final void computeYCoords() {
    	
    	int dayMin = Integer.MAX_VALUE;
    	int dayMax = Integer.MIN_VALUE;
    	
    	for (int i=0; i<dayTemps.length; i++) { //遍历得到  最低和最高温; 999表示后续没有天气
    		
    		if (dayTemps[i] < 999) {
    			if (dayTemps[i] < dayMin) {
    				dayMin = dayTemps[i];
    			}
    			if (dayTemps[i] > dayMax) {
    				dayMax = dayTemps[i];
    			}
    		}
    	}
    	
    	int nightMin = nightTemps[0];
    	int nightMax = nightTemps[0];
    	for (int i=0; i<nightTemps.length; i++) {
    		
    		if (nightTemps[i] < 999) {
    			if (nightTemps[i] < nightMin) {
    				nightMin = nightTemps[i];
    			}
    			if (nightTemps[i] > nightMax) {
    				nightMax = nightTemps[i];
    			}
    		}
    	}	
    	
    	// One min/max for both series puts the high and low lines on the same vertical scale.
    	int min = dayMin < nightMin ? dayMin : nightMin;
    	int max = dayMax > nightMax ? dayMax : nightMax;
    	float diff = max - min;
    	
    	// Space reserved at both the top and the bottom for padding, a label, its offset and the
    	// dot radius.
    	float bottomTop = padding + textSize + textOffset + circleRadius;
    	float diffPx = height - 2 * bottomTop;
    	
    	// 此时分母为0, 出现NaN, 会导致画坐标线出问题(弯曲)
    	if (diff == 0) {
    		for (int i=0; i<7; i++) {
    			if (dayTemps[i] >= 999) {
    				dayYCoords[i] = -1000;
    				continue;
    			}
    			// With all temperatures equal, every point sits at the vertical centre of the
    			// usable band.
    			dayYCoords[i] = diffPx / 2 + bottomTop;
    		}
    		for (int i=0; i<7; i++) {
    			if (nightTemps[i] >= 999) {
    				nightYCoords[i] = -1000;
    				continue;
    			}
    			nightYCoords[i] = diffPx / 2 + bottomTop;
    		}
    	
    	}else{
	    	float unitRatio = diffPx / diff; //像素:温度. 在y轴上，一度温度占多少像素
	    	
	    	for (int i=0; i<7; i++) {
	    		if (dayTemps[i] >= 999) {
	    			dayYCoords[i] = -1000;
	    			continue;
	    		}
	    		// Canvas y grows downward, so higher temperatures sit higher. For height 300,
	    		// bottomTop 50, min 10 and max 30, unitRatio is 10: 20° lands at y 150, min at 250
	    		// and max at 50.
	    		dayYCoords[i] = height - unitRatio * (dayTemps[i] - min) - bottomTop;
	    	}
	    	
	    	for (int i=0; i<7; i++) {
	    		if (nightTemps[i] >= 999) {
	    			nightYCoords[i] = -1000;
	    			continue;
	    		}
	    		nightYCoords[i] = height - unitRatio * (nightTemps[i] - min) - bottomTop;
	    	}
    	}
    	
    }
    
    /**
     * The setters do not invalidate; the new values are used on the next onDraw.
     */
    public void setTempDay(int[] temp) {
    	dayTemps = temp;
    }
    
    public void setTempNight(int[] temp) {
    	nightTemps = temp;
    }

    public LineChartViewDouble(Context context) {
        super(context);
        initPaints();
    }
}
