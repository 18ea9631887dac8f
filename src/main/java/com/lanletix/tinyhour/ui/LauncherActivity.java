package com.lanletix.tinyhour.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.auth.LoginActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;

/**
 * The app's start: the main tabs for a stored user, else the login screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, UserService.getInstance().userIsInit() ? MainTabActivity.class : LoginActivity.class));
        finish();
    }
}
