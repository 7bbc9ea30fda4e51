/*
 * Dialog that pairs a NumberPicker with OK and cancel buttons from the custom_number_picker
 * layout. Only cancel is wired here, to dismiss. Callers set up and read the picker through
 * getPicker() and attach OK behaviour to the button from getPostiveButton().
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.mitano.bida.cliu.wallpaperstore.R;

public class CustomNumberPickerDialog extends Dialog{
	
	private Button btOK;
	private Button btCancel;
	private NumberPicker picker;
	
	public CustomNumberPickerDialog(Context context) {
		super(context, R.style.Activity_MyDialog);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.custom_number_picker);
	
		
		//ok button initial
		btOK = (Button) findViewById(R.id.custom_bt_ok);
		
		
	
		//picker initial
		picker = (NumberPicker) findViewById(R.id.number_picker);
		

		
		//cancel button initial
		btCancel = (Button) findViewById(R.id.custom_bt_cancel);
		btCancel.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
			dismiss();
			}
		});
	}
	
	public NumberPicker getPicker()
	{
		return this.picker;
	}
	
	public Button getPostiveButton()
	{
		return this.btOK;
	}
	
	public Button getNagativeButton()
	{
		return this.btCancel;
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
