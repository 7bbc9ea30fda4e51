/*
 * Dialog with a title, username and password fields, and OK and cancel buttons, inflated from
 * union_account_add_relation_cancel_dialog. Both buttons only dismiss. Callers read the fields
 * through getUserNameEt() and getPasswordEt() and add their own handling through
 * getPostiveButton().
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;

public class UnionAccountAddRelationlDialog extends Dialog{

	private TextView tvTitle;
	private EditText et_bind_username;
	private EditText et_bind_password;
	private Button btOK;
	private Button btCancel;
	
	public UnionAccountAddRelationlDialog(Context context) {
		super(context, R.style.Activity_MyDialog);
		// Back press and outside taps also close the dialog, with no button click.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.union_account_add_relation_cancel_dialog);
			
		tvTitle = (TextView) findViewById(R.id.tv_cancel_dialog_title);
		et_bind_username = (EditText)findViewById(R.id.et_bind_username);
		et_bind_password = (EditText)findViewById(R.id.et_bind_password);
		
		//ok button initial
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		// OK only dismisses, so nothing here reads the two fields. A caller that replaces this
		// listener to use them must also close the dialog.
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
	
	public EditText getUserNameEt()
	{
		return this.et_bind_username;
	}
	
	public EditText getPasswordEt()
	{
		return this.et_bind_password;
	}
	
	public TextView getTvTitle()
	{
		return this.tvTitle;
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
	
	public void setPostiveButtonName(CharSequence name)
	{
		this.btOK.setText(name);
	}
	
	public void setNagativeButtonName(CharSequence name)
	{
		this.btCancel.setText(name);
	}
}
