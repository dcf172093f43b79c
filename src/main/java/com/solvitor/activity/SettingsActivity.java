/*
 * Shows a settings screen. It has two checkboxes that save notification choices through
 * SharePersistent, and rows that open password change, the update check, the about page or a
 * logout confirmation. Stored values are loaded into the checkboxes once in findViews and written
 * back on each click, so the screen and storage agree. While the activity exists it is registered
 * on the default EventBus, so a CloseMainActivityEvent finishes it; it posts that event itself on
 * logout. Page and session analytics are reported in onResume and onPause.
 */
package com.solvitor.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.solvitor.R;
import com.solvitor.business.AccountBusiness;
import com.solvitor.event.CloseMainActivityEvent;
import com.solvitor.utils.SharePersistent;
import com.solvitor.widget.dialog.DialogTool;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

public class SettingsActivity extends BaseTaskActivity implements View.OnClickListener {

    private CheckBox cbNotification;
    private CheckBox cbNotificationSound;
    private View layoutModifyPwd;
    private View layoutFeedback;
    private View layoutAbout;
    private View layoutLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        enableTitleBar();
        setTitleText(R.string.txt_me_settings);
        findViews();
        // Paired with unregister in onDestroy. Without that, the bus would keep delivering to this
        // activity, and holding it, after it is gone.
        EventBus.getDefault().register(this);
    }

    private void findViews() {
        cbNotification = (CheckBox) findViewById(R.id.cbNotification);
        cbNotificationSound = (CheckBox) findViewById(R.id.cbNotificationSound);
        layoutModifyPwd = findViewById(R.id.layoutModifyPwd);
        layoutFeedback = findViewById(R.id.layoutFeedback);
        layoutAbout = findViewById(R.id.layoutAbout);
        layoutLogout = findViewById(R.id.layoutLogout);

        // Both settings default to true when nothing is stored yet, so a first visit shows both
        // boxes checked.
        cbNotification.setChecked(SharePersistent.getInstance().get(mContext, "key_is_notification", true));
        cbNotificationSound.setChecked(SharePersistent.getInstance().get(mContext, "key_is_notificaiton_sound", true));
        // The sound option can only be changed while notifications are on. Its stored value is
        // kept while the box is greyed out.
        cbNotificationSound.setEnabled(cbNotification.isChecked());
        cbNotification.setOnClickListener(this);
        cbNotificationSound.setOnClickListener(this);
        layoutModifyPwd.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.cbNotification) {
            // The checkbox has already toggled by the time its click listener runs, so isChecked
            // is the new state being saved.
            SharePersistent.getInstance().put(mContext, "key_is_notification", cbNotification.isChecked());
            if (cbNotification.isChecked()) {
                // When notifications come back on, the stored sound choice is read again and
                // restored to the box. Turning notifications off only disables the box and leaves
                // its stored value as it was.
                cbNotificationSound.setChecked(SharePersistent.getInstance().get(mContext,
                        "key_is_notificaiton_sound", true));
                cbNotificationSound.setEnabled(true);
            } else {
                cbNotificationSound.setEnabled(false);
            }
        } else if (vId == R.id.cbNotificationSound) {
            SharePersistent.getInstance().put(mContext, "key_is_notificaiton_sound",
                    cbNotificationSound.isChecked());
        } else if (vId == R.id.layoutLogout) {
            String title = getString(R.string.alert_alert);
            String msg = getString(R.string.txt_logout_message);
            // Only the positive button acts. The cancel button has no listener and just closes the
            // dialog.
            DialogTool.buildAlertDialog(mContext, R.drawable.ic_dialog_info, title, msg,
                    getString(R.string.txt_logout), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AccountBusiness.logout(mContext);
                            Intent i = new Intent(SettingsActivity.this, GuideActivity.class);
                            // CLEAR_TOP removes activities above an existing GuideActivity in the
                            // task. The event posted afterwards closes the screens that listen for
                            // it, this one included through onEventMainThread.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                            EventBus.getDefault().post(new CloseMainActivityEvent());
                        }
                    }, getString(R.string.btn_cancel), null).show();
        } else if (vId == R.id.layoutModifyPwd) {
            goActivity(ModifyPasswordActivity.class);
        } else if (vId == R.id.layoutFeedback) {
            // The feedback row starts the update check rather than opening another screen.
            checkUpdate();
        } else if (vId == R.id.layoutAbout) {
            goActivity(AboutActivity.class);
        } else {
            super.onClick(v);
        }
    }

    private void checkUpdate() {
        UmengUpdateAgent.setDefault();
        // forceUpdate starts a check at once. The listener is set afterwards, and the progress
        // dialog stays up until that listener is called.
        UmengUpdateAgent.forceUpdate(mContext);
        showProgressDialog();
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                dismissProgressDialog();
                // Statuses 1, 2 and 3 each show a short toast. Any other status only dismisses the
                // progress dialog.
                switch (updateStatus) {
                    case 1:
                        Toast.makeText(mContext, "没有更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(mContext, "超时", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers this on the main thread. It handles events from other screens as well as
     * the one this screen posts on logout.
     */
    public void onEventMainThread(CloseMainActivityEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime class name of mContext. Start and end calls are paired
        // across onResume and onPause.
        MobclickAgent.onPageStart(mContext.getClass().getName());
        MobclickAgent.onResume(mContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mContext.getClass().getName());
        MobclickAgent.onPause(mContext);
    }
}
