/*
 * Float helpers for StepDetector: length and element sum over arrays of any length, and a dot
 * product of the first three elements.
 */
package step.storage;

public class VectorUtils {

	public static float magnitude(float[] vector) {
		float sum = 0;
		for (int i = 0; i < vector.length; i++) {
			sum += vector[i] * vector[i];
		}
		return (float) Math.sqrt(sum);
	}

	public static float sum(float[] vector) {
		float result = 0;
		for (int i = 0; i < vector.length; i++) {
			result += vector[i];
		}
		return result;
	}

	public static float dot(float[] a, float[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

}
