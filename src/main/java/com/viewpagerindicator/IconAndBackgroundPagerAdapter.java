package com.viewpagerindicator;

/**
 * 为 CliuTabPageIndicator 的每个 Tab 提供图标和背景（标题取自 PagerAdapter.getPageTitle）。
 */
public interface IconAndBackgroundPagerAdapter {
	/** Tab 图标的资源 id */
	int getIconResId(int index);

	/** Tab 背景的资源 id，0 表示不设背景 */
	int getBackGroundResId(int index);
}
