package uk.co.senab.actionbarpulltorefresh.library;

/*
 * Stand-in for ActionBar-PullToRefresh's Options: how far (as a fraction of the layout's height)
 * a pull must go to start a refresh. Written for this project; not the library's code.
 */
public class Options {

	final float scrollDistance;

	private Options(float scrollDistance) {
		this.scrollDistance = scrollDistance;
	}

	public static Builder create() {
		return new Builder();
	}

	public static class Builder {
		private float mScrollDistance = 0.5f;

		public Builder scrollDistance(float scrollDistance) {
			mScrollDistance = scrollDistance;
			return this;
		}

		public Options build() {
			return new Options(mScrollDistance);
		}
	}
}
