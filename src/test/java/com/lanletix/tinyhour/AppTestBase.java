package com.lanletix.tinyhour;

import android.app.Activity;
import android.content.Intent;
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
        String clearApiCalls = server.clearApiCalls.toString();
        server.stop();
        resetSingleton(UserService.class);
        // Every job's calls to the API travel over TLS.
        org.junit.Assert.assertEquals("[]", clearApiCalls);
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

    /** Gives the device a GPS fix at Hangzhou (30.25, 120.15). */
    protected static void gpsFix() {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /** Lays the view tree out at a phone's size, so lists bind their rows. */
    protected static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The next screen the activity started; requests without a screen (permissions) are passed over. */
    protected static Intent startedActivity(Activity activity) {
        Intent intent;
        while ((intent = org.robolectric.Shadows.shadowOf(activity).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** The class name of the next screen the activity started, taken off the queue. */
    protected static String started(Activity activity) {
        startedActivity(activity);
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** The row of the list that shows the text. */
    protected static View rowWith(android.support.v7.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    /** A small picture file, as a camera or gallery leaves one. */
    protected static java.io.File pictureFile(android.content.Context context, String name, int width, int height, int color) throws java.io.IOException {
        java.io.File file = new java.io.File(context.getCacheDir(), name);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Answers the photo picker that the screen just started with the picture, then crops it in
     * the clip screen the screen starts next and hands the crop back.
     */
    protected static Intent pickAndCrop(Activity screen, java.io.File picture) {
        Intent pick = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        org.robolectric.Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("key_photo_url", new java.util.ArrayList<>(java.util.Collections.singletonList(picture.getPath()))));
        Intent clipIntent = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        Activity clip = org.robolectric.Robolectric.buildActivity(com.lanletix.tinyhour.ui.clip.ClipImageActivity.class, clipIntent).setup().get();
        ((android.view.ViewGroup) ((android.view.ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        Intent cropped = org.robolectric.Shadows.shadowOf(clip).getResultIntent();
        org.robolectric.Shadows.shadowOf(screen).receiveResult(clipIntent, Activity.RESULT_OK, cropped);
        return cropped;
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
