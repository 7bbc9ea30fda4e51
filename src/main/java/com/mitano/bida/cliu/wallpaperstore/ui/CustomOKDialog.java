/*
 * Single-button notice dialog: the constructor inflates custom_ok_dialog, caches the title, the
 * message and the OK button, and makes OK dismiss. It is not cancelable and ignores outside taps,
 * so that button is the user's only way to close it. The setters fill in the text.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;

public class CustomOKDialog extends Dialog{
	
	private TextView tvTitle;
	private TextView tvMessage;
	private Button btOK;
	
	public CustomOKDialog(Context context) {
		super(context, R.style.Activity_MyDialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.custom_ok_dialog);
		tvTitle = (TextView) findViewById(R.id.tv_okdialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_okdialog_message);
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// A listener set through getBtOK() replaces this one and leaves the dialog open unless it
		// also dismisses.
		btOK.setOnClickListener(new View.OnClickListener() {
			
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
	
	public Button getBtOK()
	{
		return this.btOK;
	}
	
	public void setCustomTitle(String title)
	{
		this.tvTitle.setText(title);
	}
	
	public void setCustomMessage(String msg)
	{
		this.tvMessage.setText(msg);
	}
	
	public void setOKButtonName(String name)
	{
		this.btOK.setText(name);
	}
}
