/*
 * Keeps a running step count, incremented by onStep or replaced by setStepCount, and pushes the
 * current value to every registered callback after each change or refresh.
 */
package step.counter;

import java.util.ArrayList;

public class StepNotifier implements StepListener {

	public int stepCount = 0;
	public ArrayList<StepCallback> callbacks = new ArrayList<StepCallback>();

	public interface StepCallback {
		void onStepCountChanged(int stepCount);
	}
	public StepNotifier(ServiceState state){
		notifyCallbacks();
	}
	public void setStepCount(int currentSteps) {
		this.stepCount = currentSteps;
		notifyCallbacks();
	}

	public void notifyCallbacks() {
		// Callbacks run synchronously on the caller's thread in registration order, and one added
		// twice is called twice.
		for (StepCallback callback : callbacks) {
			callback.onStepCountChanged(stepCount);
		}
	}

	public void refresh() {
		notifyCallbacks();
	}

	/*
	 * Step interface
	 */
	@Override
	public void onStep() {
		stepCount++;
		notifyCallbacks();
	}

	/*
	 * Callbacks
	 */
	public void addCallback(StepCallback callback) {
		callbacks.add(callback);
	}

}
