/*
 * Runs an app version check as a started service: onStartCommand sends the installed version name
 * through UpdateVersionModel, and the reply reaches handleMessage. There it either opens an update
 * dialog or, when no update is offered and no progress was asked for, requests a notice message.
 * Accepting the update calls downLoadApk, whose worker thread fetches the APK with
 * getFileFromServer, checks it with hasSameSignature and passes it to installApk. Failures go back
 * to the main thread through handler as DOWN_ERROR. Most paths end in stopSelf, but the update
 * dialog's cancel button leaves the service running.
 */
package com.mitano.bida.cliu.wallpaperstore.service;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.R;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LastestVersionEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MessageEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.ShowMessageEntity;
import com.mitano.bida.cliu.wallpaperstore.model.BIDABaseModel;
import com.mitano.bida.cliu.wallpaperstore.model.UpdateVersionModel;
import com.mitano.bida.cliu.wallpaperstore.util.BIDALog;
import com.mitano.bida.cliu.wallpaperstore.view.BaseActivity;
import com.mitano.bida.cliu.wallpaperstore.view.individualcenter.IndividualMessageDetailActivety;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Background check for a newer app version. It downloads and installs the APK only if the
 * signature matches, and otherwise shows a once-a-day notice message. Request ids
 * UpdateVersionModel.ACTION_UPDATE_VERSION and ACTION_SHOW_MESSAGE passed to doRequest come back
 * as msg.what in handleMessage, so both sides use the same constants.
 */
public class UpdateVersionService extends BaseService implements Constants,
        Handler.Callback {

    /**
     * Intent extra read in onStartCommand; when true the model shows its progress dialog, and a
     * reply without an update gives a "no update" prompt instead of a notice request.
     */
    public final static String KEY_SHOW_PROGRESS = "is_show_progress";
    /**
     * SharedPreferences key whose value is "yyyy-MM-dd-" plus the id of the last notice shown.
     */
    public final static String SHOW_MESSAGE= "showMessage";
    /**
     * Built again on each onStartCommand, so a second start replaces the model used by later
     * replies.
     */
    private UpdateVersionModel updateVersionModel;
    private boolean isShowProgress = false;
    /**
     * Set false for update state "1" and true for "2"; passed to showPrompt and to the download
     * dialog's setCancelable.
     */
    private boolean isNotForbiden = true;
    
    /**
     * Each lifecycle override only logs and then defers to BaseService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        BIDALog.e(TAG, "onBind");
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        BIDALog.e(TAG, "onCreate");
        super.onCreate();
    }

    @Override
    public void onRebind(Intent intent) {
        BIDALog.e(TAG, "onRebind");
        super.onRebind(intent);
    }

    @SuppressWarnings("deprecation")
    @Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		BIDALog.e(TAG, "onStart");
		super.onStart(intent, startId);
	}

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        BIDALog.e(TAG, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        BIDALog.e(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BIDALog.e(TAG, "onStartCommand");

        if (intent != null) {
            // Without the extra the flag is false, so a check runs silently unless the caller asks
            // for progress.
            isShowProgress = intent.getBooleanExtra(KEY_SHOW_PROGRESS, false);
        }
        
        updateVersionModel = new UpdateVersionModel(this, this,
                getRequestQueue());

        Map<String, String> params = new HashMap<String, String>();
        String userId = intent.getStringExtra("userId");
        String password = intent.getStringExtra("password");
        final Map<String, String> paramsData = new HashMap<String, String>();
        paramsData.put("currentVersion", getVersionName());
        Map<String, String> paramsToken = new HashMap<String, String>();
        paramsToken.put("password", password);
        paramsToken.put("userId", userId);
        // Both values are Map.toString() output, so data is sent as text like
        // "{currentVersion=1.2}", not as nested fields.
        params.put("data", paramsData.toString());
        params.put("token", paramsToken.toString());

        // The reply comes back on handleMessage with msg.what set to this same action id.
        updateVersionModel.doRequest(UpdateVersionModel.ACTION_UPDATE_VERSION, isShowProgress, true, params, null);

        // The system does not restart the check after the process is killed.
        return START_NOT_STICKY;
    }

    /**
     * get App version Name
     * 
     * @return
     */
    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;

        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);

            // If the package is not found, null is returned and the request carries
            // "currentVersion=null".
            return packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /** 下载新版本失败 */
    private static final int DOWN_ERROR = -1;
    /**
     * Shared between downLoadApk and its worker thread; getFileFromServer sets its maximum and
     * progress.
     */
    private ProgressDialog pd;

    /**
     * Created on the thread that builds the service, so the error toast and stopSelf run on that
     * thread, not on the download thread.
     */
    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DOWN_ERROR:
                // 开启下载失败提示。
                Toast.makeText(UpdateVersionService.this,
                        getString(R.string.error_app_download),
                        Toast.LENGTH_SHORT).show();
                // A failed download or install ends the service; the update is not offered again
                // until it is started again.
                stopSelf();
                break;
            }
        }
    };

    /**
     * 开启新线程下载
     */
    protected void downLoadApk(final String url) {

        // 显示进度条
        pd = new ProgressDialog(((BIDAApplication) getApplication())
                .getCurrentActivity());
        // Horizontal style is needed for the KB progress numbers set in getFileFromServer.
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置风格为长进度条
        pd.setMessage(getResources().getString(R.string.msg_app_download));
        // With state "1" the download dialog cannot be dismissed with the back key.
        pd.setCancelable(isNotForbiden);
        // A system alert window type lets the dialog show from a service context; a failed show is
        // caught so the download still starts.
        pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        try {
            pd.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 开启子线程进行下载
        new Thread() {
            public void run() {
                File file = null;
                try {
                    file = getFileFromServer(url, pd);
                    // The thread waits three seconds after the download before checking the
                    // signature.
                    sleep(3000);// 休眠3秒钟
                    // A null file, which means external storage was not mounted, also fails here
                    // and takes the same DOWN_ERROR path.
                    if (!hasSameSignature(file)) {
                        throw new SecurityException("APK signature mismatch");
                    }
                    // 安装apk
                    installApk(file);

                    pd.dismiss(); // 结束掉进度条对话框
                } catch (Exception e) {
                    // 异常
                    Log.e(TAG, "error occured", e);
                    // Dismissed on both paths, so the progress dialog never stays open after the
                    // thread ends.
                    pd.dismiss();
                    // 发送给handler一条消息
                    Message msg = new Message();
                    msg.what = DOWN_ERROR;
                    handler.sendMessage(msg);

                }
            }
        }.start();
    }

    /**
     * Reads the archive's signatures without installing it and compares them with those of the
     * running package.
     */
    private boolean hasSameSignature(File file) {
        if (file == null) {
            return false;
        }
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        // An archive that cannot be parsed or has no signatures is rejected.
        if (archive == null || archive.signatures == null
                || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // The package name must match too; Arrays.equals compares the signature arrays element
            // by element in order.
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装下载完成之后的apk
     * 
     * @param file
     */
    protected void installApk(File file) {

        // ACTION_VIEW with the package-archive MIME type opens the system installer for the
        // downloaded file.
        Intent intent = new Intent();
        // 执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // 执行的数据类型
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        // The service stops once the installer is launched; the installer then runs on its own.
        stopSelf();
    }

    /**
     * 通过路径path下载一个APK
     * 
     * @param path
     * @param pd
     * @return
     * @throws Exception
     */
    @SuppressLint("NewApi")
    public static File getFileFromServer(String path, ProgressDialog pd)
            throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Returns null when external storage is not mounted, and the caller treats that as a
            // failed check.
            URL url = new URL(path);
            // 获取HttpURLConnection
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connection attempts give up after 5000 ms; no read timeout is set.
            conn.setConnectTimeout(5000);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                pd.setProgressNumberFormat("%1dKb/%2dKb");
            }
            // The maximum is in KB by integer division: 2,560,000 bytes gives 2500. An unknown
            // length of -1 gives 0.
            pd.setMax(conn.getContentLength() / 1024);

            InputStream is = conn.getInputStream();

            File file = new File(Environment.getExternalStorageDirectory(),
                    "updata.apk");
            // Any earlier "updata.apk" is removed first, so each download replaces the last one.
            if (file.exists())
                file.delete();
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            int len;
            // Reads 24 bytes at a time into the file while BufferedInputStream fills its own
            // larger buffer underneath.
            byte[] buffer = new byte[3 * 8];
            // BufferedInputStream对象调用读取方法时提供的这个字节数组称作“缓冲区”。缓冲区减少了每次读取数据时需要访问时间的系统调用。
            // 从读到缓冲区的输入数据可被BufferedInputStream 的“读取方法”一个接一个近快速读出，而不会再调用底层的系统
            int total = 0;
            try {
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    // total counts bytes, and the progress shows whole KB; after 3000 bytes it
                    // reads 2.
                    total += len;
                    // 获取当前下载量
                    pd.setProgress(total / 1024);
                }
            } finally {
                // The finally block closes all three streams even when a read or write throws, and
                // the exception still reaches the caller.
                fos.close();
                bis.close();
                is.close();
            }
            return file;
        } else {
            return null;
        }
    }

    /**
     * Builds the dialog text by splitting the description on ";" and ending each piece with a
     * newline, so "Fix A;Add B" becomes "Fix A\nAdd B\n"; an empty description gives "".
     */
    private void showUpdateDialog(final LastestVersionEntity.LastestVersion uve) {
        String desc = uve.getAndroidDesc();
        String descs[] = null;
        if (!TextUtils.isEmpty(desc)) {
            descs = desc.split(";");
        }
        String descTarget = "";
        final String url = uve.getAndroidUrl();
        if (descs != null) {
            for (String s : descs) {
                descTarget = descTarget + s + "\n";
            }
        }
        // State "1" shows a dialog with only an update button; state "2" adds a cancel button.
        // Other states show nothing here.
        if ("1".equals(uve.getState())) {
            isNotForbiden = false;

            DialogConfigEntity dce = new DialogConfigEntity();
            dce.setOkDialogButtonName(getString(R.string.update_btn_update));
            dce.setOkDialogMessage(descTarget);
            dce.setOkDialogTitle(getString(R.string.update_label_title)
                    + uve.getLatestVersion());

            dce.setOkDialogPromptListener(new BaseActivity.PromptListener() {

                @Override
                public void postiveOnclick() {
                    downLoadApk(url);
                }

                // Empty handler: this dialog has a single button.
                @Override
                public void NagativeOnClick() {
                }
            });

            // A failure to show the dialog is caught and printed, and the service keeps running.
            try {
                showPrompt(
                        ((BIDAApplication) getApplication()).getCurrentActivity(),
                        TYPE_OK_DIALOG, descTarget, dce,
                        isNotForbiden);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if ("2".equals(uve.getState())) {

            isNotForbiden = true;

            DialogConfigEntity dce = new DialogConfigEntity();
            dce.setCanceDialogMessage(descTarget);
            dce.setCanceDialogNagativeButtonName(getString(R.string.update_btn_cancel));
            dce.setCanceDialogPostiveButtonName(getString(R.string.update_btn_update));
            dce.setCancelDialogTitle(getString(R.string.update_label_title)
                    + uve.getLatestVersion()); 
            
            dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {

                @Override
                public void postiveOnclick() {
                    downLoadApk(url);
                }

                // Cancelling does nothing, so the service is not stopped on this path.
                @Override
                public void NagativeOnClick() {
                }

            });

            // 显示Dialog
            try {
                showPrompt(
                        ((BIDAApplication) getApplication()).getCurrentActivity(),
                        TYPE_CANCEL_DIALOG, descTarget, dce,
                        isNotForbiden);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Asks for the notice for the logged-in trader; the reply arrives as ACTION_SHOW_MESSAGE.
     */
    private void showMessage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("traderId", getLoginEntity().getUser().getTraderId());
        updateVersionModel.doRequest(UpdateVersionModel.ACTION_SHOW_MESSAGE, isShowProgress, true, params, null);
    }

    /**
     * Returning false lets a Handler that holds this callback still run its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {

        int actionId = msg.what;

        switch (actionId) {
        case UpdateVersionModel.ACTION_UPDATE_VERSION:
            // The progress dialog is closed before any branch, success or failure.
            updateVersionModel.dismissProgressDialog();
            if (msg.arg1 == BIDABaseModel.SUCCEED) {
                LastestVersionEntity uve = (LastestVersionEntity) msg.obj;
                LastestVersionEntity.LastestVersion data = uve.getData();

                // Only states "1" and "2" offer an update; any other state counts as already up to
                // date.
                if ("1".equals(data.getState())
                        || "2".equals(data.getState())) {
                    showUpdateDialog(data);
                } else {
                    if (isShowProgress) {
                        DialogConfigEntity dce = new DialogConfigEntity();
                        dce.setOkDialogMessage(getString(R.string.update_prompt_error_null));
                        showPrompt(
                                ((BIDAApplication) getApplication()).getCurrentActivity(),
                                TYPE_OK_DIALOG,
                                getString(R.string.update_prompt_error_null),
                                dce, true);
                        stopSelf();
                    } else {
                        // Notices are requested only on silent checks that found no update.
                        showMessage();
                    }
                }
            } else {
                stopSelf();
            }
            break;
        case UpdateVersionModel.ACTION_SHOW_MESSAGE:
            // Only a successful reply with data can show a notice; every other case falls through
            // to stopSelf.
            updateVersionModel.dismissProgressDialog();
            if(msg.arg1 == BIDABaseModel.SUCCEED) {
                final ShowMessageEntity message = (ShowMessageEntity) msg.obj;
                if (message.getData() != null) {
                     boolean isShow = false;
            	     String firstTimeKey = getShared(SHOW_MESSAGE);
            	     // A missing or empty stored value means no notice was recorded, so it is
            	     // shown.
            	     if (firstTimeKey != null && !"".equals(firstTimeKey)) {
            	    	 // Suppressed only if the same id was already shown today: with today
            	    	 // formatted as D and id 42, the stored value "D-42" hides it, but on the
            	    	 // next day the prefix differs and it shows again.
            	    	 if (!equalsMessage(firstTimeKey, message.getData().getId())) {
                         	isShow = true;                    	
                         }
            	     } else {
            	    	 isShow = true;
            	     }
            	    
                     if (isShow) {
                        	DialogConfigEntity dce = new DialogConfigEntity();
                            dce.setCanceDialogMessage(message.getData().getBody());
                            dce.setCanceDialogNagativeButtonName("取消");
                            dce.setCanceDialogPostiveButtonName("查看");
                            dce.setCancelDialogTitle(message.getData().getTitle()); 
                            
                            dce.setCanceDialogPromptListener(new BaseActivity.PromptListener() {

                                @Override
                                public void postiveOnclick() {
                                	 // The notice fields are copied into a MessageInfo passed as
                                	 // the "message" extra; the new task flag is needed because
                                	 // the application context is not an activity.
                                	 Intent intent = new Intent(getApplication(), IndividualMessageDetailActivety.class);
                                	 MessageEntity.MessageInfo item = new MessageEntity.MessageInfo();
                                	 item.setBody(message.getData().getBody());
                                	 item.setMessage(message.getData().getMessage());
                                	 item.setUrl(message.getData().getUrl());
                                	 item.setTitle(message.getData().getTitle());
                                     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                     intent.putExtra("message", item);
                                     
                                     getApplication().startActivity(intent);
                                }

                                @Override
                                public void NagativeOnClick() {
                                }

                            });

                            // 显示Dialog
                            showPrompt(
                                    ((BIDAApplication) getApplication()).getCurrentActivity(),
                                    TYPE_CANCEL_DIALOG, null, dce,
                                    isNotForbiden);

                            // Recorded right after showPrompt, so the same id stays hidden for the
                            // rest of the day.
                            addShared(SHOW_MESSAGE, getCurrentDate() + "-" + message.getData().getId());
                        }
                    }
                    
                }
            // Reached after every notice reply, shown or not, so the service always ends after the
            // message step.
            stopSelf();
            break;
        default:
            break;
        }

        return false;
    }
    
    public String getCurrentDate() {

	  // Uses the same "yyyy-MM-dd" pattern as equalsMessage; if the two differ, stored keys never
	  // match and the notice shows every time.
	  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
      return df.format(new Date());
	}

    /**
     * Rebuilds today's key as date plus "-" plus id and compares it as an exact string with the
     * stored value.
     */
    private static boolean equalsMessage(String day, String id) {
    	Date now = new Date();
 	    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
     	String nowDay = sf.format(now) + "-" + id;
     	return day.equals(nowDay);
     }
}
