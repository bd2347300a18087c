package kankan.wheel.widget;

/*
 * Stand-in for android-wheel's OnWheelChangedListener: told when the current item changes.
 * Written for this project; not the library's code.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
