/*
 * Callback that detectors invoke once per detected step; StepNotifier implements it.
 */
package step.counter;

public interface StepListener {

	public void onStep();

}
