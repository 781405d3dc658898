/*
 * Builds a pull-to-refresh container by inserting an inflated header as child 0 of a vertical
 * LinearLayout, above a ScrollView child. onTouch gets ACTION_DOWN from dispatchTouchEvent and the
 * other events as the ScrollView's listener, set on first layout; it moves the header by changing
 * its top margin and picks a state among DISABLE_REFRESH, ENABLE_REFRESH, REFRESHING and
 * REFRESH_HIDDEN. On release, RefreshTask or HideHeaderTask animates the margin in background
 * steps, applied on the main thread, and updateHeaderForState redraws the header when the state
 * changes. hiddenTopMargin, headerLayoutParams and scrollView are set only in onLayout, so touches
 * are handled correctly only after a layout pass.
 */
package com.ixlavik.intelligenceportal.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

/**
 * 自定义可实现下拉刷新滚动容器
 */
public class RefreshableScrollContent extends LinearLayout implements View.OnTouchListener {
	/**
	 * 刷新动作发生后回调onRefresh()方法，该方法在后台线程中被调用。
	 */
	public interface RefreshListener {
		/**
		 * 刷新时会去回调接口中的方法
		 */
		abstract void onRefresh();
	}
	/**
	 * Called on RefreshTask's background thread; when null the header still slides to the top.
	 * Within this class refreshState never leaves REFRESHING afterwards, since HideHeaderTask is
	 * started only from DISABLE_REFRESH.
	 */
	public RefreshListener refreshListener;

	/**
	 * 偏好设置中最后更新时间key的后缀。
	 */
	public int cacheKeySuffix = -1;

	/**
	 * 手指按下时的屏幕纵坐标。
	 */
	public float touchStartY;

	/**
	 * header中的箭头图标。
	 */
	public ImageView arrowImage;

	/**
	 * 滚动容器。
	 */
	public ScrollView scrollView;

	/**
	 * 滚动容器的头部view
	 */
	public View headerView;

	/**
	 * 显示更新日期
	 */
	public TextView timeText;

	/**
	 * 显示下拉刷新字样
	 */
	public TextView statusText;

	/**
	 * 显示刷新的进度。
	 */
	public ProgressBar progressBar;

	/**
	 * 是否可以下拉（滚动容器已位于最顶部）。
	 */
	public boolean ableToPull;

	/**
	 * header中的箭头布局。
	 */
	public RelativeLayout arrowLayout;

	/**
	 * 处于释放可进行刷新状态。
	 */
	private static final int ENABLE_REFRESH = 1;

	/**
	 * 下拉中，释放后不刷新的状态。
	 */
	private static final int DISABLE_REFRESH = 0;

	/**
	 * 处于正在刷新状态。
	 */
	private static final int REFRESHING = 2;

	/**
	 * header已隐藏状态。
	 */
	private static final int REFRESH_HIDDEN = 3;

	/**
	 * 最后记录的刷新状态。
	 */
	public int lastRefreshState = REFRESH_HIDDEN;

	/**
	 * 当前刷新状态
	 */
	public int refreshState = REFRESH_HIDDEN;

	/**
	 * 布局是否已初始化。
	 */
	public boolean initialized = false;

	/**
	 * 最近更新时间。
	 */
	public long lastUpdateTime;

	/**
	 * 偏好设置，目前用来记录最后更新时间。
	 */
	public SharedPreferences preferences;

	/**
	 * MarginLayout参数，这里用来保存header的。
	 */
	public ViewGroup.MarginLayoutParams headerLayoutParams;

	/**
	 * 隐藏状态下，margin距离离顶部高度。
	 */
	public int hiddenTopMargin;

	/**
	 * 屏幕滑动的最小距离
	 */
	public int touchSlop;

	/**
	 * 是否使用刷新控件
	 */
	public boolean enabled = true;

	/**
	 * 返回是否启用刷新控件，默认为true
	 */
	@Override
	public boolean isEnabled() {
		// Returns this class's own flag, not View's enabled state.
		return this.enabled;
	}

	/**
	 * 设置是否启用刷新控件，默认为true
	 */
	@Override
	public void setEnabled(boolean enable) {
		// super.setEnabled is not called, so View's own enabled flag is unchanged. A false value
		// makes onTouch force DISABLE_REFRESH, so the header can still be dragged but release only
		// hides it.
		this.enabled = enable;
	}

	/**
	 * 将header收起到隐藏位置。
	 */
	public class HideHeaderTask extends AsyncTask<Void, Integer, Integer> {

		@Override
		public Integer doInBackground(Void... params) {
			// Moves the margin up 20 px per step, about every 10 ms, until it reaches
			// hiddenTopMargin. E.g. from 35 with hidden -100 it publishes 15, -5, -25, -45, -65
			// and -85, then -105 clamps to -100, which is returned for onPostExecute.
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				topMargin = topMargin - 20;
				if (topMargin <= hiddenTopMargin) {
					topMargin = hiddenTopMargin;
					break;
				}
				publishProgress(topMargin);
				sleepMillis(10);
			}
			return topMargin;
		}

		@Override
		public void onProgressUpdate(Integer... topMargin) {
			// Layout params are changed only here on the main thread; the background loop just
			// computes values.
			headerLayoutParams.topMargin = topMargin[0];
			headerView.setLayoutParams(headerLayoutParams);
		}

		@Override
		public void onPostExecute(Integer topMargin) {
			arrowLayout.setVisibility(View.INVISIBLE);
			headerLayoutParams.topMargin = topMargin;
			headerView.setLayoutParams(headerLayoutParams);
			// Once REFRESH_HIDDEN is set, onTouch's final check stops consuming events until a
			// drag sets a new state.
			refreshState = REFRESH_HIDDEN;
		}
	}

	/**
	 * 将header移到顶部并触发刷新回调。
	 */
	public class RefreshTask extends AsyncTask<Void, Integer, Void> {

		@Override
		public void onPreExecute() {
			// The state is set on the main thread before the task starts, so touches during the
			// animation see REFRESHING.
			refreshState = REFRESHING;
		}

		@Override
		public Void doInBackground(Void... params) {
			// Moves the header from its pulled margin to 0, fully shown, in 20 px steps. E.g. from
			// 47 it publishes 27 and 7, then -13 clamps to 0, which is published below before the
			// listener runs.
			int topMargin = headerLayoutParams.topMargin;
			while (true) {
				topMargin = topMargin - 20;
				if (topMargin <= 0) {
					topMargin = 0;
					break;
				}
				publishProgress(topMargin);
				sleepMillis(10);
			}
			// After publishing 0, onRefresh runs on this background thread.
			publishProgress(0);
			if (null != refreshListener) {
				refreshListener.onRefresh();
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... topMargin) {
			// updateHeaderForState only redraws when lastRefreshState differs. After a release,
			// onTouch has already recorded REFRESHING, so these steps normally just move the
			// header.
			updateHeaderForState();
			headerLayoutParams.topMargin = topMargin[0];
			headerView.setLayoutParams(headerLayoutParams);
		}
	}

	/**
	 * 创建下拉刷新滚动容器并加载头部view
	 */
	public RefreshableScrollContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration viewConfiguration;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		// 加载头部元素
		headerView = inflater.inflate(R.layout.content_refreshable_scroll_pull_to_refresh, null, true);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow_image);
		statusText = (TextView) headerView.findViewById(R.id.status_text);
		timeText = (TextView) headerView.findViewById(R.id.time_text);
		arrowLayout = (RelativeLayout) headerView.findViewById(R.id.arrow_layout);
		// 获取系统的TouchSlop
		viewConfiguration = ViewConfiguration.get(context);
		touchSlop = viewConfiguration.getScaledTouchSlop();
		// Reads the stored time with cacheKeySuffix at its initial -1, before any caller can
		// change it.
		updateTimeText();
		setOrientation(LinearLayout.VERTICAL);
		// The header takes index 0, so children declared in XML follow it, and onLayout requires
		// the one at index 1 to be a ScrollView.
		addView(headerView, 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is passed to onTouch, so a press anywhere in this layout resets
		// touchStartY and ableToPull; later events reach onTouch through the ScrollView's
		// listener. Both branches call super, so this method never consumes an event itself.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouch(this, event);
			return super.dispatchTouchEvent(event);
		default:
			return super.dispatchTouchEvent(event);
		}
	}

	/**
	 * 首次布局时隐藏header，并给滚动容器设置触摸监听
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Runs once, on the first changed layout, because the header's height is known only after
		// measuring. A margin of minus that height pushes the header fully above the top edge;
		// layout runs again so the children take the new margin.
		if (changed && !initialized) {
			hiddenTopMargin = -(headerView.getHeight());
			System.out.println("--scroll-hideHeaderHeight---" + hiddenTopMargin);
			headerLayoutParams = (MarginLayoutParams) headerView.getLayoutParams();
			headerLayoutParams.topMargin = hiddenTopMargin;
			headerView.setLayoutParams(headerLayoutParams);
			// Index 1 because the header was inserted at 0; the cast requires that child to be a
			// ScrollView.
			scrollView = (ScrollView) getChildAt(1);
			scrollView.setOnTouchListener(this);
			super.onLayout(changed, l, t, r, b);
			initialized = true;
		}
	}

	/**
	 * 判断是否为滑动到最顶端
	 */
	private void setIsAbleToPull(MotionEvent event) {
		// Pulling is allowed only when the ScrollView sits at scroll 0 and its content's top is 0.
		// On entering that state the current raw Y becomes touchStartY, so the drag distance
		// counts from where the top was reached, not from the first press.
		View view = scrollView.getChildAt(0);
		if (view != null) {
			int firstVisiblePos = scrollView.getScrollY();
			if (firstVisiblePos == 0 && view.getTop() == 0) {
				if (!ableToPull) {
					touchStartY = event.getRawY();
				}
				ableToPull = true;
			} else {
				// During ACTION_MOVE the previous ableToPull is kept, so a drag under way is not
				// cut off. Any other action snaps the header hidden and stops pulling.
				if (event.getAction() != MotionEvent.ACTION_MOVE) {
					int topMargin = headerLayoutParams.topMargin;
					if (topMargin != hiddenTopMargin) {
						headerLayoutParams.topMargin = hiddenTopMargin;
						headerView.setLayoutParams(headerLayoutParams);
					}
					ableToPull = false;
				}
			}
			System.out.println("--scroll--firstVisiblePos--" + (firstVisiblePos) + (ableToPull));
		} else {
			// 如果没有子元素默认是true
			ableToPull = true;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		setIsAbleToPull(event);
		if (ableToPull) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				touchStartY = event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				float touchMoveY = event.getRawY();
				// Raw finger travel since touchStartY; the header follows at half that. With a 150
				// px header (hidden -150), a 260 px drag sets margin 130 - 150 = -20, and a 320 px
				// drag sets 10.
				int distance = (int) (touchMoveY - touchStartY);
				System.out.println("--scroll--distance--" + distance);
				if (distance <= 0 && headerLayoutParams.topMargin <= hiddenTopMargin) {
					return false;
				}
				// Every distance below touchSlop, including every negative one, returns false, so
				// the header moves only while the finger is at least the slop below its start
				// point.
				if (distance < touchSlop) {
					return false;
				}
				// While refreshing, moves leave the header in place, but the check below still
				// consumes them.
				if (refreshState != REFRESHING) {
					// The state comes from the margin set by the previous move, before this
					// event's margin is applied, so it lags one event; a margin above 0 means the
					// whole header is visible.
					if (headerLayoutParams.topMargin > 0) {
						refreshState = ENABLE_REFRESH;
					} else {
						refreshState = DISABLE_REFRESH;
					}
					// 判断是否使用刷新功能
					if (!enabled) {
						refreshState = DISABLE_REFRESH;
					}
					int height = headerLayoutParams.height;
					System.out.println("--scroll--topMargin--" + (height) + "||" + (distance / 2 + hiddenTopMargin) + "||" + scrollView.getScrollY());
					headerLayoutParams.topMargin = (distance / 2 + hiddenTopMargin);
					headerView.setLayoutParams(headerLayoutParams);
				}
				break;
			default:
				// execute() runs onPreExecute before returning, so after starting a RefreshTask,
				// refreshState is already REFRESHING for the check below, which redraws the header
				// as loading and consumes the release.
				if (refreshState == ENABLE_REFRESH) {
					// 松开手后,刷新开始
					new RefreshTask().execute();
				} else if (refreshState == DISABLE_REFRESH) {
					// 收起header
					new HideHeaderTask().execute();
				} else if (refreshState == REFRESHING) {
					// adjust position
					headerLayoutParams.topMargin = 0;
					headerView.setLayoutParams(headerLayoutParams);
				}
				break;

			}// switch

			// REFRESH_HIDDEN is the only state that falls through to return false.
			// lastRefreshState is recorded only here, after updateHeaderForState has compared
			// against it.
			if (refreshState == DISABLE_REFRESH || refreshState == ENABLE_REFRESH || refreshState == REFRESHING) {
				updateHeaderForState();
				// 用于下拉后禁止scroll子元素
				scrollView.setPressed(false);
				scrollView.setFocusable(false);
				scrollView.setFocusableInTouchMode(false);
				lastRefreshState = refreshState;
				// 返回true以消费该事件
				System.out.println("---refreshing-111--");
				return true;
			}
		}
		return false;
	}

	/**
	 * Sets the texts, arrow and progress bar for refreshState, but only when it differs from
	 * lastRefreshState. This method never updates lastRefreshState, so calls repeat the redraw
	 * until onTouch records the state. REFRESH_HIDDEN matches no branch and only refreshes the
	 * time text.
	 */
	public final void updateHeaderForState() {
		if (lastRefreshState != refreshState) {
			if (refreshState == DISABLE_REFRESH) {
				if (this.enabled) {
					statusText.setText(getResources().getString(R.string.header_hint_normal));
					timeText.setVisibility(View.VISIBLE);
					statusText.setVisibility(View.GONE);
					arrowLayout.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
					rotateArrow();
				} else {
					timeText.setVisibility(View.GONE);
					statusText.setVisibility(View.GONE);
					arrowLayout.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			} else if (refreshState == ENABLE_REFRESH) {
				statusText.setText(getResources().getString(R.string.header_hint_ready));
				timeText.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				arrowLayout.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.GONE);
				rotateArrow();
			} else if (refreshState == REFRESHING) {
				statusText.setText(getResources().getString(R.string.header_hint_loading));
				timeText.setVisibility(View.GONE);
				arrowImage.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				arrowLayout.setVisibility(View.VISIBLE);
				arrowImage.clearAnimation();
			}
			updateTimeText();
		}
	}

	/**
	 * Reads the time stored under "updated_at" plus cacheKeySuffix, "updated_at-1" by default;
	 * this class only reads that key. The gap is shown in the largest unit that fits, using 30-day
	 * months and 360-day years. A missing time, a future time and under a minute all show 1
	 * minute. E.g. 9000000 ms is below 86400000, giving 9000000 / 3600000 = 2 hours.
	 */
	public final void updateTimeText() {
		lastUpdateTime = preferences.getLong("updated_at" + cacheKeySuffix, -1);
		long durationTime = System.currentTimeMillis() - lastUpdateTime;
		String timeStr = "";
		if (lastUpdateTime == -1) {
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), "1分钟");
		} else if (durationTime < 0) {
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), "1分钟");
		} else if (durationTime < 60000) {
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), "1分钟");
		} else if (durationTime < 3600000) {
			timeStr = durationTime / 60000 + "分钟";
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), timeStr);
		} else if (durationTime < 86400000) {
			timeStr = durationTime / 3600000 + "小时";
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), timeStr);
		} else if (durationTime < 2592000000l) {
			timeStr = durationTime / 86400000 + "天";
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), timeStr);
		} else if (durationTime < 31104000000l) {
			timeStr = durationTime / 2592000000l + "个月";
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), timeStr);
		} else {
			timeStr = durationTime / 31104000000l + "年";
			timeStr = String.format(getResources().getString(R.string.last_refresh_time), timeStr);
		}
		timeText.setText(timeStr);
	}

	/**
	 * 根据当前状态旋转箭头。
	 */
	public final void rotateArrow() {
		// Rotates about the arrow's center: 0 to 180 degrees when release would refresh, 180 to
		// 360 when it would not. fillAfter keeps the final angle; any other state gives a 0 to 0
		// rotation.
		float pivotX = arrowImage.getWidth() / 2f;
		float pivotY = arrowImage.getHeight() / 2f;
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (refreshState == DISABLE_REFRESH) {
			fromDegrees = 180f;
			toDegrees = 360f;
		} else if (refreshState == ENABLE_REFRESH) {
			fromDegrees = 0f;
			toDegrees = 180f;
		}
		RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
		animation.setDuration(100);
		animation.setFillAfter(true);
		arrowImage.startAnimation(animation);
	}

	/**
	 * Paces both tasks' animation steps; if interrupted, the trace is printed and the step goes on
	 * without waiting out the rest.
	 */
	public final void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
