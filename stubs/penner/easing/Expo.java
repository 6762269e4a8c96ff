/*
 * Stand-in for the Penner easing library's Expo, which no registry serves: only the exponential
 * ease-out that the sketch calls.
 */
package penner.easing;

public class Expo {

	/**
	 * At time t of d, eases from b towards b + c: fast at first, then slowing exponentially,
	 * reaching b + c at t == d and staying there.
	 */
	public static float easeOut(float t, float b, float c, float d) {
		if (t >= d) {
			return b + c;
		}
		return b + c * (1 - (float) Math.pow(2, -10 * t / d)) / (1 - (float) Math.pow(2, -10));
	}
}
