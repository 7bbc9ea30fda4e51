/*
 * Two-button dialog that builds its layout with a title, a message, and OK and cancel buttons in
 * the constructor, caches those views, and makes both buttons close the dialog. Callers fill in
 * the text through the setters or use the getters to change the views directly. Back press and
 * touches outside the window also close it.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;

public class CustomCancelDialog extends Dialog{

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btOK;
	private Button btCancel;
	
	public CustomCancelDialog(Context context) {
		super(context, R.style.Activity_MyDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.custom_cancel_dialog);
			
		// These lookups come after setContentView because they search the layout it inflated.
		tvTitle = (TextView) findViewById(R.id.tv_cancel_dialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_cancel_dialog_message);
		
		//ok button initial
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// A View keeps only one click listener, so a caller that sets its own on
		// getPostiveButton() replaces this dismiss and has to close the dialog itself.
		btOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			dismiss();
			}
		});
		
		//cancel button initial
		btCancel = (Button) findViewById(R.id.custom_bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
			dismiss();
			}
		});
		
	}
	
	public TextView getTvTitle()
	{
		return this.tvTitle;
	}
	
	public TextView getTvMessage()
	{
		return this.tvMessage;
	}
	
	public Button getPostiveButton()
	{
		return this.btOK;
	}
	
	public Button getNagativeButton()
	{
		return this.btCancel;
	}
	
	public void setCustomTitle(String title)
	{
		this.tvTitle.setText(title);
	}
	
	public void setCustomMessage(CharSequence msg)
	{
		this.tvMessage.setText(msg);
	}
	
	public void setPostiveButtonName(CharSequence name)
	{
		this.btOK.setText(name);
	}
	
	public void setNagativeButtonName(CharSequence name)
	{
		this.btCancel.setText(name);
	}
}
