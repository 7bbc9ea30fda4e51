/*
 * Vertical LinearLayout around a child view created by the subclass, adding pull gestures. On DOWN
 * it records startY. On MOVE, checkPull decides once per gesture whether the drag counts as a
 * pull, using the touch slop, the direction, the Mode and whether the child is at its top or
 * bottom edge. Once a pull is found, interception takes the gesture from the child, and on UP
 * startRefresh marks the view busy and calls the listener. The header row is created here, but the
 * subclass places it through getHeaderRow; its label is shown only for pull-down.
 */
package com.mitano.bida.cliu.wallpaperstore.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载的容器。列表在顶部时向下拖动并松开调用 onPullDownToRefresh，
 * 在底部时向上拖动并松开调用 onPullUpToRefresh（受 Mode 限制）。
 * 刷新中不再响应新的拖动，直到调用 onRefreshComplete。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		/** 只允许下拉刷新 */
		PULL_FROM_START,
		/** 只允许上拉加载 */
		PULL_FROM_END,
		/** 两者都允许 */
		BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/**
	 * BOTH is the default, so both directions are allowed until setMode changes it.
	 */
	private Mode mode = Mode.BOTH;
	private OnRefreshListener2<T> refreshListener;
	private final int touchSlop;
	private float startY;
	/**
	 * Decided at most once per gesture and reset on DOWN, UP and CANCEL.
	 */
	private int pullState = PULL_NONE;
	/**
	 * While true, checkPull always returns PULL_NONE, so no new pull starts until
	 * onRefreshComplete.
	 */
	private boolean refreshing;

	/** 头部行（由子类加到可刷新视图中），刷新时显示提示文字 */
	private final FrameLayout headerRow;
	private final TextView headerLabel;

	protected T refreshableView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// The header must exist before createRefreshableView runs below, because a subclass may
		// call getHeaderRow from it. That call happens inside this constructor, before the
		// subclass's own fields are initialised.
		headerRow = new FrameLayout(context);
		headerLabel = new TextView(context);
		headerLabel.setText("正在刷新…");
		headerLabel.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		headerLabel.setPadding(0, padding, 0, padding);
		headerLabel.setVisibility(View.GONE);
		headerRow.addView(headerLabel, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 创建被包裹的可刷新视图 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新视图是否已滚动到顶部 */
	protected abstract boolean isReadyForPullStart();

	/** 可刷新视图是否已滚动到底部 */
	protected abstract boolean isReadyForPullEnd();

	protected View getHeaderRow() {
		return headerRow;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerLabel.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				pullState = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				if (pullState == PULL_NONE) {
					pullState = checkPull(event.getY() - startY);
				}
				break;
		}
		// Returning true once a pull is detected steals the rest of the gesture from the child,
		// and the following events then go to onTouchEvent.
		return pullState != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				pullState = PULL_NONE;
				// Consuming DOWN keeps later events coming to this view when no child took the
				// DOWN, for example over an empty list.
				return true;
			case MotionEvent.ACTION_MOVE:
				if (pullState == PULL_NONE) {
					pullState = checkPull(event.getY() - startY);
				}
				return true;
			case MotionEvent.ACTION_UP:
				// The state is copied before the reset so that startRefresh still knows the
				// direction.
				int state = pullState;
				pullState = PULL_NONE;
				if (state != PULL_NONE) {
					startRefresh(state);
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				pullState = PULL_NONE;
				return true;
		}
		return super.onTouchEvent(event);
	}

	/** 根据拖动距离与方向判断是否开始下拉 / 上拉 */
	private int checkPull(float dy) {
		// Example: with a touchSlop of 16, dy = 10 gives PULL_NONE. With dy = 30, Mode BOTH and
		// the child at its top, the result is PULL_DOWN.
		if (refreshing || Math.abs(dy) <= touchSlop) {
			return PULL_NONE;
		}
		if (dy > 0 && mode != Mode.PULL_FROM_END && isReadyForPullStart()) {
			return PULL_DOWN;
		}
		if (dy < 0 && mode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
			return PULL_UP;
		}
		return PULL_NONE;
	}

	private void startRefresh(int state) {
		// Set even when no listener is registered, so without a call to onRefreshComplete every
		// later pull is ignored.
		refreshing = true;
		if (state == PULL_DOWN) {
			headerLabel.setVisibility(View.VISIBLE);
		}
		if (refreshListener == null) {
			return;
		}
		if (state == PULL_DOWN) {
			refreshListener.onPullDownToRefresh(this);
		} else {
			refreshListener.onPullUpToRefresh(this);
		}
	}
}
