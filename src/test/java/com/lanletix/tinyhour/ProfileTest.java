/*
 * Robolectric tests that drive the profile, phone, password and settings screens through their
 * views, then check the effect on the in-process server reached through server.dispatch and on the
 * user stored in UserService. Each test first registers an account under its own phone number and
 * logs it in. The helpers find and pick reach into picker dialogs by walking the view tree.
 * serverUser re-reads the server record on every call, so polling conditions can see writes made
 * after they start.
 */
package com.lanletix.tinyhour;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.lanletix.tinyhour.ui.userinfo.ModifyInfoActivity;
import com.lanletix.tinyhour.ui.userinfo.ResetPasswordActivity;
import com.lanletix.tinyhour.ui.userinfo.SettingActivity;
import com.lanletix.tinyhour.ui.userinfo.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    /**
     * Asks the server for the user's current record by id through "user/info" and returns its
     * "data" object. It queries again on each call, so the waitFor conditions below see later
     * updates.
     */
    private JsonObject serverUser(JsonObject user) {
        return server.dispatch("user/info", params("data[uid]", user.get("id").getAsString())).getAsJsonObject("data");
    }

    /**
     * Depth-first walk that adds the view itself, then every descendant that is an instance of
     * type, to found in tree order, and returns that same list. pick relies on this order to match
     * wheel positions to values.
     */
    private static List<View> find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Turns the picker dialog's wheels to the given values and submits. */
    private static void pick(int... values) {
        // Only the most recently shown dialog is searched, so pick must run right after the click
        // that opens the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // Wheels are set by position in tree order. Passing more values than the dialog has wheels
        // throws IndexOutOfBoundsException, while passing fewer leaves the trailing wheels as they
        // were.
        List<View> wheels = find(root, NumberPicker.class, new ArrayList<View>());
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(values[i]);
        }
        for (View view : find(root, TextView.class, new ArrayList<View>())) {
            // Every TextView whose text is exactly "确定" is clicked, which submits the picker. If
            // none matches, nothing is submitted.
            if ("确定".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }

    @Test
    public void profileChangesReachTheServerAndTheStoredUser() throws Exception {
        // Each step edits one field through the UI and then checks the server copy. The area is
        // also checked in the locally stored user.
        JsonObject me = registerAccount("13400000001", "secret1", "旧名");
        logIn(me);
        final UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        idle(300);

        // Nickname, on its own screen.
        click(info, R.id.rl_user_info_nick_item);
        // The nickname row starts ModifyInfoActivity, and its intent is replayed into a real
        // instance so the edit runs end to end.
        Intent nickIntent = shadowOf(info).getNextStartedActivity();
        final ModifyInfoActivity modify = Robolectric.buildActivity(ModifyInfoActivity.class, nickIntent).setup().get();
        type(modify, R.id.edit_modify_info_content, "新名");
        modify.findViewById(R.id.text_navigation_right).performClick();
        // The server record is checked only once the edit screen is finishing.
        waitFor(modify::isFinishing);
        assertEquals("新名", serverUser(me).get("nickName").getAsString());
        // Sending RESULT_OK back to the info screen makes it show the new name, as the next
        // assertion checks.
        shadowOf(info).receiveResult(nickIntent, Activity.RESULT_OK, null);
        assertTrue(texts(info.getWindow().getDecorView()).contains("新名"));

        // Gender and area, from the wheel pickers.
        click(info, R.id.rl_user_info_gender_item);
        // Setting the gender wheel to value 1 is expected to store gender 2 on the server.
        pick(1);
        waitFor(() -> serverUser(me).get("gender").getAsInt() == 2);
        click(info, R.id.rl_user_info_area_item);
        // Three wheels are each set to the given index, and 0, 0, 1 must yield the dot-joined
        // three-part area below.
        pick(0, 0, 1);
        waitFor(() -> "北京市.北京市.朝阳区".equals(serverUser(me).get("area").getAsString()));
        waitFor(() -> "北京市.北京市.朝阳区".equals(UserService.getInstance().getUser().getArea()));

        // Avatar: a picked photo is uploaded and becomes the avatar.
        click(info, R.id.image_user_info_avatar);
        // The avatar click starts a picker whose result is faked: a 64×64 red PNG is written to
        // the cache directory and returned as the single path in the "key_photo_url" list.
        Intent pickIntent = shadowOf(info).getNextStartedActivity();
        File photo = new File(info.getCacheDir(), "face.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("key_photo_url", new ArrayList<>(Arrays.asList(photo.getPath()))));
        // Each part is checked in turn: the avatar key exists, is not JSON null, then starts with
        // the CDN prefix. So getAsString never runs on a missing or null value.
        waitFor(() -> serverUser(me).has("avatar") && !serverUser(me).get("avatar").isJsonNull()
                && serverUser(me).get("avatar").getAsString().startsWith("http://cdn.example/"));
        // The text after the prefix is the upload key, and it must be present in the server's
        // stored files.
        String key = serverUser(me).get("avatar").getAsString().substring("http://cdn.example/".length());
        assertTrue(server.files.containsKey(key));
    }

    @Test
    public void thePhoneNumberIsCheckedAndChanged() throws Exception {
        // A four-digit number is rejected on the device with the format toast. An eleven-digit one
        // is sent and replaces the phone on the server record.
        JsonObject me = registerAccount("13400000004", "secret1", "换号");
        logIn(me);
        final com.lanletix.tinyhour.ui.userinfo.ModifyPhoneActivity phone = Robolectric.buildActivity(com.lanletix.tinyhour.ui.userinfo.ModifyPhoneActivity.class).setup().get();
        type(phone, R.id.edit_modify_phone, "1234");
        phone.findViewById(R.id.text_navigation_right).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.edit_modify_phone, "13855556666");
        phone.findViewById(R.id.text_navigation_right).performClick();
        waitFor(() -> "13855556666".equals(serverUser(me).get("phone").getAsString()));
    }

    @Test
    public void resetPasswordChecksTheRepeatThenLogsOut() throws Exception {
        JsonObject me = registerAccount("13400000002", "secret1", "小张");
        logIn(me);
        // The three fields are the current password, the new one and its repeat. A repeat that
        // differs stops with the "密码不一致" toast.
        final ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.edit_text_reset_password1, "secret1");
        type(reset, R.id.edit_text_reset_password2, "newpass1");
        type(reset, R.id.edit_text_reset_password3, "newpass2");
        click(reset, R.id.button_reset_ok);
        assertEquals("密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.edit_text_reset_password3, "newpass1");
        click(reset, R.id.button_reset_ok);
        waitFor(reset::isFinishing);
        assertEquals("修改密码成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // After success the screen starts an intent carrying MainTabActivity's logout action, and
        // the server now accepts the new password with code 200.
        Intent logout = shadowOf(reset).getNextStartedActivity();
        assertEquals(MainTabActivity.MAIN_DISPATCH_ACTION_LOGOUT, logout.getAction());
        assertEquals(200, server.dispatch("user/sign", params("data[account]", "13400000002", "data[password]", "newpass1")).get("code").getAsInt());
    }

    @Test
    public void settingsShowTheCacheAndLogOut() throws Exception {
        JsonObject me = registerAccount("13400000003", "secret1", "小赵");
        logIn(me);
        // The main tabs are built first so the logout intent can later be delivered to a live
        // instance through newIntent.
        ActivityController<MainTabActivity> tabs = Robolectric.buildActivity(MainTabActivity.class).setup();
        File cache = com.bumptech.glide.Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication());
        // Writing 2048 zero bytes into Glide's photo cache directory makes the cache label read
        // "2.00KB", that is 2048 / 1024 shown with two decimals.
        try (FileOutputStream out = new FileOutputStream(new File(cache, "cached"))) {
            out.write(new byte[2048]);
        }
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2.00KB", ((TextView) settings.findViewById(R.id.text_cache)).getText().toString());
        click(settings, R.id.rl_setting_clear_cache);
        // Clearing empties the cache, after which the label shows "0MB".
        waitFor(() -> "0MB".contentEquals(((TextView) settings.findViewById(R.id.text_cache)).getText()));

        // The pages linked from the settings open.
        click(settings, R.id.text_setting_user_protocol);
        assertEquals(com.lanletix.tinyhour.ui.auth.UserProtocolInfoActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        click(settings, R.id.button_logout);
        // Logout asks for confirmation. The positive item clears the stored user and starts the
        // logout intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_positive_item).performClick();
        assertNull(UserService.getInstance().getUser());
        Intent logout = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainTabActivity.MAIN_DISPATCH_ACTION_LOGOUT, logout.getAction());
        // Delivering that intent to the tabs makes them finish, and the controller is then driven
        // through pause, stop and destroy.
        tabs.newIntent(logout);
        assertTrue(tabs.get().isFinishing());
        tabs.pause().stop().destroy();
    }
}
