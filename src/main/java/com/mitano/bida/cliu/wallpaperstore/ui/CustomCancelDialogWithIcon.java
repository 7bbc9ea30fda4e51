/*
 * Two-button dialog whose header is an image instead of text. The constructor inflates
 * custom_cancel_dialog_with_icon, caches the icon, the message, and the OK and cancel buttons, and
 * makes both buttons dismiss. The caller sets the icon by drawable resource id and sets the
 * message and button labels through the setters, or takes the views to change them further. Back
 * press and outside taps close it as well.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;

public class CustomCancelDialogWithIcon extends Dialog{

	private ImageView imgTitleIcon;
	private TextView tvMessage;
	private Button btOK;
	private Button btCancel;
	
	public CustomCancelDialogWithIcon(Context context) {
		super(context, R.style.Activity_MyDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.custom_cancel_dialog_with_icon);	
		imgTitleIcon = (ImageView) findViewById(R.id.img_cancel_dialog_title_icon);
		tvMessage = (TextView) findViewById(R.id.tv_cancel_dialog_message);
		
		//ok button initial
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// Setting another click listener on the view from getPostiveButton() replaces this one, so
		// the dialog stays open unless the new listener dismisses it.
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
	
	public ImageView getImgTitleIcon()
	{
		return this.imgTitleIcon;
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
	
	public void setCustomTitleIcon(int iconId)
	{
		this.imgTitleIcon.setImageResource(iconId);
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
