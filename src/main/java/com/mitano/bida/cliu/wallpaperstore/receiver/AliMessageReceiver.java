/*
 * Receives push callbacks through the push SDK's MessageReceiver base and, except when a
 * notification is opened, only logs what arrived. When a notification is opened, its extra JSON
 * decides which screen to show. Code 100 opens the wallpaper request detail for the logged-in
 * user, and any other code opens the message detail with the data parsed into a MessageInfo. Login
 * state is read from the application object on each tap, so the receiver keeps no state of its
 * own.
 */
package com.mitano.bida.cliu.wallpaperstore.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.MessageEntity;
import com.mitano.bida.cliu.wallpaperstore.view.individualcenter.IndividualMessageDetailActivety;
import com.mitano.bida.cliu.wallpaperstore.view.main.MainPaperRequestDetailActivity;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push广播接收类。
 */
public class AliMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    /**
     * 推送通知的回调方法
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        // extraMap is null when the notification carries no custom parameters; otherwise each
        // key/value pair is logged on its own line.
        if(extraMap !=null)
        {
            for(Map.Entry<String,String> entry:extraMap.entrySet())
            {
                Log.i( REC_TAG, "@Get diy param : Key=" + entry.getKey() + " , Value=" + entry.getValue());
            }
        }
        else
        {
            Log.i( REC_TAG, "@收到通知 && 自定义消息为空");
        }
        Log.i( REC_TAG, "收到一条推送通知 ： " + title);
    }
    /**
     * 应用处于前台时通知到达回调。
     */
    @Override
    protected void onNotificationReceivedInApp(
            Context context, String title, String summary,
            Map<String, String> extraMap, int openType, String openActivity,
            String openUrl) {
        Log.i( REC_TAG, "onNotificationReceivedInApp \uFF1A  : " + title + " : " + summary + "  " + extraMap + " : " +
                openType + " : " + openActivity + " : " + openUrl);
    }
    /**
     * 推送消息的回调方法
     *
     * @param context
     * @param cPushMessage
     */
    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        // The catch keeps any failure while reading the title, such as a null message object, from
        // escaping the callback, and logs the exception text instead.
        try {
            Log.i( REC_TAG, "收到一条推送消息 ： " + cPushMessage.getTitle());
        } catch (Exception e) {
            Log.i(REC_TAG, e.toString());
        }
    }
    /**
     * 从通知栏打开通知的扩展处理
     * @param context
     * @param title
     * @param summary
     * @param extraMap
     */
    @Override
    public void onNotificationOpened(Context context, String title,
                                     String summary, String extraMap) {
        Log.i( REC_TAG, "onNotificationOpened \uFF1A  : " + title + " : " + summary + " : " + extraMap);
        try {
            // extraMap must be JSON text with an int "code" and a "data" value read as a string. A
            // missing key or malformed text throws JSONException, which the catch below prints,
            // and then no screen opens.
            JSONObject jsonObject = new JSONObject(extraMap);
            int code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            // 壁纸需求消息跳转到需求详情页
            if(code == 100){
                // The application context is cast to BIDAApplication to read the login; with no
                // login, a code 100 tap opens nothing.
                LoginEntity loginEntity = ((BIDAApplication) context.getApplicationContext()).getLoginEntity();
                if(loginEntity!=null){
                    // data is itself JSON text and is parsed a second time; for example, data
                    // {"id":42} yields requestId 42. That id is passed on as the string "42", with
                    // the user's id as employeeId and trader id as traderId.
                    JSONObject jsonObject1 = new JSONObject(data);
                    int requestId = jsonObject1.getInt("id");
                    Intent wallpaperIntent = new Intent(context, MainPaperRequestDetailActivity.class);
                    wallpaperIntent.putExtra("requestId", String.valueOf(requestId));
                    wallpaperIntent.putExtra("employeeId", loginEntity.getUser().getUserId());
                    wallpaperIntent.putExtra("traderId", loginEntity.getUser().getTraderId());
                    // The context here is not an activity, so NEW_TASK is required for
                    // startActivity to launch a screen from it.
                    wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(wallpaperIntent);
                }
            }else{
                //其他类型信息跳转到消息详情页
                Gson gson = new Gson();
                Intent intent = new Intent(context, IndividualMessageDetailActivety.class);
                // Gson maps the data text onto MessageEntity.MessageInfo, which travels to the
                // detail screen as the "message" extra.
                MessageEntity.MessageInfo msgInfo = gson.fromJson(data, MessageEntity.MessageInfo.class);
                intent.putExtra("message", msgInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 通知删除回调
     */
    @Override
    public void onNotificationRemoved(Context context, String messageId) {
        Log.i( REC_TAG, "onNotificationRemoved \uFF1A " + messageId);
    }
    /**
     * 无动作通知点击回调。
     */
    @Override
    protected void onNotificationClickedWithNoAction(
            Context context, String title, String summary, String extraMap) {
        Log.i( REC_TAG, "onNotificationClickedWithNoAction \uFF1A  : " + title + " : " + summary + " : " + extraMap);
    }
}
