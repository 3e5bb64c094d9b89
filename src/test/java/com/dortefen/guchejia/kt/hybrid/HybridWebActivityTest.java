package com.dortefen.guchejia.kt.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortefen.guchejia.R;
import com.dortefen.guchejia.activity.AllCarActivity;
import com.dortefen.guchejia.activity.SelectCityActivity;
import com.dortefen.guchejia.common.EventBusCityManager;
import com.dortefen.guchejia.dialog.ShareDialog;
import com.dortefen.guchejia.event.EventBusUtils;
import com.dortefen.guchejia.event.SelectBrandEvent;
import com.dortefen.guchejia.kt.hybrid.bean.DataCarOption;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCarBean;
import com.dortefen.guchejia.kt.hybrid.bean.JumpCityBean;
import com.dortefen.guchejia.kt.hybrid.bean.OptionBean;
import com.dortefen.guchejia.kt.widget.PageStateLayout;
import com.dortefen.guchejia.model.CarTypeShow;
import com.dortefen.guchejia.model.GCity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * The web container's bridge: the page's wbguchejia:// commands, as its WebViewClient receives them,
 * and the app's answers to the page (javascript: URLs loaded into the WebView).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the tests that start the app
public class HybridWebActivityTest {
    /**
     * Rebuilt before every test by setUp. webView is looked up by R.id.webView so that shadowOf
     * can reach the WebViewClient the activity set on it.
     */
    private HybridWebActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Started before the activity is built, as every test class here does in its @Before.
        StubServers.start();
        // The page reaches the activity through the "url" extra. setup() takes the activity
        // through create, start and resume, so findViewById works straight afterwards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HybridWebActivity.class)
                .putExtra("url", "https://price.example/newm?from=ucardetaliM_gujia#/home/1");
        activity = Robolectric.buildActivity(HybridWebActivity.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    /**
     * Uri.encode percent-encodes the JSON, so quotes, braces and non-ASCII text survive as one
     * query parameter.
     */
    private void command(String name, String query) {
        String url = "wbguchejia://handlejs/" + name + "?query=" + Uri.encode(query);
        // The client must claim the URL by returning true, so the WebView never navigates to it.
        // Idling afterwards runs the work the handler posted, so dialogs, toasts and answers exist
        // when the caller looks for them.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The app answers by loading a javascript: URL, so the last loaded URL is the latest answer. A
     * command that answers nothing leaves the previous value unchanged.
     */
    private String answer() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Tries up to 200 rounds of 50 ms, about 10 seconds, idling the main looper each round so
     * results posted from other threads are delivered. On timeout it returns quietly and leaves
     * the failure to the next assertion.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void thePagesCommandsAreCarriedOutAndAnswered() {
        // loaddefaultopt fills the title bar: title text, left buttons and right buttons, each
        // with the JS function its click should call.
        command("loaddefaultopt", "{\"elements\":{\"refresh\":false,\"load\":false,\"title\":\"车商版\",\"callback\":\"onPull\","
                + "\"leftBtn\":[{\"id\":\"1\",\"text\":\"\",\"callback\":\"onBack\",\"click\":\"back\"}],"
                + "\"rightBtn\":[{\"id\":\"2\",\"text\":\"分享\",\"callback\":\"onShare\",\"click\":\"share\"}]}}");
        assertEquals("车商版", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
        ViewGroup right = activity.findViewById(R.id.ll_hybrid_right);
        assertEquals("分享", ((TextView) right.getChildAt(0)).getText().toString());
        // A right button's click calls its callback with no argument.
        right.getChildAt(0).performClick();
        assertEquals("javascript:onShare()", answer());
        // The back arrow answers with the first left button's callback instead of closing the
        // page.
        activity.findViewById(R.id.iv_bar_back).performClick();
        assertEquals("javascript:onBack()", answer());

        // A toast command shows the text in the app's own toast layout, read back here through
        // R.id.tv_toast.
        command("showComponent", "{\"alertType\":\"toast\",\"text\":\"已保存\",\"prompt\":\"prompt\"}");
        assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());

        command("showComponent", "{\"alertType\":\"loading\",\"state\":\"show\"}");
        // The same Dialog instance is kept, so the later dismiss command is checked against the
        // dialog that show opened.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        command("showComponent", "{\"alertType\":\"loading\",\"state\":\"dismiss\"}");
        assertFalse(loading.isShowing());

        // A dialog command builds one button per entry in "button". Clicking a button answers its
        // callback with the click value, the alertType and a result of code 0 with empty data.
        command("showComponent", "{\"alertType\":\"dialog\",\"viewType\":0,\"callback\":\"onDialog\",\"elements\":{"
                + "\"title\":{\"text\":\"提示\"},\"content\":{\"text\":\"确定提交？\"},"
                + "\"button\":[{\"id\":\"1\",\"text\":\"确定\",\"color\":\"#ff552e\",\"click\":\"ok\"}]}}");
        ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.ll_btn_contain);
        buttons.getChildAt(0).performClick();
        // The JSON is passed as a double-quoted JS string, so its quotes are escaped once for JS
        // and escaped again for the Java literal.
        assertEquals("javascript:onDialog(\"{\\\"click\\\":\\\"ok\\\",\\\"alertType\\\":\\\"dialog\\\",\\\"result\\\":{\\\"code\\\":0,\\\"data\\\":{}}}\")", answer());

        command("getLocation", "{\"callback\":\"onLocation\"}");
        // Only the start of the reply is checked, because the coordinates that follow can differ.
        assertTrue(answer(), answer().startsWith("javascript:onLocation(\"{\\\"lon\\\":"));

        // entrance with an empty object closes the activity.
        command("entrance", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leftTitleButtonsAndTheBackArrowCallThePageWithoutRightButtons() {
        command("loaddefaultopt", "{\"elements\":{\"refresh\":false,\"load\":false,\"title\":\"车商版\",\"callback\":\"onPull\","
                + "\"leftBtn\":[{\"id\":\"1\",\"text\":\"\",\"callback\":\"onBack\",\"click\":\"back\"},"
                + "{\"id\":\"3\",\"text\":\"关闭\",\"callback\":\"onClose\",\"click\":\"close\"}]}}");
        ViewGroup left = activity.findViewById(R.id.ll_hybrid_left);
        // Index 1 is the second left button, which carries its own callback.
        left.getChildAt(1).performClick();
        assertEquals("javascript:onClose()", answer());
        activity.findViewById(R.id.iv_bar_back).performClick();
        assertEquals("javascript:onBack()", answer());
        // With a left callback set, the back arrow only calls the page and does not finish the
        // activity, even though no right buttons exist.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPageThatFailsToLoadShowsTheErrorPage() {
        // Hand-built request marking a main-frame GET, paired below with a failed host lookup, so
        // the error reaches the client as a page load error.
        WebResourceRequest page = new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://price.example/newm"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        WebResourceError offline = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The error comes before onPageFinished, in the order WebView reports them. idleFor then
        // lets work queued for up to 200 ms run before the page state is read.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, page, offline);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://price.example/newm");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PageStateLayout layout = activity.findViewById(R.id.page_layout);
        assertEquals(PageStateLayout.PageState.STATE_ERROR, layout.getPageState());
    }

    @Test
    public void aLinkThatNoAppOpensLeavesThePageOpen() {
        // checkActivities(true) makes startActivity throw when nothing resolves the intent. A
        // custom-scheme link with no handler therefore takes the not-found path, yet the client
        // still claims the URL and the activity stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "ctrip://hotel/detail?id=1"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aCallbackThatIsNotAFunctionNameGetsNoAnswerAndABackEventGoesToThePage() {
        String before = answer();
        // The callback is not a bare function name, so no javascript: URL is loaded and the last
        // answer stays as it was.
        command("getLocation", "{\"callback\":\"alert(document.cookie)\"}");
        assertEquals(before, answer());

        // backEvent registers a callback. The next back press then calls the page with the click
        // as a single-quoted JSON string instead of finishing.
        command("backEvent", "{\"click\":\"back\",\"callback\":\"onLeave\"}");
        activity.onBackPressed();
        assertEquals("javascript:onLeave('{\"click\":\"back\"}')", answer());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theCityAndCarPickersAnswerWithTheChoice() {
        // content_city starts SelectCityActivity. Its JumpCityBean extra is handed back with a
        // chosen city through EventBusCityManager, the way the picker would return it.
        command("content_city", "{\"callback\":\"onCity\",\"data\":{\"paramname\":\"city\",\"option\":{}}}");
        Intent cityPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), cityPicker.getComponent().getClassName());
        GCity city = new GCity();
        city.id = "1";
        city.name = "北京";
        EventBusCityManager.getInstance().eventBusCity(city, 5, (JumpCityBean) cityPicker.getSerializableExtra("jump_city_bean"));
        // desPage repeats the paramname, and the city is reported as text (name) and value (id).
        assertEquals("javascript:onCity('{\"desPage\":\"city\",\"result\":{\"code\":0,\"data\":{\"city\":{\"text\":\"北京\",\"value\":\"1\"}}}}')", answer());

        // content_chexi starts AllCarActivity with the hybrid flag. The test fills the returned
        // JumpCarBean's options and posts the SelectBrandEvent itself.
        command("content_chexi", "{\"callback\":\"onCar\",\"data\":{\"paramname\":\"car\",\"level\":\"2\"}}");
        Intent carPicker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AllCarActivity.class.getName(), carPicker.getComponent().getClassName());
        assertEquals(SelectBrandEvent.FLAG_HYBRID, carPicker.getIntExtra("flag", -1));
        JumpCarBean car = (JumpCarBean) carPicker.getSerializableExtra("jump_car_bean");
        car.getData().setOption(new DataCarOption(new OptionBean("奥迪", "1"), new OptionBean("奥迪A4L", "101"), null));
        EventBusUtils.post(new SelectBrandEvent(SelectBrandEvent.FLAG_HYBRID, new CarTypeShow(), car));
        // Only brand and chexi appear in the answer, because the third option was set to null.
        assertEquals("javascript:onCar('{\"desPage\":\"car\",\"result\":{\"code\":0,\"data\":{\"brand\":{\"text\":\"奥迪\",\"value\":\"1\"},"
                + "\"chexi\":{\"text\":\"奥迪A4L\",\"value\":\"101\"}}}}')", answer());
    }

    @Test
    public void aShareCommandOpensTheShareDialog() {
        command("share", "{\"data\":{\"type\":\"share\",\"title\":\"车商版\",\"text\":\"估车家\","
                + "\"shareUrl\":\"https://price.example/newm\",\"imageUrl\":\"https://img7.example/appraiser/880001_120x120.png\"}}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aShareWhoseImageFailsToDownloadStillSharesThePage() {
        PackageInfo wechat = new PackageInfo();
        // Installing a package under this name makes that share target available. The image URL's
        // host serves nothing, so the share falls back to text.
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        command("share", "{\"data\":{\"type\":\"share\",\"title\":\"车商版\",\"text\":\"估车家\","
                + "\"shareUrl\":\"https://price.example/newm\",\"imageUrl\":\"https://nothing.example/share.png\"}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_wechat).performClick();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The text that is sent joins the share text and shareUrl with a single space.
        assertEquals("估车家 https://price.example/newm", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aCommandWithoutAQueryIsCarriedOutAsAnEmptyOne() {
        command("setTitle", "{\"title\":\"车商版\"}");
        // The bare command has no ?query= part. It is still claimed, and it clears the title set
        // just before, so a missing query is carried out as an empty one.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "wbguchejia://handlejs/setTitle"));
        assertEquals("", ((TextView) activity.findViewById(R.id.tv_bar_title)).getText().toString());
    }

    @Test
    public void aChosenPictureIsUploadedAndItsAddressAnswered() throws Exception {
        // Granted ahead of time so the gallery option goes straight to the pick intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // picselect shows a chooser dialog, and its gallery entry starts an ACTION_PICK activity.
        command("picselect", "{\"maxNum\":1,\"title\":\"上传照片\",\"callback\":\"onPics\",\"data\":{\"paramname\":\"pics\",\"imgarr\":[]}}");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A loading dialog is opened the way a page would while waiting for the upload.
        command("showComponent", "{\"alertType\":\"loading\",\"state\":\"show\"}");
        Dialog loading = ShadowDialog.getLatestDialog();

        File photo = new File(activity.getCacheDir(), "car.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x30 JPEG in the cache directory gives the upload a file that can be
            // decoded.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the picked file's Uri to the activity as the pick result, which starts the
        // upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> answer().startsWith("javascript:onPics("));
        // The argument between "javascript:onPics(" and the final ")" is a JSON string literal.
        // Wrapping it in brackets lets JSONArray parse that literal and getString unescape it; the
        // text is then parsed as the result object.
        String arg = answer().substring("javascript:onPics(".length(), answer().length() - 1);
        JSONObject result = new JSONObject(new JSONArray("[" + arg + "]").getString(0));
        assertEquals("pics", result.getString("paramname"));
        assertTrue(result.getJSONArray("imgarr").getJSONObject(0).getString("networkPath").startsWith("https://pic2.imagecdn.example/p1/big/n_v2"));
        // The page's loading, shown while the picture went up, closes when the page asks after the answer.
        command("showComponent", "{\"alertType\":\"loading\",\"state\":\"dismiss\"}");
        assertFalse(loading.isShowing());
    }
}
