/*
 * Launch screen that first closes itself when it is opened from the launcher on top of an existing
 * task. Otherwise it asks for agreement on first run. Once the user has agreed, now or on an
 * earlier run, it initialises the app SDKs and, after a 3-second delay, routes to the main, login
 * or intro screen depending on the stored user state. The back key is ignored and the system bars
 * are hidden while it is showing.
 */
package com.alneto.app.ui.activity;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.alneto.app.R;
import com.alneto.app.app.AppActivity;
import com.alneto.app.app.AppApplication;
import com.alneto.app.ui.dialog.AgreementDialog;
import com.umeng.message.PushAgent;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import app.util.UserManager;

public final class SplashActivity extends AppActivity {

    @Override
    public void initActivity() {
        // When this activity is not the root of its task and was started by a MAIN/LAUNCHER
        // intent, the app is already running, so finishing returns the user to the existing task
        // instead of restarting it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
                finish();
                return;
            }
        }
        // The base setup runs only when the activity was not finished above.
        super.initActivity();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // On first run nothing is initialised until the user accepts; cancel closes the splash
        // with no SDK setup and no navigation.
        if (!UserManager.isAgreementDialogShown()) {
            AgreementDialog dialog = new AgreementDialog();
            dialog.setListener(new AgreementDialog.AgreementListener() {
                @Override
                public void cancel() {
                    finish();
                }

                @Override
                public void confirm() {
                    // The agreement flag is saved before the SDKs start, and "umeng_init" is set
                    // so that later launches call onAppStart in the check below.
                    UserManager.setAgreementDialogShown(true);
                    AppApplication.initSdk();
                    UserManager.putFlag("umeng_init", true);
                    proceedAfterAgreement();
                    PushAgent.getInstance(SplashActivity.this).onAppStart();
                }
            });
            dialog.show(getSupportFragmentManager(), "AgreementDialog");
        } else {
            AppApplication.initSdk();
            proceedAfterAgreement();
        }
        // On a first run this flag is normally still false here, because confirm sets it only
        // later; in that case onAppStart is called inside confirm instead.
        if (UserManager.getFlag("umeng_init")) {
            PushAgent.getInstance(this).onAppStart();
        }
    }


    /**
     * Empty body, so the back key does nothing while the splash or its delay is running.
     */
    @Override
    public void onBackPressed() {
    }

    @NonNull
    @Override
    public ImmersionBar createStatusBarConfig() {
        // FLAG_HIDE_BAR hides both the status bar and the navigation bar for a full-screen splash.
        return super.createStatusBarConfig().hideBar(BarHide.FLAG_HIDE_BAR);
    }

    @Deprecated
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * After 3000 ms: logged in with a stored user goes to MainActivity; logged in without a user
     * goes to login; not logged in and guide unseen goes to IntroActivity; otherwise login. The
     * splash then finishes so Back cannot return to it.
     */
    private void proceedAfterAgreement() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UserManager.isLoggedIn()) {
                    if (UserManager.getUserBean() != null) {
                        startActivity(MainActivity.class);
                    } else {
                        startActivity(LoginByCaptchaActivity.class);
                    }
                } else {
                    if (!UserManager.isGuideShown()) {
                        startActivity(IntroActivity.class);
                    } else {
                        startActivity(LoginByCaptchaActivity.class);
                    }
                }
                finish();
            }
        }, 3000L);
    }

}
