/*
 * Shows a given string centered in large text that fills its container.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 演示页：显示创建时给的文字
 */
public final class TestFragment extends Fragment
{
	/**
	 * Argument key under which newInstance stores the text.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";

	/**
	 * Storing the text in the arguments lets the framework restore it when the fragment is
	 * recreated.
	 */
	public static TestFragment newInstance(String content)
	{
		TestFragment fragment = new TestFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CONTENT, content);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		text.setTextSize(24);
		// Reads the text back from the arguments set in newInstance.
		text.setText(getArguments().getString(KEY_CONTENT));
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return text;
	}
}
