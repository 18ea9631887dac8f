package com.lanletix.tinyhour;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lanletix.stub.server.ApiServer;
import com.lanletix.tinyhour.model.entity.UserEntity;
import com.lanletix.tinyhour.service.UserService;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Runs each test against a fresh stand-in server on a free loopback port, used as the proxy.
 */
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        server.start(0);
        server.useAsProxy();
        resetSingleton(UserService.class);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        resetSingleton(UserService.class);
    }

    private static void resetSingleton(Class<?> type) throws Exception {
        Field field = type.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Registers an account on the server as the app's register screens do. */
    protected JsonObject registerAccount(String phone, String password, String nick) {
        server.dispatch("token/sms", params("data[phone]", phone));
        String code = server.smsCode(phone);
        return server.dispatch("user/auth", params("data[account]", phone, "data[password]", password,
                "data[code]", code, "data[nickName]", nick, "data[gender]", "1")).getAsJsonObject("data");
    }

    /** Stores the user as logged in on this device, as LoginActivity does. */
    protected static UserEntity logIn(JsonObject user) {
        UserEntity entity = new com.google.gson.Gson().fromJson(user, UserEntity.class);
        UserService.getInstance().setUser(entity);
        return entity;
    }

    protected void makeFriends(JsonObject a, JsonObject b) {
        server.dispatch("relation/follow", params("data[uid]", a.get("id").getAsString(), "data[puid]", b.get("id").getAsString(), "data[type]", "1"));
        server.dispatch("relation/follow", params("data[uid]", b.get("id").getAsString(), "data[puid]", a.get("id").getAsString(), "data[type]", "1"));
    }

    protected JsonObject postFeed(JsonObject author, String words) {
        return server.dispatch("feed/postfeed", params("data[uid]", author.get("id").getAsString(), "data[words]", words,
                "data[openState]", "1", "data[category]", "0")).getAsJsonObject("data");
    }

    /** Lays the view tree out at a phone's size, so lists bind their rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The text of every TextView under the view. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof android.widget.TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((android.widget.TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                sb.append(texts(group.getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected static Map<String, String> params(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets background replies arrive for a while. */
    protected static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
