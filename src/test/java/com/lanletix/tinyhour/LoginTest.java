/*
 * Drives sign-in through the real activities under Robolectric. Results are read from toasts,
 * started intents, the UserService singleton and direct server.dispatch queries. One test goes
 * from the launcher to a successful login and on to the main tabs, where this device's push alias
 * must be stored on the account. The other walks the login form's checks in the order they fire
 * and confirms that a failed sign-in keeps the screen open with no user stored.
 */
package com.lanletix.tinyhour;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.lanletix.tinyhour.service.UserService;
import com.lanletix.tinyhour.ui.LauncherActivity;
import com.lanletix.tinyhour.ui.auth.LoginActivity;
import com.lanletix.tinyhour.ui.home.MainTabActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

    @Test
    public void launcherOpensLoginThenLoginOpensMainTabs() throws Exception {
        // With no signed-in user, setting up the launcher is expected to start LoginActivity,
        // which getNextStartedActivity reads without running it.
        registerAccount("13800000001", "secret1", "小明");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The launcher's intent is reused so the login screen starts exactly as the launcher
        // asked.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.edit_text_login_account, "13800000001");
        type(login, R.id.edit_text_login_password, "secret1");
        click(login, R.id.button_login_ok);
        // The sign-in reply is not handled during the click, so the test polls until the screen
        // finishes before asserting.
        waitFor(() -> login.isFinishing());

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("小明", UserService.getInstance().getUser().getNickName());
        assertTrue(UserService.getInstance().userIsInit());

        // The main tabs open on their four pages and bind this device to the account.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        assertEquals(4, ((ViewPager) tabs.findViewById(R.id.pager_main_container)).getAdapter().getCount());
        // The binding is written after the tabs open, so user/info is polled until its equipment
        // field appears; uid "1" is the id the account registered at the top of this test is
        // expected to get.
        waitFor(() -> server.dispatch("user/info", params("data[uid]", "1")).getAsJsonObject("data").has("equipment"));
        assertEquals(MiPushClient.getAlias(), server.dispatch("user/info", params("data[uid]", "1"))
                .getAsJsonObject("data").get("equipment").getAsString());
    }

    @Test
    public void wrongPasswordAndBadInputShowTheirToasts() throws Exception {
        registerAccount("13800000002", "secret2", "小红");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each check stops the attempt on its own: empty phone first, then a badly formed number
        // such as the five digits typed next, then a missing password.
        click(login, R.id.button_login_ok);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_text_login_account, "12345");
        click(login, R.id.button_login_ok);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_text_login_account, "13800000002");
        click(login, R.id.button_login_ok);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_text_login_password, "wrong-one");
        click(login, R.id.button_login_ok);
        // The wrong-password reply arrives later, so the test waits for the failure prefix before
        // comparing the full message with its reason.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录失败"));
        assertEquals("登录失败：密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(UserService.getInstance().getUser());

        // Third-party sign-in is not available: the stand-in refuses and the screen says so.
        click(login, R.id.image_button_weixin);
        assertEquals("微信登录失败", ShadowToast.getTextOfLatestToast());
        click(login, R.id.image_button_weibo);
        assertEquals("微博登录失败", ShadowToast.getTextOfLatestToast());
    }
}
