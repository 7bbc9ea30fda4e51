/*
 * Single-button dialog with an image header: the constructor inflates custom_ok_dialog, caches the
 * icon, the message and the OK button, and lets only OK close it because back press and outside
 * taps are disabled. The icon is set by drawable resource id, and the message and button label are
 * set by String.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;

public class CustomOKDialogWithIcon extends Dialog{
	private ImageView imgTitleIcon;
	private TextView tvMessage;
	private Button btOK;
	
	public CustomOKDialogWithIcon(Context context) {
		super(context, R.style.Activity_MyDialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.custom_ok_dialog);
		imgTitleIcon = (ImageView) findViewById(R.id.img_okdialog_title_icon);
		tvMessage = (TextView) findViewById(R.id.tv_okdialog_message);
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// Replacing this listener via getBtOK() removes the dismiss, so the new listener must
		// close the dialog itself.
		btOK.setOnClickListener(new View.OnClickListener() {
			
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
	
	public Button getBtOK()
	{
		return this.btOK;
	}
	
	public void setCustomTitleIcon(int iconId)
	{
		this.imgTitleIcon.setImageResource(iconId);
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
