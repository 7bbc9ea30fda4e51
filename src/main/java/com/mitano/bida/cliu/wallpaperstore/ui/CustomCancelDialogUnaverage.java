/*
 * Cancelable two-button dialog that uses the same custom_cancel_dialog layout and wiring as
 * CustomCancelDialog. The constructor caches the title, the message and both buttons, and each
 * button simply dismisses. Callers change the text with the setters, or take views from the
 * getters to attach their own behaviour.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;

public class CustomCancelDialogUnaverage extends Dialog{

	private TextView tvTitle;
	private TextView tvMessage;
	private Button btOK;
	private Button btCancel;
	
	public CustomCancelDialogUnaverage(Context context) {
		super(context, R.style.Activity_MyDialog);
		// Back press and taps outside the window also dismiss, so a closed dialog does not mean
		// either button was pressed.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.custom_cancel_dialog);
			
		tvTitle = (TextView) findViewById(R.id.tv_cancel_dialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_cancel_dialog_message);
		
		//ok button initial
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// A listener set through getPostiveButton() replaces this one, so the replacement must
		// call dismiss itself if the dialog should close.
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
