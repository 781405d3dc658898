package step.counter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class StepSensorListener implements SensorEventListener {

	  /**
	   * Minimum swing between opposite peaks, in weighted units: a change of 1 on all three axes
	   * moves the average by 4.
	   */
	  public float threshold = 5;

	    public float[] lastAverages = new float[6]; // last average accelerometer values
	    public float[] axisWeights = new float[2]; // axis weights
	    public float offset; // offset added to each weighted axis value

	    // Latest peak deltas
	    public float[] lastDeltas = new float[6];
	    public float[][] peakValues = new float[][] {
	            new float[6],
	            new float[6],
	    };
	    // Directions of last average values
	    public float[] lastDirections = new float[6];

	    /** Type of the last peak that counted as a step, or -1 after an invalid peak */
	    public int lastPeakAxis = -1;

	  public StepSensorListener() {
	        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	        // Worked numbers: offset = 480 × 0.5 = 240, and axisWeights[1] = -(240 × 0.016666668)
	        // ≈ -4. So an axis reading of 9.8 maps to about 240 - 39.2 = 200.8.
	        offset = 480 * 0.5f;
	        axisWeights[0] = -(0.05098581f * offset);
	        axisWeights[1] = -(offset * 0.016666668f);
	    }

	    public void setThreshold(float threshold) {
	        this.threshold = threshold;
	    }
	    // --------------------------------SensorEventListener implementation------------------------

	    @Override
	    public void onSensorChanged(SensorEvent sensorEvent) {
	        onSensorEvent(sensorEvent);
	    }

	    @Override
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	        // No-op
	    }

	    // -------------------------------------Step Notifications-----------------------------------

	    public static long lastStepTime;
	    public static long currentTime;
	  
	    public ArrayList<StepListener> listeners = new ArrayList<StepListener>();

	    public void addListener(StepListener listener) {
	        listeners.add(listener);
	    }

	    // -------------------------------------Implementation---------------------------------------
	    public final void onSensorEvent(SensorEvent sensorEvent) {
	        final Sensor sensor = sensorEvent.sensor;

	        // Peak state spans several fields, so events update it one caller at a time.
	        synchronized (this) {
	            if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
	            }
	            else {
	                // Only accelerometer events reach the detector, and they always use
	                // axisWeights[1].
	                int j = (sensor.getType() == Sensor.TYPE_ACCELEROMETER) ? 1 : 0;
	                if (j == 1) {
	                    float average = 0;
	                    float[] accelerations = new float[3];
	                    for (int i = 0; i < 3; i++) {
	                        // Find weighted axis acceleration
	                        accelerations[i] = offset + sensorEvent.values[i] * axisWeights[j];
	                        // Sum estimation of each axis value, to be averaged later
	                        average += accelerations[i];
	                    }
	                    average /= 3.0f; // average the three axes
	                    // direction stays 0 when the average is unchanged.
	                    int direction = 0;
	                    // Check whether the average is rising, falling, or neither
	                    if (average > lastAverages[0]) {
	                        direction = 1;
	                    }
	                    else if (average < lastAverages[0]) {
	                        direction = -1;
	                    }

	                    
	                    // Check whether previous point was a peak
	                    if (direction != 0 && direction == -lastDirections[0]) {
	                        // Peak found
	                        int extType = (direction > 0 ? 0 : 1); // minimum or maximum?
	                        // Save last peak value
	                        peakValues[extType][0] = lastAverages[0];
	                        
	                        // Height from this peak to the last stored peak of the other type.
	                        // Both start at 0, so the first peak is measured from 0.
	                        float lastDelta = Math.abs(peakValues[extType][0] - peakValues[1 - extType][0]);
	                        
	                        // Check for step if "enough" acceleration occurs
	                        //  - i.e. ignore 'micro-movements' (e.g. phone in pocket) 
	                        if (lastDelta > threshold) {
	                            // Check that current peak is approximately correct size given previous peak
	                            boolean sizeCorrect =
	                                    (lastDelta > lastDeltas[0] * 2.0f / 3.0f);
	                            // Check that the previous delta was not much smaller
	                            boolean oldEnough = (lastDeltas[0] > lastDelta / 3.0f);
	                            // Check that the last step was not taken on the opposite peak type
	                            boolean differentAxis = (lastPeakAxis != 1 - extType);

	                            // All three checks must pass. Example: previous swing 9, new swing
	                            // 12 gives 12 > 6 and 9 > 4. A failed size check clears
	                            // lastPeakAxis, so the next peak of either type may count.
	                            if (sizeCorrect && oldEnough && differentAxis) {
	                            	currentTime=System.currentTimeMillis();
	                            	// Peaks within 300 ms of the last step are dropped and leave
	                            	// lastPeakAxis unchanged. lastStepTime is static, so every
	                            	// instance shares this spacing.
	                            	if( (currentTime-lastStepTime)>300){
	                            		lastPeakAxis = extType;

		                                // Step detected!
		                                for (StepListener listener : listeners) {
		                                    // Listeners run on the sensor callback thread while
		                                    // this object's lock is held.
		                                    listener.onStep();
		                                }
		                                lastStepTime = currentTime;
	                            	}

	                            }
	                            else {
	                                // Not a valid peak
	                                lastPeakAxis = -1;
	                            }
	                        }
	                        // Saved for every peak, including those under threshold, so the next
	                        // size check compares against the latest swing.
	                        lastDeltas[0] = lastDelta;
	                    }

	                    // Keep track of average and direction for next point
	                    lastDirections[0] = direction;
	                    lastAverages[0] = average;
	                    
	                }
	            }
	        }
	    }
}
