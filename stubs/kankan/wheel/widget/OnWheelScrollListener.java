package kankan.wheel.widget;

/*
 * Stand-in for android-wheel's OnWheelScrollListener: told when a drag of the wheel starts and ends.
 * Written for this project; not the library's code.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
