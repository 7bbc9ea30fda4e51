/*
 * Centred, cancelable, indeterminate progress dialog that uses the simple_progress layout.
 */
package com.mitano.bida.cliu.wallpaperstore.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;

import com.mitano.bida.cliu.wallpaperstore.R;

public class SimpleProgressDialog extends ProgressDialog {

  public SimpleProgressDialog(Context context) {
    super(context);
    setIndeterminate(true);
    setCancelable(true);
    getWindow().setGravity(Gravity.CENTER);
  }

  @Override
  public void show() {
    super.show();
    // The layout is set after super.show() because ProgressDialog builds its own view on first
    // show and would override an earlier one.
    setContentView(R.layout.simple_progress);
  }
}
