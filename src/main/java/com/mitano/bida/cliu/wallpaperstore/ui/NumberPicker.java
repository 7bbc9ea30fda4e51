/*
 * Only the context-plus-attributes constructor exists, so this picker is built by layout inflation
 * rather than from code with a Context alone.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字选择器，布局中以本类名使用，功能全部来自系统 NumberPicker。
 */
public class NumberPicker extends android.widget.NumberPicker {

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
