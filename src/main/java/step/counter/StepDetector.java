/*
 * Detects steps from a stream of 3-axis samples. addSample keeps a 50-sample running mean per axis
 * as a gravity estimate and projects each new sample onto its unit direction, minus its length. It
 * sums the last ten projections and calls the listener when that sum rises through 4, at least 250
 * ms after the previous step.
 */
package step.counter;

import step.storage.VectorUtils;

public class StepDetector {

	public StepDetector() {
	}

	public int sampleCount = 0;
	public float[] xSamples = new float[50];
	public float[] ySamples = new float[50];
	public float[] zSamples = new float[50];
	public float[] partialMagnitude = new float[10];
	public int partialMagnitudeIndex = 0;

	public StepListener listener;

	public void setListener(StepListener listener) {
		this.listener = listener;
	}

	/**
	 * timeNs must be in nanoseconds, and a listener must be set before the first step is detected,
	 * because onStep is called on it directly.
	 */
	public void addSample(long timeNs, float x, float y, float z) {
		float[] newSample = new float[] { x, y, z };
		float newMagnitude = 0;
		float[] averageSample = new float[3];
		// sampleCount is incremented before indexing, so the first sample lands in slot 1.
		// Dividing by min(sampleCount, 50) averages only the filled slots until the buffer wraps.
		sampleCount++;
		xSamples[sampleCount % xSamples.length] = newSample[0];
		ySamples[sampleCount % ySamples.length] = newSample[1];
		zSamples[sampleCount % zSamples.length] = newSample[2];
		averageSample[0] = VectorUtils.sum(xSamples)
				/ Math.min(sampleCount, xSamples.length);
		averageSample[1] = VectorUtils.sum(ySamples)
				/ Math.min(sampleCount, ySamples.length);
		averageSample[2] = VectorUtils.sum(zSamples)
				/ Math.min(sampleCount, zSamples.length);
		newMagnitude = VectorUtils.magnitude(averageSample);
		averageSample[0] /= newMagnitude;
		averageSample[1] /= newMagnitude;
		averageSample[2] /= newMagnitude;
		float partialAlpha = VectorUtils.dot(averageSample, newSample)
				- newMagnitude;
		float totalMagnitude = 0;
		partialMagnitudeIndex++;
		partialMagnitude[partialMagnitudeIndex % partialMagnitude.length] = partialAlpha;
		totalMagnitude = VectorUtils.sum(partialMagnitude);

		// A step fires only on a rising edge: sums of 3.5 then 4.2 fire, but 4.2 then 4.6 do not.
		if (totalMagnitude > 4 && stepMagnitude <= 4 && timeNs - lastStepTimeNs > 250 * 1000000) {
			listener.onStep();
			lastStepTimeNs = timeNs;
		}
		stepMagnitude = totalMagnitude;

	}

	public long lastStepTimeNs = 0;
	public float stepMagnitude = 0;
}
