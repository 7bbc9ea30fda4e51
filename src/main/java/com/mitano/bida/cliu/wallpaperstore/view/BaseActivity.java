/*
 * Abstract base for the app's screens. On create it registers itself as the application's current
 * activity, builds a Volley request queue on a custom HTTP stack and configures the Umeng
 * analytics agent. On resume and pause it reports page timing under the subclass name, and on
 * destroy it cancels all queued requests and stops the queue. Clicks pass through onClick, which
 * hides the soft keyboard and forwards to bidaOnClick only if isPrivileged allows it. It also
 * provides encrypted preference storage, navigation-header button controls, a prompt dispatcher
 * that shows a toast or one of several lazily created, reused dialogs, and a bottom popup that
 * places a phone call.
 */
package com.mitano.bida.cliu.wallpaperstore.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitano.bida.cliu.wallpaperstore.BIDAApplication;
import com.mitano.bida.cliu.wallpaperstore.R;
import android.support.v4.app.FragmentActivity;
import com.mitano.bida.cliu.wallpaperstore.common.Constants;
import com.mitano.bida.cliu.wallpaperstore.entity.DialogConfigEntity;
import com.mitano.bida.cliu.wallpaperstore.entity.LoginEntity;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogUnaverage;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomCancelDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialog;
import com.mitano.bida.cliu.wallpaperstore.ui.CustomOKDialogWithIcon;
import com.mitano.bida.cliu.wallpaperstore.util.CommonUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RequestQueue.RequestFilter;
import com.mitano.bida.cliu.wallpaperstore.volley.toolbox.BeeDaHurlStack;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgent.EScenarioType;

public abstract class BaseActivity extends FragmentActivity implements OnClickListener, Constants {
    /**
     * Prompt styles for subclasses to choose, both defaulting to a toast. showPrompt takes its
     * type as a parameter and does not read these fields.
     */
    protected int promptType = TYPE_TOAST;
    protected int promptErrorType = TYPE_TOAST;
    /**
     * Simple name of the concrete subclass. It is used as the Umeng page name, so each screen is
     * reported under its own class name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Subclasses must assign this before calling get() or either contactSettingWindow, because
     * both dereference it.
     */
    protected View rootView;

    private Context mContext;

    /**
     * Values accepted by showPrompt's switch. Any other value falls to the default branch and
     * shows nothing.
     */
    public static final int TYPE_OK_DIALOG = 0; // 单按钮提示
    public static final int TYPE_OK_DIALOG_WITH_ICON = 1; // 单按钮带图标提示
    public static final int TYPE_CANCEL_DIALOG = 2; // 双按钮提示
    public static final int TYPE_CANCEL_DIALOG_UNAVERAGE = 3; // 双按钮不均分提示
    public static final int TYPE_CANCEL_DIALOG_WITH_ICON = 4; // 双按钮带图标提示
    public static final int TYPE_CUSTOM_DIALOG = 5; // 自定义提示
    public static final int TYPE_TOAST = 6; // 吐司提示

    // 用户角色
    public static final int ROLE_STORE_ADMIN = 1; // 店管理员
    /**
     * getRoleId only ever returns ROLE_TRADER, ROLE_OPERATOR or -1. The two store roles are
     * declared but never produced there.
     */
    public static final int ROLE_STORE_CLERK = 2; // 店店员
    public static final int ROLE_TRADER = 3; // 商家
    public static final int ROLE_OPERATOR = 4; // 运营

    /**
     * Each dialog is created on its first show and reused after that, so it keeps the Context from
     * that first call while the later configs overwrite its text and listeners.
     */
    public CustomOKDialog okDialog;
    public CustomOKDialogWithIcon okDialogWithIcon;
    public CustomCancelDialog cancelDialog;
    public CustomCancelDialogUnaverage cancelDialogUnaverage;
    public CustomCancelDialogWithIcon cancelDialogWithIcon;
    /**
     * One queue per activity instance. It is created in onCreate and stopped in onDestroy, so
     * requests should only be added while the activity is alive.
     */
    private RequestQueue mRequestQueue;

    /**
     * Callback for dialog buttons. postiveOnclick serves the OK or positive button and
     * NagativeOnClick serves the negative one; each runs before the dialog is dismissed.
     */
    public interface PromptListener {
        public void postiveOnclick();

        public void NagativeOnClick();
    }

    public interface OnRefreshPageListener {
        public void onRefreshPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((BIDAApplication) getApplication()).setCurrentActivity(this);
        mContext = this;

        // Every activity builds a fresh queue with BeeDaHurlStack as its network stack, rather
        // than sharing one app-wide queue.
        mRequestQueue = Volley.newRequestQueue(this, new BeeDaHurlStack());
        // Analytics debug logging and automatic activity duration tracking are switched on again
        // with every activity creation.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(true);
        MobclickAgent.setScenarioType(mContext, EScenarioType.E_UM_NORMAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The filter returns true for every request and logs each tag, so all pending requests are
        // cancelled before the queue stops. Cancelled Volley requests deliver no response to
        // activities that are already gone.
        if (mRequestQueue != null) {
            // 取消队列中的所有请求
            mRequestQueue.cancelAll(new RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    Log.d("queeTag", "" + request.getTag());
                    return true;
                }
            });
            mRequestQueue.stop();
        }
    }

    protected RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /*
     * 点击
     */
    @Override
    public void onClick(View v) {
        if (this != null) {
            // The keyboard is hidden before the privilege check, so even a click that isPrivileged
            // blocks still dismisses it.
            CommonUtil.keepSoftKeyboardHide(this, v.getWindowToken());
            if (isPrivileged()) {
                bidaOnClick(v);
            }
        }
    }

    protected abstract void bidaOnClick(View v);

    /*
     * 获取对应控件
     */
    protected <T extends View> T get(int id) {
        // The lookup runs in rootView, not the activity window, so rootView must already be set.
        // The generic cast is unchecked, so asking for the wrong type throws ClassCastException at
        // the caller's assignment.
        View v = rootView.findViewById(id);
        return (T) v;
    }

    /*
     * 获取用户信息
     */
    protected String getUserInfor(String key) {
        // Reads from the same file as UserSpUtils. A missing key passes the empty default to the
        // decrypt call, and values written by saveUserInfor are decrypted symmetrically.
        SharedPreferences pre = this.getSharedPreferences("bi_da_user_preference", Activity.MODE_PRIVATE);
        String value = pre.getString(key, "");
        String result = CommonUtil.getDecryptedString(value);
        return result;
    }

    /*
     * 保存用户信息
     */
    protected void saveUserInfor(String key, String value) {
        SharedPreferences pre = this.getSharedPreferences("bi_da_user_preference", Activity.MODE_PRIVATE);
        String result = CommonUtil.getEncryptedString(value);
        // commit() writes synchronously and the value goes through CommonUtil's encryption first,
        // so it must be read back through getUserInfor and not raw.
        pre.edit().putString(key, result).commit();
    }

    /*
     * 是否记住密码
     */
    protected boolean isSavedPassword() {
        SharedPreferences pre = this.getSharedPreferences("bi_da_user_preference", Activity.MODE_PRIVATE);
        // This class never writes the flag. clearUserInfo removes it, after which the false
        // default applies.
        boolean isSavePwd = pre.getBoolean("is_saved_password", false);
        return isSavePwd;
    }

    /*
     * 清楚用户信息
     */
    protected void clearUserInfo() {
        SharedPreferences pre = this.getSharedPreferences("bi_da_user_preference", Activity.MODE_PRIVATE);
        // Wipes the whole shared file: encrypted entries, the saved-password flag and the Gson
        // user stored by UserSpUtils.
        pre.edit().clear().commit();
    }

    /*
     * 为需要做特权控制的页面重写这个方法，如果返回true，则可以继续执行onClick()的内容。
     */
    protected boolean isPrivileged() {
        return true;
    }

    /**
     * 设置HeadView标题
     */
    protected void configNavHeaderTitle(View headView, String title) {
        if (headView != null) {
            // The header layout must contain tv_nav_header_title, otherwise findViewById returns
            // null and setText throws.
            TextView tvNavHeaderTitle = (TextView) headView.findViewById(R.id.tv_nav_header_title);
            tvNavHeaderTitle.setText(title);
        }
    }

    /**
     * 隐藏左右边按钮
     */
    protected void hideButtons(View headView) {
        if (headView != null) {
            hideLeftButton(headView);
            hideRightButton(headView);
        }
    }

    /**
     * 显示已隐藏的左右边按钮
     */
    protected void showButtons(View headView) {
        if (headView != null) {
            showLeftButton(headView);
            showRightButton(headView);
        }
    }

    /**
     * 隐藏左边按钮
     */
    protected void hideLeftButton(View headView) {
        if (headView != null) {
            ImageButton imgBtnLeft = (ImageButton) headView.findViewById(R.id.btn_nav_header_left);
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            imgBtnLeft.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 隐藏右边按钮
     */
    protected void hideRightButton(View headView) {
        if (headView != null) {
            ImageButton imgBtnRight = (ImageButton) headView.findViewById(R.id.btn_nav_header_right);
            imgBtnRight.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示已隐藏的左边按钮
     */
    protected void showLeftButton(View headView) {
        if (headView != null) {
            ImageButton btnLeft = (ImageButton) headView.findViewById(R.id.btn_nav_header_left);
            btnLeft.setVisibility(View.VISIBLE);
            // Showing the left button also wires it as a back button that hides the keyboard
            // first. Hiding it again leaves this listener attached.
            btnLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtil.keepSoftKeyboardHide(BaseActivity.this, v.getWindowToken());
                    onBackPressed();
                }
            });
        }
    }

    /**
     * 显示已隐藏的右边按钮
     */
    protected void showRightButton(View headView) {
        if (headView != null) {
            ImageButton btnRight = (ImageButton) headView.findViewById(R.id.btn_nav_header_right);
            // Unlike the left button, no click listener is attached here, so callers must set
            // their own.
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取登录的用户信息
     */
    public LoginEntity getLoginEntity() {
        // Login state is held by the application object and shared by all activities. It may be
        // absent before login.
        LoginEntity loginEntity = ((BIDAApplication) getApplication()).getLoginEntity();
        return loginEntity;
    }

    /**
     * 获取用户角色
     */
    protected int getRoleId() {
        // Requires a login entity with a user set. "boss" maps to ROLE_TRADER, "salesman" maps to
        // ROLE_OPERATOR, and any other value, including null, gives -1.
        String role = getLoginEntity().getUser().getRoleNo();
        if ("boss".equals(role)) {
            return ROLE_TRADER;
        } else if ("salesman".equals(role)) {
            return ROLE_OPERATOR;
        }
        return -1;
    }

    /**
     * @param promptType    提示类型
     * @param promptMessage Toast消息
     * @param config        对话框配置
     */
    protected void showPrompt(Context context, int promptType, String promptMessage, DialogConfigEntity config) {
        // This overload always passes true, so dialogs shown through it can be cancelled with the
        // back key.
        showPrompt(context, promptType, promptMessage, config, true);
    }

    protected void showPrompt(Context context, int promptType, String promptMessage, DialogConfigEntity config,
                              boolean isOutSideCancelable) {
        // promptMessage is used only for TYPE_TOAST, and config only for the dialog types. Toast
        // callers may pass a null config, but every dialog branch dereferences it.
        switch (promptType) {
            case TYPE_OK_DIALOG: // 单按钮提示
                showOKDialog(context, config, isOutSideCancelable);
                break;
            case TYPE_OK_DIALOG_WITH_ICON: // 单按钮带图标提示
                showOKDialogWithIcon(context, config, isOutSideCancelable);
                break;
            case TYPE_CANCEL_DIALOG: // 双按钮提示
                showCancelDialog(context, config, isOutSideCancelable);
                break;
            case TYPE_CANCEL_DIALOG_UNAVERAGE: // 双按钮不均分提示
                showCancelDialogUnaverage(context, config, isOutSideCancelable);
                break;
            case TYPE_CANCEL_DIALOG_WITH_ICON: // 双按钮带图标提示
                showCancelDialogWithIcon(context, config, isOutSideCancelable);
                break;
            case TYPE_CUSTOM_DIALOG: // 自定义提示
                // The caller's ready-made dialog is shown as it is. The cancelable flag is not
                // applied to it.
                Dialog dialog = config.getCustomDialog();
                dialog.show();
                break;
            case TYPE_TOAST:
                Toast.makeText(context, promptMessage, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * The title and button label fall back to string resources when empty. The message is passed
     * through unchanged, with no fallback.
     */
    private void showOKDialog(Context context, DialogConfigEntity config, boolean isBackable) {
        if (okDialog == null) {
            okDialog = new CustomOKDialog(context);
        }
        okDialog.setCancelable(isBackable);
        String title = config.getOkDialogTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }
        String message = config.getOkDialogMessage();
        String buttonName = config.getOkDialogButtonName();
        if (TextUtils.isEmpty(buttonName)) {
            buttonName = context.getString(R.string.btn_ok);
        }
        final PromptListener promptListener = config.getOkDialogPromptListener();

        // 设置消息
        okDialog.setCustomTitle(title);
        okDialog.setCustomMessage(message);
        okDialog.setOKButtonName(buttonName);
        // The listener is set again on every call, so the button uses the listener from the most
        // recent config, then dismisses the dialog.
        okDialog.getBtOK().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.postiveOnclick();
                }
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    private void showOKDialogWithIcon(Context context, DialogConfigEntity config, boolean isBackable) {
        if (okDialogWithIcon == null) {
            okDialogWithIcon = new CustomOKDialogWithIcon(context);
        }
        okDialogWithIcon.setCancelable(isBackable);
        // The icon id and message have no fallback; whatever the config holds is passed on.
        int iconId = config.getOkDialogWithIconImgId();
        String message = config.getOkDialogWithIconMessage();
        String buttonName = config.getOkDialogWithIconButtonName();
        if (TextUtils.isEmpty(buttonName)) {
            buttonName = context.getString(R.string.btn_ok);
        }
        final PromptListener promptListener = config.getOkDialogWithIconPromptListener();

        // 设置消息
        okDialogWithIcon.setCustomTitleIcon(iconId);
        okDialogWithIcon.setCustomMessage(message);
        okDialogWithIcon.setOKButtonName(buttonName);
        okDialogWithIcon.getBtOK().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.postiveOnclick();
                }
                okDialogWithIcon.dismiss();
            }
        });
        okDialogWithIcon.show();
    }

    /**
     * The title, positive label and negative label each fall back to string resources when empty.
     * Both buttons notify the same PromptListener and then dismiss the dialog.
     */
    private void showCancelDialog(Context context, DialogConfigEntity config, boolean isBackable) {
        if (cancelDialog == null) {
            cancelDialog = new CustomCancelDialog(context);
        }
        cancelDialog.setCancelable(isBackable);
        String title = config.getCancelDialogTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }
        String message = config.getCanceDialogMessage();
        String postiveButtonName = config.getCanceDialogPostiveButtonName();
        if (TextUtils.isEmpty(postiveButtonName)) {
            postiveButtonName = context.getString(R.string.btn_ok);
        }
        String NagativeButtonName = config.getCanceDialogNagativeButtonName();
        if (TextUtils.isEmpty(NagativeButtonName)) {
            NagativeButtonName = context.getString(R.string.btn_cancel);
        }
        final PromptListener promptListener = config.getCanceDialogPromptListener();

        // 设置消息
        cancelDialog.setCustomTitle(title);
        cancelDialog.setCustomMessage(message);
        cancelDialog.setPostiveButtonName(postiveButtonName);
        cancelDialog.setNagativeButtonName(NagativeButtonName);
        cancelDialog.getPostiveButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.postiveOnclick();
                }
                cancelDialog.dismiss();
            }
        });
        // Cancelling with the back key bypasses both handlers, so the PromptListener is not told
        // when the dialog closes that way.
        cancelDialog.getNagativeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.NagativeOnClick();
                }
                cancelDialog.dismiss();
            }
        });
        cancelDialog.show();
    }

    /**
     * Same flow as showCancelDialog, but it drives the unevenly split dialog from the config's
     * Unaverage fields.
     */
    private void showCancelDialogUnaverage(Context context, DialogConfigEntity config, boolean isBackable) {
        if (cancelDialogUnaverage == null) {
            cancelDialogUnaverage = new CustomCancelDialogUnaverage(context);
        }
        cancelDialogUnaverage.setCancelable(isBackable);
        String title = config.getCancelDialogUnaverageTitle();
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.dialog_title_prompt);
        }
        String message = config.getCanceDialogUnaverageMessage();
        String postiveButtonName = config.getCanceDialogUnaveragePostiveButtonName();
        if (TextUtils.isEmpty(postiveButtonName)) {
            postiveButtonName = context.getString(R.string.btn_ok);
        }
        String NagativeButtonName = config.getCanceDialogUnaverageNagativeButtonName();
        if (TextUtils.isEmpty(NagativeButtonName)) {
            NagativeButtonName = context.getString(R.string.btn_cancel);
        }
        final PromptListener promptListener = config.getCanceDialogUnaveragePromptListener();

        // 设置消息
        cancelDialogUnaverage.setCustomTitle(title);
        cancelDialogUnaverage.setCustomMessage(message);
        cancelDialogUnaverage.setPostiveButtonName(postiveButtonName);
        cancelDialogUnaverage.setNagativeButtonName(NagativeButtonName);
        cancelDialogUnaverage.getPostiveButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.postiveOnclick();
                }
                cancelDialogUnaverage.dismiss();
            }
        });
        cancelDialogUnaverage.getNagativeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.NagativeOnClick();
                }
                cancelDialogUnaverage.dismiss();
            }
        });
        cancelDialogUnaverage.show();
    }

    /**
     * Same two-button flow, but shows an icon instead of a title. The icon id has no fallback.
     */
    private void showCancelDialogWithIcon(Context context, DialogConfigEntity config, boolean isBackable) {
        if (cancelDialogWithIcon == null) {
            cancelDialogWithIcon = new CustomCancelDialogWithIcon(context);
        }
        cancelDialogWithIcon.setCancelable(isBackable);
        int iconId = config.getCanceDialogWithIconImgId();
        String message = config.getCanceDialogWithIconMessage();
        String postiveButtonName = config.getCanceDialogWithIconPostiveButtonName();
        if (TextUtils.isEmpty(postiveButtonName)) {
            postiveButtonName = context.getString(R.string.btn_ok);
        }
        String NagativeButtonName = config.getCanceDialogWithIconNagativeButtonName();
        if (TextUtils.isEmpty(NagativeButtonName)) {
            NagativeButtonName = context.getString(R.string.btn_cancel);
        }
        final PromptListener promptListener = config.getCanceDialogWithIconPromptListener();

        // 设置消息
        cancelDialogWithIcon.setCustomTitleIcon(iconId);
        cancelDialogWithIcon.setCustomMessage(message);
        cancelDialogWithIcon.setPostiveButtonName(postiveButtonName);
        cancelDialogWithIcon.setNagativeButtonName(NagativeButtonName);
        cancelDialogWithIcon.getPostiveButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.postiveOnclick();
                }
                cancelDialogWithIcon.dismiss();
            }
        });
        cancelDialogWithIcon.getNagativeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (promptListener != null) {
                    promptListener.NagativeOnClick();
                }
                cancelDialogWithIcon.dismiss();
            }
        });
        cancelDialogWithIcon.show();
    }

    /**
     * 客服菜单设置
     */

    public void contactSettingWindow(LayoutInflater inflater) {

        // Inflated with no parent, so the popup's own MATCH_PARENT width and WRAP_CONTENT height
        // set its size.
        View dialog = inflater.inflate(R.layout.contact_us_menu_v2, null);
        // Created non-focusable. Focus is enabled just before showing so the popup can receive key
        // events.
        final PopupWindow pop = new PopupWindow(dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        Button btn_phone_num = (Button) dialog.findViewById(R.id.btn_phone_nun);
        Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_phone_num.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNo = getString(R.string.contact_phone);
                // ACTION_CALL places the call directly instead of opening the dialer, which
                // requires the CALL_PHONE permission. Without it, startActivity throws a
                // SecurityException. The number comes from a string resource.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo));
                startActivity(intent);
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        // Tapping the sheet's own background, outside the buttons, also closes it.
        dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        // A transparent background drawable, together with setOutsideTouchable, lets a tap outside
        // the popup dismiss it.
        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);// 设置外部可点击
        pop.setFocusable(true);// 设置可获取焦点
        // Anchored at the bottom of the window that holds rootView, so rootView must be set and
        // attached.
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 客服菜单设置
     */

    public void contactSettingWindow(LayoutInflater inflater, final String phoneNo,
                                     String traderServeLabel) {
        // Same popup as the other overload, but the caller supplies the number and the header
        // label. The call button reads "拨打电话" (make a call) followed by the number.
        View dialog = inflater.inflate(R.layout.contact_us_menu_v2, null);
        final PopupWindow pop = new PopupWindow(dialog, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        Button btn_phone_num = (Button) dialog.findViewById(R.id.btn_phone_nun);
        TextView trader_serve_label = (TextView) dialog.findViewById(R.id.trader_serve_label);
        Button btn_cancle = (Button) dialog.findViewById(R.id.btn_cancel);
        trader_serve_label.setText(traderServeLabel);
        btn_phone_num.setText("拨打电话 " + phoneNo);
        btn_phone_num.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number from the caller is used exactly as given in the tel: URI, and the
                // popup closes after the call intent starts.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNo));
                startActivity(intent);
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });
        btn_cancle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        dialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
        });

        ColorDrawable dw = new ColorDrawable(0);
        pop.setBackgroundDrawable(dw);
        pop.setOutsideTouchable(true);// 设置外部可点击
        pop.setFocusable(true);// 设置可获取焦点
        pop.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    // 统计
    @Override
    protected void onResume() {
        // Registers again on resume so the application's current-activity reference follows the
        // screen the user returns to.
        super.onResume();
        ((BIDAApplication) getApplication()).setCurrentActivity(this);
        // onPageStart and onPageEnd bracket each visible period under TAG, and they pair with
        // onResume and onPause in the lifecycle.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(mContext);
    }

    public String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            // Flag 0 asks only for basic package info. If the lookup fails, the stack trace is
            // printed and null is returned.
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
