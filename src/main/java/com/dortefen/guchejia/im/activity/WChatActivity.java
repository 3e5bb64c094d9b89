/*
 * A chat screen built on the library chat activity that shows the other party as an appraiser and
 * customizes the "more" panel of the send bar. getAppraiserInfo resolves a name and avatar from
 * the GApplication caches first, then, unless the user is cached as a non-appraiser, from an HTTP
 * service. The result is stored in appraiserName and appraiserPic and written back to the caches.
 * setSendMoreItemResources builds the panel's icon and label arrays and onMoreItemClick maps a
 * tapped position back to an action, so the two must stay in step. Call actions prefer the
 * appraiser fields over the chat's own user info, card actions send fixed sample card messages
 * through MessageManager, and pending requests live in mCompositeDisposable until onDestroy clears
 * them.
 */
package com.dortefen.guchejia.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.gmacs.chat.view.GmacsChatActivity;
import com.android.gmacs.logic.CallLogic;
import com.common.gmacs.core.Gmacs;
import com.common.gmacs.core.MessageManager;
import com.common.gmacs.msg.data.IMUniversalCard1Msg;
import com.common.gmacs.msg.data.IMUniversalCard2Msg;
import com.common.gmacs.msg.data.IMUniversalCard3Msg;
import com.common.gmacs.msg.data.IMUniversalCard4Msg;
import com.common.gmacs.msg.data.IMUniversalCard5Msg;
import com.common.gmacs.parse.command.CallCommand;
import com.common.gmacs.utils.GmacsUtils;
import com.dortefen.guchejia.R;
import com.dortefen.guchejia.common.application.GApplication;
import com.dortefen.guchejia.im.WChatAppLogic;
import com.dortefen.guchejia.kt.protocol.http.IAppraiserInfoService;
import com.dortefen.guchejia.kt.protocol.http.factory.HttpFactory;
import com.dortefen.guchejia.model.AppraiserInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public class WChatActivity extends GmacsChatActivity {

    @Override
    public void onBackPressed() {
        // Back closes the screen only when sendMsgLayout.collapsePanels() returns false. Otherwise the press
        // is consumed, because super.onBackPressed is never called.
        if (!sendMsgLayout.collapsePanels()) {
            finish();
        }
    }

    /**
     * Holds each request started by getAppraiserInfo so that onDestroy can dispose it before its
     * callbacks touch a finished screen.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Filled from the cache or from a successful response. While null or empty, the title and call
     * methods fall back to the chat's own user info.
     */
    private String appraiserName;
    private String appraiserPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created ahead of super.onCreate so that it already exists if getAppraiserInfo runs
        // during that call; getAppraiserInfo also creates it lazily when it is null.
        mCompositeDisposable = new CompositeDisposable();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getAppraiserInfo(final String name) {
        Log.i("BBBB", "getAppraiserInfo name = " + name);
        // The id comes from the launching intent's "userId" extra and keys every cache lookup,
        // cache write and the request below.
        final String userId = getIntent().getStringExtra("userId");
        appraiserName = GApplication.getInstance().getAppraiserName(userId);
        appraiserPic = GApplication.getInstance().getAppraiserPicUrl(userId);
        // Both values must be non-empty to skip the network. A cached name without a cached
        // picture still triggers a fresh request.
        if (!TextUtils.isEmpty(appraiserName) && !TextUtils.isEmpty(appraiserPic)) {
            // updateAppraiserUI reads the fields set just above, not its arguments, so the avatar
            // and title come from the cache here.
            updateAppraiserUI(appraiserName, appraiserName);
        } else if (GApplication.getInstance().isUnAppraiser(userId)) {
            if (mTitleBar != null) {
                mTitleBar.setTitle(name);
            }
        } else {
            // The request runs on an io thread and its result is delivered on the main thread,
            // because both consumers change the title bar and the shown avatar.
            Disposable disposable = HttpFactory.INSTANCE.getProtocol(IAppraiserInfoService.class, false)
                    .getAppraiserInfo(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<AppraiserInfo>() {
                        @Override
                        public void accept(AppraiserInfo resp) throws Exception {
                            // Only code 100 with non-null data updates the fields, the UI and both
                            // caches. Code 100 with null data changes nothing, not even the title.
                            if (resp != null && resp.getCode() == 100) {
                                AppraiserInfo.AppraiserData data = resp.getData();
                                if (data != null) {
                                    appraiserName = data.getUsername();
                                    appraiserPic = data.getPicUrl();
                                    updateAppraiserUI(appraiserName, appraiserPic);
                                    GApplication.getInstance().setAppraiserName(userId, appraiserName);
                                    GApplication.getInstance().setAppraiserPicUrl(userId, appraiserPic);
                                }
                            } else {
                                // After code -1 is recorded, later visits take the isUnAppraiser
                                // branch and skip the request. Any other non-100 code only sets
                                // the plain title, so the next visit asks again.
                                if (resp.getCode() == -1) {
                                    // remember that this user is not an appraiser
                                    GApplication.getInstance().setUnAppraiser(userId);
                                }
                                if (mTitleBar != null) {
                                    mTitleBar.setTitle(name);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed request or parse closes the chat screen, unlike a
                            // non-success code, which keeps it open with the plain name.
                            throwable.printStackTrace();
                            finish();
                        }
                    });
            if (mCompositeDisposable == null) {
                mCompositeDisposable = new CompositeDisposable();
            }
            mCompositeDisposable.add(disposable);
        }

    }

    /**
     * The parameters are not read; the avatar and title come from the fields. Each is written only
     * when non-empty, so an empty value never blanks an avatar or title already shown. The avatar
     * is set directly on the chat's other-user info object, so later readers of that object see
     * the appraiser picture.
     */
    private void updateAppraiserUI(String title, String pic) {
        if (chatVV != null && chatVV.getOtherUserInfo() != null && !TextUtils.isEmpty(appraiserPic)) {
            chatVV.getOtherUserInfo().avatar = appraiserPic;
        }

        if (mTitleBar != null && !TextUtils.isEmpty(appraiserName)) {
            mTitleBar.setTitle(appraiserName);
        }
    }

    @Override
    protected void onDestroy() {
        // clear disposes any request still pending, so neither consumer runs after the screen is
        // gone.
        super.onDestroy();
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void setSendMoreItemResources(String hiddenEntrance) {
        Log.i("BBBB", "hiddenEntrance = " + hiddenEntrance);
        // True only when hiddenEntrance contains "video"; null gives false. For example,
        // "video,audio" gives true, and the camera label becomes "拍照" instead of "拍摄".
        boolean isHiddenCamera = hiddenEntrance == null ? false : (hiddenEntrance.contains("video") ? true : false);
        // Group chats get three items, positions 0 to 2, so onMoreItemClick only receives the
        // image, camera or location cases there.
        if (chatVV.getTalkType() == Gmacs.TalkType.TALKTYPE_GROUP.getValue()) {
            int[] iconResIds = new int[]{R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_camera, R.drawable.gmacs_ic_send_location};
            String[] labels = new String[]{"图片", isHiddenCamera ? "拍照" : "拍摄", "位置"};
            sendMsgLayout.setMoreItems(iconResIds, labels);
        } else {
            // The anonymous branch passes icons for 16 slots but labels for only the first five.
            // The extra {5, 6} argument is passed through to sendMsgLayout.setMoreItems unchanged.
            if (WChatAppLogic.getInstance().isAnonymousLoggedIn()) {
                // Positions 5 and 6 carry the IP-call icon and line up with onMoreItemClick cases
                // 5 (free call) and 6 (mixed call). Positions 7 to 11 line up with the five card
                // cases.
                int[] iconResIds = new int[]{R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_camera, R.drawable.gmacs_ic_send_location,
                        R.drawable.wchat_ic_send_video, R.drawable.wchat_ic_send_audio, R.drawable.wchat_ic_ip_call_normal, R.drawable.wchat_ic_ip_call_normal,
                        R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_image,
                        R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_image,
                        R.drawable.gmacs_ic_send_image};
                String[] labels = new String[]{"图片", isHiddenCamera ? "拍照" : "拍摄", "位置",
                        DEFAULT_BTN_TEXT_VIDEO, DEFAULT_BTN_TEXT_AUDIO
                };
                sendMsgLayout.setMoreItems(iconResIds, labels, new int[]{5, 6});
            } else {
                // A private chat when not logged in anonymously shows five items, positions 0 to
                // 4, with matching icon and label counts.
                int[] iconResIds = new int[]{R.drawable.gmacs_ic_send_image, R.drawable.gmacs_ic_send_camera, R.drawable.gmacs_ic_send_location
                        , R.drawable.wchat_ic_send_video, R.drawable.wchat_ic_send_audio};
                String[] labels = new String[]{"图片", isHiddenCamera ? "拍照" : "拍摄", "位置"
                        , DEFAULT_BTN_TEXT_VIDEO, DEFAULT_BTN_TEXT_AUDIO};
                sendMsgLayout.setMoreItems(iconResIds, labels);
            }
        }
    }

    /**
     * The index is the position in the arrays passed to sendMsgLayout.setMoreItems in
     * setSendMoreItemResources. Reordering those arrays means reordering these cases too: 0 image,
     * 1 camera, 2 location, 3 video, 4 audio, 5 free call, 6 mixed call, 7 to 11 the card
     * messages.
     */
    @Override
    public void onMoreItemClick(int index) {
        // Any index outside 0 to 11 reaches default and does nothing.
        switch (index) {
            case 0:
                // 选择图片
                openAlbumActivity();
                break;
            case 1:
                // 拍摄
                openCameraActivity();
                break;
            case 2:
                // 发送位置
                openLocationActivity();
                break;
            case 3:
                // 视频聊天
                openVideoActivity();
                break;
            case 4:
                // 语音聊天
                openAudioActivity();
                break;
            case 5:
                // 免费电话
                openIPCallActivity();
                break;
            case 6:
                // 微聊电话
                openMixedAudioActivity();
                break;
            case 7:
                openUniversalCard1();
                break;
            case 8:
                openUniversalCard2();
                break;
            case 9:
                openUniversalCard3();
                break;
            case 10:
                openUniversalCard4();
                break;
            case 11:
                openUniversalCard5();
                break;
            default:
                break;
        }
    }

    /**
     * Button label texts for the more panel. VIDEO and AUDIO supply the labels at positions 3 and
     * 4 in setSendMoreItemResources.
     */
    private static final String DEFAULT_BTN_TEXT_IP_CALL = "免费电话";
    private static final String DEFAULT_BTN_TEXT_MIX_CALL = "微聊电话";
    private static final String DEFAULT_BTN_TEXT_VIDEO = "视频聊天";
    private static final String DEFAULT_BTN_TEXT_AUDIO = "音频聊天";
    private static final String DEFAULT_BTN_TEXT_UNIVERSAL_CARD1 = "通用卡片1";
    private static final String DEFAULT_BTN_TEXT_UNIVERSAL_CARD2 = "通用卡片2";
    private static final String DEFAULT_BTN_TEXT_UNIVERSAL_CARD3 = "通用卡片3";
    private static final String DEFAULT_BTN_TEXT_UNIVERSAL_CARD4 = "通用卡片4";
    private static final String DEFAULT_BTN_TEXT_UNIVERSAL_CARD5 = "通用卡片5";
    private static final String DEFAULT_BTN_TEXT_EVALUATION_CARD12 = "评价1卡片2";
    private static final String DEFAULT_BTN_TEXT_EVALUATION_CARD2 = "评价卡片2";
    private static final String DEFAULT_BTN_TEXT_EVALUATION_CARD13 = "评价1卡片3";
    private static final String DEFAULT_BTN_TEXT_EVALUATION_CARD15 = "评价1卡片5";

    /**
     * Each display value follows a precedence: the appraiser field if non-empty, else the chat's
     * other-user info, else "". For example, with appraiserPic empty and user info present, the
     * avatar comes from getAvatar(). The built command is then handed to CallLogic.startCall.
     */
    private void openVideoActivity() {
        CallCommand audioCommand = CallCommand.getInitiatorCallCommand("video", chatVV.getOtherId(), chatVV.getOtherSource(),
                !TextUtils.isEmpty(appraiserPic) ? appraiserPic : (chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getAvatar() : ""),
                !TextUtils.isEmpty(appraiserName) ? appraiserName : (chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getNameToShow() : ""),
                CallLogic.getInstance().getExtend());
        CallLogic.getInstance().startCall(audioCommand);
    }


    /**
     * Same precedence and flow as openVideoActivity, differing only in the "audio" call type; keep
     * the two in step when changing the fallback.
     */
    private void openAudioActivity() {
        CallCommand audioCommand = CallCommand.getInitiatorCallCommand("audio", chatVV.getOtherId(), chatVV.getOtherSource(),
                !TextUtils.isEmpty(appraiserPic) ? appraiserPic : (chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getAvatar() : ""),
                !TextUtils.isEmpty(appraiserName) ? appraiserName : (chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getNameToShow() : ""),
                CallLogic.getInstance().getExtend());
        CallLogic.getInstance().startCall(audioCommand);
    }


    /**
     * Uses only the chat's other-user info, never the appraiser fields. The call screen can
     * therefore show the chat's own name while the title shows the appraiser name.
     */
    private void openMixedAudioActivity() {
        CallCommand mixedAudioCommand = CallCommand.getInitiatorMixedAudioCallCommand(chatVV.getOtherId(), chatVV.getOtherSource(),
                chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getAvatar() : "", chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getNameToShow() : "",
                CallLogic.getInstance().getExtend());
        CallLogic.getInstance().startCall(mixedAudioCommand);
    }

    /**
     * Builds a "freecall" command with the same user-info-only fallback as the mixed call, so a
     * missing user info sends empty avatar and name.
     */
    private void openIPCallActivity() {
        CallCommand freeCallCommand = CallCommand.getInitiatorCallCommand("freecall", chatVV.getOtherId(), chatVV.getOtherSource(),
                chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getAvatar() : "", chatVV.getOtherUserInfo() != null ? chatVV.getOtherUserInfo().getNameToShow() : "",
                CallLogic.getInstance().getExtend());
        CallLogic.getInstance().startCall(freeCallCommand);
    }

    /**
     * Sends a type-1 card with a fixed title, text and action link to the current conversation.
     * The talk type and receiver come from the chat, so it works in both group and private chats.
     */
    private void openUniversalCard1() {
        IMUniversalCard1Msg card1 = new IMUniversalCard1Msg();
        card1.mCardTitle = "举报结果通知";
        card1.mCardContent = "您举报的用户“不吃草的小马”经审核存在欺诈行为，已被封禁，感谢您的举报";
        card1.mCardActionUrl = "https://www.baidu.com/";
        MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), card1, "", getReceiverInfo(), null, null);
    }

    private void openUniversalCard2() {
        IMUniversalCard2Msg card2 = new IMUniversalCard2Msg();
        card2.mCardTitle = "电子城小区招聘送货工";
        card2.mCardContent = "3000元/月 五险一金";
        card2.mCardPictureUrl = "https://images.example/im/v1/n_v25c83dbe3982943ffa7ee7135f50e9a7f.jpg";
        card2.mCardActionUrl = "https://www.baidu.com/";
        MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), card2, "", getReceiverInfo(), null, null);
    }

    private void openUniversalCard3() {
        IMUniversalCard3Msg card3 = new IMUniversalCard3Msg();
        card3.cardTitle = "北京2017房价走势，看好走势，投资有保障，看好走势，投资有保障，看好走势，投资有保障北京2017房价走势，看好走势，投资有保障，看好走势，投资有保障，看好走势，投资有保障";
        card3.cardContent = "一大波案例来袭一大波案例来袭一大波案例来袭一大波案例来袭一大波案例来袭一大波案例来袭一大波案例来袭~";
        card3.cardPictureUrl = "https://images.example/im/v1/n_v25c83dbe3982943ffa7ee7135f50e9a7f.jpg";
        card3.cardActionUrl = "https://city.example/";
        // dipToPixel turns the 150 by 80 dp size into pixels for the current screen density, so
        // the picture box keeps the same physical size across devices.
        card3.cardPictureWidth = GmacsUtils.dipToPixel(150f);
        card3.cardPictureHeight = GmacsUtils.dipToPixel(80f);
        MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), card3, "", getReceiverInfo(), null, null);
    }

    private void openUniversalCard4() {
        // nextInt(10) yields 0 to 9, so this card can be sent with no content items at all.
        testCard4(new Random().nextInt(10));
    }

    public void testCard4(int itemsCount) {
        IMUniversalCard4Msg card4 = new IMUniversalCard4Msg();
        card4.cardTitle = "北京2017房价走势，看好走势，北京2017房价走势，看好走势，投资有保障北京2017房价走势，看好走势，投资有保障北京2017房价走势，看好走势，投资有保障";
        card4.cardPictureUrl = "https://images.example/im/v1/n_v25c83dbe3982943ffa7ee7135f50e9a7f.jpg";
        card4.cardActionUrl = "https://city.example/";
        card4.cardPictureWidth = GmacsUtils.dipToPixel(150f);
        card4.cardPictureHeight = GmacsUtils.dipToPixel(80f);
        // The array is sized exactly itemsCount and every slot is filled by the loop. A count of 0
        // gives an empty array; a negative count throws NegativeArraySizeException.
        card4.cardContentItems = new IMUniversalCard4Msg.CardContentItem[itemsCount];
        for (int i = 0; i < itemsCount; i++) {
            card4.cardContentItems[i] = new IMUniversalCard4Msg.CardContentItem();
            card4.cardContentItems[i].cardSubTitle = "关于租房，你最关心的那些事关于租房，关于租房，你最关心的那些事关于租房，你最关心的那些事关于租房，你最关心的那些事";
            card4.cardContentItems[i].cardSubPictureUrl = "https://images.example/im/v1/n_v25c83dbe3982943ffa7ee7135f50e9a7f.jpg";
            card4.cardContentItems[i].cardSubActionUrl = "https://city.example/";
        }
        MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), card4, "", getReceiverInfo(), null, null);
    }

    private void openUniversalCard5() {
        // Adding 1 shifts the range to 1 to 10, so card 5 always has at least one item.
        testCard5(new Random().nextInt(10) + 1);
    }

    private void testCard5(int itemsCount) {
        IMUniversalCard5Msg card5 = new IMUniversalCard5Msg();
        card5.mCardContentItems = new ArrayList<IMUniversalCard5Msg.CardContentItem>();
        for (int i = 0; i < itemsCount; i++) {
            IMUniversalCard5Msg.CardContentItem item = new IMUniversalCard5Msg.CardContentItem();
            item.cardSubPictureUrl = "https://images.example/im/v1/n_v25c83dbe3982943ffa7ee7135f50e9a7f.jpg";
            item.cardSubTitle = "电子城小区招聘送货工电子城小区招聘送货工";
            item.cardSubContent = "3000元/月 五险一金";
            item.cardSubActionUrl = "http://city.example/";
            // Each item gets its own JSONArray with three labels in a fixed order, so items share
            // no label state.
            item.cardLabels = new JSONArray();
            item.cardLabels.put("包吃");
            item.cardLabels.put("奖金");
            item.cardLabels.put("五险一金");
            // Set on every pass to the same value. It stays unset only if the loop never runs,
            // which openUniversalCard5 rules out by passing at least 1.
            card5.mCardListUrl = "https://city.example/";
            card5.mCardContentItems.add(item);
        }
        // Sent once, after all items are built, as a single message carrying the whole list.
        MessageManager.getInstance().sendIMMsg(chatVV.getTalkType(), card5, "", getReceiverInfo(), null, null);
    }

}
