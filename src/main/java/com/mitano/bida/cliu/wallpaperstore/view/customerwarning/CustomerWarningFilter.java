/*
 * Lets the user pick a down-rate threshold from 5% to 50% in steps of 5, and reports the choice to
 * a listener. The caller seeds the index and rate with setRateIndexWithRate before the view is
 * created. onCreateView shows that rate, makes the rate row open a number-picker dialog, and turns
 * the header's right button into a confirm button. Picking a value updates index and the shown
 * text, with the percent sign stripped. Confirming passes that text and index to
 * DownRateChangelistener and goes back.
 */
package com.mitano.bida.cliu.wallpaperstore.view.customerwarning;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomNumberPickerDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.NumberPicker;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseFragment;

public class CustomerWarningFilter extends BaseFragment{
    private LinearLayout filter_warning_customer_down_rate;
    private TextView tv_customer_number;
    private Button btn_nav_header_right;
    private CustomNumberPickerDialog numPicker;
    private NumberPicker picker;
    /**
     * Position in the picker's showValues array, range 0 to 9; the default 5 selects "30%".
     */
    private int index = 5;
    /**
     * Shown as-is in tv_customer_number, with no percent sign, and null until setRateIndexWithRate
     * is called.
     */
    private String downRate;
    /**
     * Receives the rate text without a percent sign (for example "30") and its picker index.
     */
    public interface DownRateChangelistener{
        public void change(String rate, int index);
    }
    private  DownRateChangelistener downRateChangelistener;

    public void setDownRateChangelistener(DownRateChangelistener downRateChangelistener) {
        this.downRateChangelistener = downRateChangelistener;
    }

    /**
     * Must be called before onCreateView, since the rate is copied into the text view only once,
     * in setRightText.
     */
    public void setRateIndexWithRate(int i,String rate){
        index = i;
        downRate = rate;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.customer_warning_filter,null);
        configNavHeaderTitle(rootView,"筛选条件");
        // findView must run first, because initEvnet and setRightText both use the views it looks
        // up.
        findView();
        initEvnet();
        showLeftButton(rootView);
        setRightText();
        return rootView;
    }

    public void findView(){
        filter_warning_customer_down_rate = (LinearLayout)rootView.findViewById(R.id.filter_warning_customer_down_rate);
        tv_customer_number = (TextView)rootView.findViewById(R.id.tv_customer_number);
        btn_nav_header_right = (Button)rootView.findViewById(R.id.btn_nav_header_right);
    }

    public void setRightText(){
        btn_nav_header_right.setText("确定");
        btn_nav_header_right.setVisibility(View.VISIBLE);
        tv_customer_number.setText(downRate);
    }

    public void initEvnet(){
        filter_warning_customer_down_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  initDialogData();
            }
        });
        btn_nav_header_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(downRateChangelistener!=null){
                    // Reports the text currently shown rather than the downRate field, so a value
                    // picked in the dialog is what gets passed. With no listener set, the button
                    // does nothing and the page stays open.
                    downRateChangelistener.change(tv_customer_number.getText().toString(),index);
                    getActivity().onBackPressed();
                }
            }
        });
    }

    public void initDialogData(){
        DialogConfigEntity dce = new DialogConfigEntity();
        // A new dialog and picker are built on each tap, so the selection is carried only by the
        // index field.
        numPicker = new CustomNumberPickerDialog(getActivity());
        picker = numPicker.getPicker();
        final String[] showValues =  new String[]{"5%","10%","15%","20%","25%","30%","35%","40%","45%","50%"};
        picker.setDisplayedValues(showValues);
        picker.setMaxValue(showValues.length -1);
        picker.setMinValue(0);
        // Wrapping is off, so the wheel stops at 5% and 50% instead of cycling.
        picker.setWrapSelectorWheel(false);
        // Reopens the picker at the last chosen or seeded position; index must stay within 0 to 9.
        picker.setValue(index);
        numPicker.getPostiveButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = picker.getValue();
                String showValue = showValues[index];
                // Drops the trailing percent sign, for example index 3 gives "20%", which is shown
                // as "20".
                tv_customer_number.setText(showValue.substring(0,showValue.length() - 1));
                numPicker.dismiss();
            }
        });
        dce.setCustomDialog(numPicker);
        // The dialog is shown through the base showPrompt as a custom-dialog type, wrapped in a
        // DialogConfigEntity.
        showPrompt(getActivity(), BaseActivity.TYPE_CUSTOM_DIALOG,null,dce);
    }
    /**
     * The remaining hooks are left empty, because this page only uses its own listeners.
     */
    @Override
    protected void bidaOnClick(View v) {

    }

    @Override
    public void onRefreshPage() {

    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }
}
