/*
 * Stand-in for the android-wheel widget (kankan.wheel), which no registry serves: a small working
 * replacement written for this project with the members its code calls.
 */
package kankan.wheel.widget;

/** Told when the user starts and stops turning a wheel. */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
