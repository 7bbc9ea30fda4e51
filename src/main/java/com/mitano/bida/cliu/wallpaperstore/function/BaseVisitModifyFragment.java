/*
 * Holds the shared logic of the visit form: customer, salesman, date, time, location, remark and
 * photos. A subclass inflates its layout and calls init(), which binds the widgets, shows the
 * values already held in fields and starts a location lookup unless one has already succeeded.
 * Taps reach bidaOnClick, which opens pickers that write the date and time fields. Tapping the
 * last grid cell launches the camera, and onActivityResult adds the shot to photos. A location fix
 * stores lat/lng and shows coordinates, then a background thread geocodes them and posts the
 * address back to the same label. Subclasses read the protected fields, getuploadImagePath and
 * getStringDataFromFile when saving.
 */
package com.mitano.bida.cliu.wallpaperstore.function;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.adapter.VisitGridViewAdapter;
import com.mitano.bida.cliu.wallpaperstore.entity.ImageEntity;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 拜访记录表单的公共部分：客户（选择或手填）、业务员（老板可选）、日期、时间、定位、内容、照片。
 * 子类负责 inflate 布局后调用 init()，并处理保存。
 */
public abstract class BaseVisitModifyFragment extends BaseVisitCustomerFragment {

    /**
     * Request code that onActivityResult checks, so that only a camera return adds a photo.
     */
    private static final int REQUEST_TAKE_PHOTO = 101;

    /** 本次界面是否已定位成功 */
    protected boolean isLocated;
    /** 日期 yyyy-MM-dd，时间 HH:mm */
    protected String date, time;
    /** 定位所得经纬度 */
    protected double lng, lat;

    /**
     * tv_visit_gps_locate shows status hints, then coordinates, then the resolved address, and a
     * tap on it starts location again.
     */
    protected TextView tv_date, tv_time, tv_visit_gps_locate;
    protected EditText et_mark;
    /**
     * Salesman row, visible only when the role is ROLE_TRADER.
     */
    protected LinearLayout ll_filter_salesman_container;

    private GridView gv_visit_photos;
    /**
     * Reused by refreshPhotos for as long as the grid still holds this adapter, and rebuilt after
     * the grid view is recreated.
     */
    private VisitGridViewAdapter gridAdapter;
    /** 已拍的照片（不含最后的拍照格） */
    private List<ImageEntity> photos = new ArrayList<ImageEntity>();
    /**
     * Target file of the pending capture, set in takePhoto; it is kept as a field because its path
     * is needed again when the result arrives.
     */
    private File photoFile;

    /**
     * Kept so that onDestroyView can remove the listener.
     */
    private LocationManager locationManager;

    /**
     * One listener instance serves every requestSingleUpdate, so removeUpdates in onDestroyView
     * can cancel it; only onLocationChanged does anything.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // A fresh fix goes through the same path as a last known location.
            onLocated(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * 在 rootView inflate 之后调用：找控件、恢复已填的值、未定位则开始定位。
     */
    protected void init() {
        // Widgets must be looked up before any setText below, because each view rebuild creates
        // new TextViews while the values stay in fields.
        initView();
        // A null customer or salesman means none has been chosen yet, so the label keeps the text
        // from the layout.
        if (customerProfileEntity != null) {
            tv_filter_customer.setText(customerProfileEntity.getCustomerName());
        }
        if (visitSalemanEntity != null) {
            tv_filter_salesman.setText(visitSalemanEntity.getName());
        }
        tv_date.setText(date);
        tv_time.setText(time);
        // Runs even with no photos so that the grid always shows the camera cell.
        refreshPhotos();
        // A fix from an earlier view is kept, so a rebuilt view does not locate again.
        if (!isLocated) {
            startLocate();
        }
    }

    protected void initView() {
        tv_filter_customer = (TextView) get(R.id.tv_filter_customer);
        tv_filter_salesman = (TextView) get(R.id.tv_filter_salesman);
        tv_date = (TextView) get(R.id.tv_date);
        tv_time = (TextView) get(R.id.tv_time);
        tv_visit_gps_locate = (TextView) get(R.id.tv_visit_gps_locate);
        et_mark = (EditText) get(R.id.et_mark);
        ll_filter_salesman_container = (LinearLayout) get(R.id.ll_filter_salesman_container);
        gv_visit_photos = (GridView) get(R.id.gv_visit_photos);

        // 业务员只有老板可选，业务员本人拜访即为自己
        ll_filter_salesman_container.setVisibility(getRoleId() == BaseActivity.ROLE_TRADER ? View.VISIBLE : View.GONE);
        // The fragment is the click listener for every tappable row; the ids are routed in
        // bidaOnClick.
        ll_filter_salesman_container.setOnClickListener(this);
        get(R.id.btn_select_customer).setOnClickListener(this);
        get(R.id.ll_date_container).setOnClickListener(this);
        get(R.id.ll_time_container).setOnClickListener(this);
        tv_visit_gps_locate.setOnClickListener(this);
        // Grid taps go to bidaonItemClick, where only the last cell acts.
        gv_visit_photos.setOnItemClickListener(this);

        watchCustomerName();
    }

    @Override
    protected void bidaOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_select_customer:
                pickCustomer();
                break;
            case R.id.ll_filter_salesman_container:
                pickSalesman();
                break;
            case R.id.ll_date_container: {
                // Both pickers open at the current date and time, not at the stored value.
                Calendar cal = Calendar.getInstance(Locale.CHINESE);
                new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so monthOfYear 0 is written as 01,
                        // giving yyyy-MM-dd with zero padding.
                        date = String.format(Locale.CHINESE, "%04d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
                        tv_date.setText(date);
                    }
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case R.id.ll_time_container: {
                Calendar cal = Calendar.getInstance(Locale.CHINESE);
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // The dialog uses a 24-hour clock (the true argument), so hour 9 and
                        // minute 5 become 09:05.
                        time = String.format(Locale.CHINESE, "%02d:%02d", hourOfDay, minute);
                        tv_time.setText(time);
                    }
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true).show();
                break;
            }
            // 重新定位
            case R.id.tv_visit_gps_locate:
                startLocate();
                break;
        }
    }

    @Override
    protected void bidaonItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 最后一格拍照
        if (position == gridAdapter.getCount() - 1) {
            takePhoto();
        }
    }

    /**
     * The form has no list, so the base class's refresh and paging hooks are left empty.
     */
    @Override
    protected void refreshData() {

    }

    @Override
    protected void LoadMoreData() {

    }

    @Override
    public void onRefreshPage() {

    }

    // ---------------- 定位 ----------------

    /**
     * 用系统的定位服务取一次位置
     */
    protected void startLocate() {
        // Cleared first, so a view rebuilt before the fix arrives makes init locate again.
        isLocated = false;
        tv_visit_gps_locate.setHint("正在定位…");
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            // A Criteria with no requirements plus enabledOnly=true returns any enabled provider,
            // or null when none is enabled.
            String provider = locationManager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                tv_visit_gps_locate.setHint("定位失败，点击重试");
                return;
            }
            // A cached fix is used at once and no update is requested; otherwise a single update
            // is awaited.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onLocated(last);
            } else {
                // Delivered on the main looper, so onLocated can touch views directly.
                locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Thrown when the location permission is not granted at run time.
            tv_visit_gps_locate.setHint("没有定位权限");
        }
    }

    private void onLocated(Location location) {
        // Set before geocoding, so the coordinates count as a location even if no address is ever
        // found.
        isLocated = true;
        lat = location.getLatitude();
        lng = location.getLongitude();
        // Longitude comes first, to six decimals; lng 116.4 and lat 39.9 show as
        // 116.400000,39.900000 until an address replaces them.
        tv_visit_gps_locate.setText(String.format(Locale.CHINESE, "%.6f,%.6f", lng, lat));
        // 地址解析会联网，放到后台线程
        final Context context = getActivity().getApplicationContext();
        final double latitude = lat, longitude = lng;
        new Thread() {
            @Override
            public void run() {
                try {
                    // getFromLocation blocks on the network and asks for at most one result, which
                    // is why it runs off the UI thread.
                    List<Address> addresses = new Geocoder(context, Locale.CHINA)
                            .getFromLocation(latitude, longitude, 1);
                    // With no result or no first address line, the label keeps showing the
                    // coordinates.
                    if (addresses != null && addresses.size() > 0
                            && addresses.get(0).getAddressLine(0) != null) {
                        final String address = addresses.get(0).getAddressLine(0);
                        // View updates must happen on the UI thread, so the address is posted to
                        // the label.
                        tv_visit_gps_locate.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_visit_gps_locate.setText(address);
                            }
                        });
                    }
                } catch (IOException e) {
                    // A geocoding IOException is only logged and the coordinates stay visible.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDestroyView() {
        // Stays null when startLocate never ran on this instance.
        if (locationManager != null) {
            // Cancels a pending single update, so its callback cannot write to a destroyed view.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroyView();
    }

    // ---------------- 照片 ----------------

    /**
     * 用相机拍一张照片，存到应用的图片目录
     */
    private void takePhoto() {
        // The photos go into the app's own external pictures directory.
        File dir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The millisecond timestamp gives each capture its own file name.
        photoFile = new File(dir, "visit_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to photoFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        // Started through the fragment, so the result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, or a file the camera did not write, adds nothing.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK
                && photoFile != null && photoFile.exists()) {
            ImageEntity entity = new ImageEntity();
            entity.setImage_local_path(photoFile.getAbsolutePath());
            photos.add(entity);
            refreshPhotos();
        }
    }

    /**
     * 照片格子：已拍的照片加上最后一个拍照格，每张可删
     */
    private void refreshPhotos() {
        // The copy keeps the blank placeholder out of photos, so uploads and deletions never see
        // the camera cell.
        List<ImageEntity> cells = new ArrayList<ImageEntity>(photos);
        cells.add(new ImageEntity());
        // The adapter is rebuilt when there is none yet or when a recreated grid does not hold it.
        if (gridAdapter == null || gv_visit_photos.getAdapter() != gridAdapter) {
            gridAdapter = new VisitGridViewAdapter(getActivity(), R.drawable.visit_add_pic, cells);
            gridAdapter.setOnDeleteListner(new OnDeleteListner() {
                @Override
                public void onDelete(ImageEntity entity) {
                    // Removes the deleted photo from photos and rebuilds the cells, so the camera
                    // cell stays last.
                    photos.remove(entity);
                    refreshPhotos();
                }

                @Override
                public void refreshPage() {
                }
            });
            gv_visit_photos.setAdapter(gridAdapter);
        } else {
            // The existing adapter receives the new cells and redraws.
            gridAdapter.updateData(cells);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 要上传的照片的本地路径
     */
    protected List<String> getuploadImagePath() {
        // The paths keep the order in which the photos were taken; the camera cell is never
        // included because only photos is read.
        List<String> list = new ArrayList<String>();
        for (ImageEntity entity : photos) {
            list.add(entity.getImage_local_path());
        }
        return list;
    }

    /**
     * 文件内容的 Base64 字符串，读取失败为空串
     */
    protected String getStringDataFromFile(String path) {
        File file = new File(path);
        // The buffer is sized from file.length(); a missing file gives length 0, and the
        // FileInputStream then throws and the method returns the empty string.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            int offset = 0;
            // read may return fewer bytes than requested, so the loop continues until the buffer
            // is full or the stream ends.
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            // Base64.DEFAULT breaks the output into lines of 76 characters.
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both the success and the failure path, and close errors are
            // only logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
