/*
 * Attaches a small badge label to an existing view. The constructor takes the target out of its
 * parent and puts a FrameLayout in the same slot with the same layout params. The target fills the
 * FrameLayout and the badge is stacked on top of it, hidden until show(). setBadgePosition and
 * setBadgeMargin both change the shared badgeParams and reapply them.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 贴在目标 View 角上的小角标（如购物车数量）。目标 View 被包进一个 FrameLayout，角标叠在其上。
 */
public class SimpleBadgeView extends TextView {

	private final FrameLayout.LayoutParams badgeParams;

	public SimpleBadgeView(Context context, View target, int id) {
		super(context);
		setId(id);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// Converts 4dp to pixels; a density of 2.0 gives 8 px of side padding.
		int padding = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(padding, 0, padding, 0);
		setVisibility(View.GONE);

		// 用 FrameLayout 替换目标 View 原来的位置
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// Reusing the target's index and layout params makes the container take over the target's
		// exact place in the layout.
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
		// The badge starts at top-right, the same as setBadgePosition(2).
		container.addView(this, badgeParams);
	}

	/**
	 * 角标位置：1 左上，2 右上，3 左下，4 右下，其它居中
	 */
	public void setBadgePosition(int position) {
		switch (position) {
			case 1:
				badgeParams.gravity = Gravity.TOP | Gravity.LEFT;
				break;
			case 2:
				badgeParams.gravity = Gravity.TOP | Gravity.RIGHT;
				break;
			case 3:
				badgeParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
				break;
			case 4:
				badgeParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
				break;
			default:
				badgeParams.gravity = Gravity.CENTER;
				break;
		}
		// Reapplying the params requests a new layout, so the new gravity takes effect.
		setLayoutParams(badgeParams);
	}

	/** 角标与目标边缘的水平、垂直间距（像素） */
	public void setBadgeMargin(int horizontal, int vertical) {
		badgeParams.setMargins(horizontal, vertical, horizontal, vertical);
		setLayoutParams(badgeParams);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
