/*
 * Robolectric tests for sign-up and account recovery. They cover registration step one (phone, SMS
 * code, passwords) and step two (avatar, nickname, gender), the hand-off from login to register,
 * the gallery photo picker, password recovery and the static info pages. Screens are driven
 * through their views, and results are read from the stub server via server.dispatch, from started
 * intents and from activity results. The two registration steps share a UserEntity under the
 * "key_common_value" extra, which completeInfoIntent builds by hand so step two can run on its
 * own.
 */
package com.lanletix.tinyhour;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanletix.lib_gallery.ui.PhotoGridActivity;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.auth.ComplainGuideActivity;
import com.lanletix.tinyhour.ui.auth.FindPasswordActivity;
import com.lanletix.tinyhour.ui.auth.LoginActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.lanletix.tinyhour.ui.auth.RegisterActivity;
import com.lanletix.tinyhour.ui.auth.RegisterCompleteInfoActivity;
import com.lanletix.tinyhour.ui.auth.UserHelpActivity;
import com.lanletix.tinyhour.ui.auth.UserProtocolInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest extends AppTestBase {

    @Test
    public void stepOneSendsTheCodeAndChecksThePasswords() throws Exception {
        // The first clickable span in the protocol text must open the user protocol page.
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView protocol = register.findViewById(R.id.text_complete_user_protocol);
        android.text.Spanned text = (android.text.Spanned) protocol.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(protocol);
        assertEquals(UserProtocolInfoActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());

        type(register, R.id.edit_text_register_phone, "13900000001");
        click(register, R.id.text_register_fetch_verify_code);
        // Polls until the server has recorded a code for the number.
        waitFor(() -> server.smsCode("13900000001") != null);
        // A code may start with a zero, and goes on as it was typed.
        server.smsCodes.put("13900000001", "012345");
        String code = server.smsCode("13900000001");

        type(register, R.id.edit_text_register_verify_code, code);
        // A matching five-character password is refused, and no next step starts. Two differing
        // passwords are then refused as well.
        type(register, R.id.edit_text_register_password, "12345");
        type(register, R.id.edit_text_register_password2, "12345");
        click(register, R.id.button_register_next_step);
        assertNull(shadowOf(register).getNextStartedActivity());

        type(register, R.id.edit_text_register_password, "secret1");
        type(register, R.id.edit_text_register_password2, "secret2");
        click(register, R.id.button_register_next_step);
        assertNull(shadowOf(register).getNextStartedActivity());

        // Only when both passwords are "secret1" does step two start, carrying the pending user
        // whose code is still the string "012345".
        type(register, R.id.edit_text_register_password2, "secret1");
        click(register, R.id.button_register_next_step);
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterCompleteInfoActivity.class.getName(), next.getComponent().getClassName());
        UserEntity pending = next.getParcelableExtra("key_common_value");
        assertEquals("012345", pending.getCode());

        // Completing step two closes step one with RESULT_OK.
        shadowOf(register).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(register.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
    }

    @Test
    public void loginOpensRegisterAndARegisteredUserGoesToTheMainTabs() {
        // A RESULT_OK from the register screen makes login open the main tabs and finish itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.text_login_register);
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        shadowOf(login).receiveResult(register, Activity.RESULT_OK, null);
        assertEquals(MainTabActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void photoGridPicksImagesFromTheMediaStore() throws Exception {
        // FakeProvider answers the "media" authority, and its rows are the paths of three empty
        // image files.
        Robolectric.buildContentProvider(FakeProvider.class).create("media");
        Activity host = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FakeProvider.ROWS.clear();
        List<String> images = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            File file = new File(host.getCacheDir(), "img" + i + ".png");
            file.createNewFile();
            FakeProvider.ROWS.add(new Object[]{file.getPath()});
            images.add(file.getPath());
        }
        // The 2 passed here is the selection limit, as the toast below confirms.
        PhotoGridActivity grid = Robolectric.buildActivity(PhotoGridActivity.class,
                PhotoGridActivity.buildIntentForStart(host, 2)).setup().get();
        android.widget.GridView view = grid.findViewById(android.R.id.list);
        // Three images give four items: positions 1 to 3 are the images, so position 0 is another
        // item and is not clicked.
        assertEquals(4, view.getAdapter().getCount());
        for (int position = 1; position <= 3; position++) {
            // The third click goes over the limit of 2 and shows the toast, leaving only the first
            // two selected.
            view.performItemClick(null, position, position);
        }
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        // The done button is taken as the first child of the grid's parent. It returns RESULT_OK
        // with the selected paths under "key_photo_url".
        TextView done = (TextView) ((ViewGroup) view.getParent()).getChildAt(0);
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        assertEquals(images.subList(0, 2), shadowOf(grid).getResultIntent().getStringArrayListExtra("key_photo_url"));
    }

    /**
     * Builds the intent step one hands to step two: a pending user with the phone parsed as a
     * numeric account, password "secret1" and the given code.
     */
    private Intent completeInfoIntent(String phone, String code) {
        UserEntity pending = new UserEntity();
        pending.setAccount(Long.parseLong(phone));
        pending.setPassword("secret1");
        pending.setCode(code);
        Intent intent = new Intent();
        intent.putExtra("key_common_value", pending);
        return intent;
    }

    @Test
    public void stepTwoUploadsTheCroppedAvatarAndRegisters() throws Exception {
        // Requesting a code straight from the server lets step two use the real code without
        // driving step one.
        server.dispatch("token/sms", params("data[phone]", "13900000002"));
        final RegisterCompleteInfoActivity complete = Robolectric.buildActivity(RegisterCompleteInfoActivity.class,
                completeInfoIntent("13900000002", server.smsCode("13900000002"))).setup().get();
        idle(300);

        // Pick a photo, crop it, and the crop is uploaded.
        click(complete, R.id.image_complete_avatar);
        // peek leaves the photo grid intent queued instead of consuming it.
        assertEquals(PhotoGridActivity.class.getName(), shadowOf(complete).peekNextStartedActivity().getComponent().getClassName());
        // pickAndCrop returns an intent whose "file" extra names the cropped image, and a 300×200
        // picture must come back square.
        Intent cropped = pickAndCrop(complete, pictureFile(complete, "photo.png", 300, 200, Color.BLUE));
        Bitmap square = android.graphics.BitmapFactory.decodeFile(cropped.getStringExtra("file"));
        assertEquals(square.getWidth(), square.getHeight());
        // The upload shows up as the server's file store no longer being empty.
        waitFor(() -> !server.files.isEmpty());
        idle(300);

        type(complete, R.id.edit_text_complete_nick, "小新");
        click(complete, R.id.image_complete_gender_female);
        click(complete, R.id.button_complete_ok);
        waitFor(complete::isFinishing);

        // Signing in returns the saved record. It must hold the nickname, gender 2 for the female
        // button, and an avatar URL on QN_HOST that matches the one in the stored user.
        JsonObject user = server.dispatch("user/sign", params("data[account]", "13900000002", "data[password]", "secret1")).getAsJsonObject("data");
        assertEquals("小新", user.get("nickName").getAsString());
        assertEquals(2, user.get("gender").getAsInt());
        String avatar = user.get("avatar").getAsString();
        assertTrue(avatar.startsWith(RegisterCompleteInfoActivity.QN_HOST));
        assertEquals(avatar, UserService.getInstance().getUser().getAvatar());
        // Fetching that URL must return exactly the bytes of the cropped file.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(cropped.getStringExtra("file")).toPath()), fetch(avatar));
    }

    @Test
    public void stepTwoWithAWrongCodeFails() throws Exception {
        server.dispatch("token/sms", params("data[phone]", "13900000003"));
        // Chooses a code that always differs from the issued one: 654321 if the server chose
        // 123456, otherwise 123456.
        String wrong = server.smsCode("13900000003").equals("123456") ? "654321" : "123456";
        RegisterCompleteInfoActivity complete = Robolectric.buildActivity(RegisterCompleteInfoActivity.class,
                completeInfoIntent("13900000003", wrong)).setup().get();
        type(complete, R.id.edit_text_complete_nick, "小新");
        click(complete, R.id.button_complete_ok);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code surfaces as the "验证码错误" toast, and no user is stored.
        assertNull(UserService.getInstance().getUser());
    }

    @Test
    public void findPasswordChangesThePassword() throws Exception {
        // Recovery uses the same phone, code and password field ids as registration.
        registerAccount("13900000004", "oldpass", "老王");
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.edit_text_register_phone, "13900000004");
        click(find, R.id.text_register_fetch_verify_code);
        waitFor(() -> server.smsCode("13900000004") != null);
        type(find, R.id.edit_text_register_verify_code, server.smsCode("13900000004"));
        type(find, R.id.edit_text_register_password, "newpass");
        type(find, R.id.edit_text_register_password2, "newpass");
        click(find, R.id.button_register_next_step);
        waitFor(find::isFinishing);
        assertEquals("成功找回密码", ShadowToast.getTextOfLatestToast());
        // Afterwards the new password signs in with code 200, and the old one gets the "密码错误"
        // message.
        assertEquals(200, server.dispatch("user/sign", params("data[account]", "13900000004", "data[password]", "newpass")).get("code").getAsInt());
        assertEquals("密码错误", server.dispatch("user/sign", params("data[account]", "13900000004", "data[password]", "oldpass")).get("msg").getAsString());
    }

    @Test
    public void infoPagesShowTheirText() {
        // On each page the text is the first child of the first child of the base container, and
        // it must be longer than 20 characters.
        for (Class<? extends Activity> page : Arrays.asList(UserProtocolInfoActivity.class, UserHelpActivity.class, ComplainGuideActivity.class)) {
            Activity activity = Robolectric.buildActivity(page).setup().get();
            ViewGroup container = activity.findViewById(R.id.fl_base_container);
            TextView text = (TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
            assertTrue(text.getText().length() > 20);
        }
    }

    /**
     * Reads the whole response body of a GET on url through ApiServer.readAll. The stream is
     * closed by try-with-resources.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return com.lanletix.stub.server.ApiServer.readAll(in);
        }
    }
}
