package kankan.wheel.widget.adapters;

import android.content.Context;

/*
 * Stand-in for android-wheel's ArrayWheelAdapter: a wheel adapter over an array, showing each
 * item's toString(). Written for this project; not the library's code.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}
