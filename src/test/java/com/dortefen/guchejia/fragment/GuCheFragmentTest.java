/*
 * Runs MainActivity against StubServers on a tall screen and drives the 估价 tab as a user would. It
 * finds views by their visible text, taps them with real pauses and waits while the main looper
 * runs and frames are drawn. The form gets its inputs both from taps (brand, series and model from
 * the drawer, the city from SelectCityActivity) and from EventBus posts made in place of the
 * mileage and date pickers. Started activities are matched by class among the activity's recorded
 * intents. One test signs a new account up and in through the login SDK, then resets that SDK's
 * statics.
 */
package com.dortefen.guchejia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.MainActivity;
import com.dortefen.guchejia.activity.SelectCityActivity;
import com.dortefen.guchejia.cardetail.CarDetailActivity;
import com.dortefen.guchejia.im.activity.ConversationListActivity;
import com.dortefen.guchejia.kt.act.AppraiseActivity;
import com.dortefen.guchejia.model.MileageEvent;
import com.dortefen.guchejia.model.User;
import com.dortefen.guchejia.model.RegisterDateEvent;
import com.dortefen.guchejia.utils.SharePreferencesUtils;

import com.dortefen.guchejia.utils.login.LoginUtil;
import com.dortefen.loginsdk.activity.account.UserAccountFragmentActivity;
import com.dortefen.loginsdk.external.LoginSdk;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.login.LoginApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServers;

/**
 * The 估价 tab as MainActivity shows it (a tall screen, so every card is laid out): the estimate form
 * with its brand drawer, the history card, the recommended cars and the city picker it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class GuCheFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private interface Condition {
        boolean met();
    }

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        // Preferences are cleared before the activity starts, so nothing stored by an earlier test
        // reaches the new activity.
        SharePreferencesUtils.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        current = main;
        // Setup waits until the form's start button and a second known text are both on screen,
        // that is, until the tab has shown its loaded content.
        await(() -> find(main, "开始估价") != null && find(main, "王建国") != null);
    }

    /** The app's user is a static of the sandbox the other native-graphics tests share: sign out again. */
    @After
    public void tearDown() {
        User.clear();
    }

    /** Lets time pass as on a phone: the main thread's messages, then a frame drawn (drawers and panels slide as they draw). */
    private static void await(Condition condition) throws InterruptedException {
        // Each round advances the main looper's clock by 100 ms, draws the current activity's
        // window into a throwaway bitmap so animations step, then sleeps 20 ms, for at most 200
        // rounds. The width check skips a window not yet laid out, since a bitmap of zero width
        // cannot be created.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Activity a : new Activity[]{current}) {
                View decor = a == null ? null : a.getWindow().getDecorView();
                if (decor != null && decor.getWidth() > 0) {
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            Thread.sleep(20);
        }
    }

    /**
     * The activity whose window await draws. Tests point it at a second screen while they drive it
     * and set it back to main afterwards.
     */
    private static Activity current;

    /** Real time between two taps: the form drops taps 200 ms apart on the wall clock (Utils.isFastClick). */
    private static final long FINGER = 250;

    /**
     * Searches depth first for a TextView whose text equals the string exactly. A view that is not
     * shown cuts off its whole subtree, so hidden panes never match.
     */
    private static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView r = find(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    private static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    private static void tap(Activity a, String text) throws InterruptedException {
        tap(a.getWindow().getDecorView(), text);
    }

    /** Taps what shows the text as a finger would: its grid cell, else its nearest clickable parent. */
    private static void tap(View in, String text) throws InterruptedException {
        // Waits for the text to appear, then sleeps a finger's gap so the previous tap is more
        // than 200 ms old.
        await(() -> find(in, text) != null);
        View v = find(in, text);
        Thread.sleep(FINGER);
        assertNotNull(text, v);
        // Climbs to the first clickable ancestor, but stops at a child of an AdapterView, because
        // list cells get item clicks from their list rather than click listeners of their own.
        while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView) && !v.isClickable()) {
            v = (View) v.getParent();
        }
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            // The position comes from the list itself, so a cell in a grid or list reports the
            // item the user would have hit.
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        } else {
            v.performClick();
        }
        // 300 ms of looper time lets the click's posted work and short animations finish before
        // the next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void tap(int id) throws InterruptedException {
        Thread.sleep(FINGER);
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Drains the activity's started intents while waiting, discarding those for other classes.
     * Returns the first intent for the wanted class, or null if none came within the await budget.
     */
    private Intent nextStarted(Class<?> type) throws InterruptedException {
        final Intent[] got = new Intent[1];
        await(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    /** Brand, series and model from the drawer, as the user picks them; the date comes as the model's default. */
    private void chooseModel() throws InterruptedException {
        tap(R.id.ll_appraise_car_type_select);
        tap(main, "奥迪");
        tap(main, "奥迪A4L");
        tap(main, "40 TFSI 进取型");
        // The wait ends only when the form shows both the combined brand, series and model label
        // and the model's default registration date.
        await(() -> find(main, "奥迪 奥迪A4L 40 TFSI 进取型") != null && find(main, "2019年06月") != null);
    }

    private Intent estimate() throws InterruptedException {
        chooseModel();
        // The mileage is posted the way the mileage picker would post it, rather than typed into
        // the dialog.
        EventBus.getDefault().post(new MileageEvent("3"));
        tap(R.id.tv_appraise_buy_car);
        return nextStarted(AppraiseActivity.class);
    }

    /** Opens the brand drawer's 奥迪 series pane; back closes that pane. */
    private void backClosesTheSeriesPane() throws InterruptedException {
        tap(R.id.ll_appraise_car_type_select);
        tap(main, "奥迪");
        await(() -> find(main, "奥迪A4L") != null);

        main.onBackPressed();
        await(() -> find(main, "奥迪A4L") == null);
        assertNull(find(main, "奥迪A4L"));
    }

    @Test
    public void theFilledFormOpensTheResultOfItsEstimate() throws Exception {
        Intent result = estimate();

        assertNotNull(result);
        // The default date label 2019年06月 reaches the result screen as carRegisterTime 201906.
        assertEquals("10101", result.getStringExtra("catTypeId"));
        assertEquals("1", result.getStringExtra("cityId"));
        assertEquals("3", result.getStringExtra("mileage"));
        assertEquals("201906", result.getStringExtra("carRegisterTime"));
        assertNotNull(result.getSerializableExtra("dataAppraise"));
    }

    @Test
    public void anEmptyModelOrDateIsRefused() throws Exception {
        // With no model chosen, the first check to refuse is the one for the model.
        tap(R.id.tv_appraise_buy_car);
        assertEquals("请选择车辆型号", ShadowToast.getTextOfLatestToast());

        chooseModel();
        EventBus.getDefault().post(new MileageEvent("3"));
        // An empty date event clears the model's default date, so the next refusal is about the
        // car's age.
        EventBus.getDefault().post(new RegisterDateEvent("", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tap(R.id.tv_appraise_buy_car);

        assertEquals("请选择车龄", ShadowToast.getTextOfLatestToast());
        // After two seconds of looper time every recorded intent is drained, and none may be for
        // the result screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            assertTrue(!i.getComponent().getClassName().equals(AppraiseActivity.class.getName()));
        }
    }

    @Test
    public void backClosesTheSeriesPaneThenTheBrandDrawer() throws Exception {
        backClosesTheSeriesPane();
        // A second back closes the whole drawer without finishing the activity or showing any
        // toast.
        main.onBackPressed();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        await(() -> !drawer.isDrawerVisible(Gravity.RIGHT));
        assertTrue(!drawer.isDrawerVisible(Gravity.RIGHT) && !main.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onThePrecisionTabBackClosesTheSeriesPaneToo() throws Exception {
        // Switching to the precision tab first checks the same back handling on that tab.
        tap(R.id.rl_truck_appraise);
        backClosesTheSeriesPane();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHistoryCardReopensAnEarlierEstimate() throws Exception {
        estimate();
        // The activity is paused and resumed before the test waits for the finished estimate to
        // appear as a history row.
        controller.pause().resume();
        await(() -> main.findViewById(R.id.ll_history_list) != null
                && find(main.findViewById(R.id.ll_history_list), "奥迪A4L 2019款 40 TFSI 进取型") != null);

        tap(main.findViewById(R.id.ll_history_list), "奥迪A4L 2019款 40 TFSI 进取型");
        Intent again = nextStarted(AppraiseActivity.class);
        assertEquals("10101", again.getStringExtra("catTypeId"));
        assertEquals("3", again.getStringExtra("mileage"));
    }

    @Test
    public void aRecommendedCarOpensItsDetailAndMoreSwitchesToTheBuyTab() throws Exception {
        await(() -> main.findViewById(R.id.ll_new_car_list) != null
                && ((ViewGroup) main.findViewById(R.id.ll_new_car_list)).getChildCount() > 0);
        ViewGroup rows = main.findViewById(R.id.ll_new_car_list);

        rows.getChildAt(0).performClick();
        Intent detail = nextStarted(CarDetailActivity.class);
        assertNotNull(detail);

        // A finger's gap keeps the second tap from being dropped as a fast click.
        Thread.sleep(FINGER);
        main.findViewById(R.id.ll_g_bug_more).performClick();
        await(() -> main.getTabHost().getCurrentTab() == 2);
        assertEquals(2, main.getTabHost().getCurrentTab());
    }

    @Test
    public void theMessageEntryOpensTheConversationsOnceSignedIn() throws Exception {
        // Builds an 11-digit number starting with 13, with the random part zero-padded: nextInt
        // returning 42 gives 13000000042. This makes a clash with an account from an earlier run
        // unlikely.
        String phone = "13" + String.format("%09d", new java.util.Random().nextInt(1000000000));
        String token = LoginApi.requestCode("YOUR_LOGIN_APP_ID", phone, "1", "", "", "").getTip();
        final String[] code = new String[1];
        // Polls an outbox endpoint for the code sent to that number. The whole body is read as one
        // token, and an absent code stays null so the poll goes on. Any I/O or JSON error fails
        // the test at once.
        await(() -> {
            try (java.io.InputStream in = new java.net.URL("https://passport.example/sms/outbox?mobile=" + phone).openStream()) {
                code[0] = new org.json.JSONObject(new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("code", null);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return code[0] != null;
        });
        // Registration with the code, the password and the token returned by the code request must
        // answer 101.
        assertEquals(101, LoginApi.register(phone, code[0], "secret123", token, "").getCode());
        // The sign-in module is reset before use, so it starts from its uninitialised state in
        // this test.
        freshSignInModule();

        tap(R.id.user_msg);
        Intent login = nextStarted(UserAccountFragmentActivity.class);
        UserAccountFragmentActivity screen = Robolectric.buildActivity(UserAccountFragmentActivity.class, login).setup().get();
        // While the login screen is being driven, await draws that screen instead of the main
        // window.
        current = screen;
        ((EditText) screen.findViewById(com.dortefen.loginsdk.R.id.edt_account)).setText(phone);
        ((EditText) screen.findViewById(com.dortefen.loginsdk.R.id.edt_login_password)).setText("secret123");
        screen.findViewById(com.dortefen.loginsdk.R.id.btn_account_login).performClick();
        current = main;

        // Signing in from the message entry must lead on to the conversation list.
        assertNotNull(nextStarted(ConversationListActivity.class));

        // LoginUtil and the sign-in module keep this test's context in statics of the sandbox other
        // native-graphics tests share: sign out, and leave them as a new process has them
        LoginUtil.getInstance(main.getApplication()).logout();
        await(() -> !LoginClient.isLogin(main));
        LoginClient.unregister(LoginUtil.mLoginCallBack);
        freshSignInModule();
    }

    /**
     * Clears, through reflection, the static instances and the initialised flag of LoginUtil and
     * the login SDK, so they read as not yet created or initialised.
     */
    private static void freshSignInModule() throws Exception {
        setStatic(LoginUtil.class, "mInstance", null);
        setStatic(LoginSdk.class, "initialized", Boolean.FALSE);
        setStatic(UserCenter.class, "instance", null);
        setStatic(Class.forName("com.dortefen.loginsdk.model.LoginRecordStore"), "instance", null);
    }

    /**
     * Writes a private static field by name. A null instance works only for static fields, and a
     * misspelt name throws NoSuchFieldException.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Test
    public void theCityChosenInTheCityListIsPostedBackToTheForm() throws Exception {
        tap(R.id.ll_appraise_select_city);
        Intent pick = nextStarted(SelectCityActivity.class);
        // The city list is opened with select_city 2, and that intent is passed unchanged when the
        // list screen is built.
        assertEquals(2, pick.getIntExtra("select_city", -1));
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
        current = cities;

        tap(cities, "上海");

        // Picking a city finishes the list screen, and the form then shows 上海 where it showed 北京.
        assertTrue(cities.isFinishing());
        current = main;
        await(() -> find(main, "上海") != null);
        assertNotNull(find(main, "上海"));
        assertNull(find(main, "北京"));
    }

    /** The AR model's version file cut short by an interrupted copy: the app still opens on this tab. */
    @Test
    public void aCutShortARVersionFileStillOpensTheTab() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File version = new File(Environment.getExternalStorageDirectory(), "ar_58/ar/version.json");
        version.getParentFile().mkdirs();
        // The file holds a JSON fragment cut off in the middle of a key, as an interrupted copy
        // would leave it.
        Files.write(version.toPath(), "{\"vers".getBytes(StandardCharsets.UTF_8));

        // A second MainActivity is started after the file exists, so its startup meets the damaged
        // file.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        current = again;
        await(() -> find(again, "开始估价") != null);
        assertNotNull(find(again, "开始估价"));
    }
}
