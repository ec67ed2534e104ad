/*
 * Tests that a pending Wechat plugin call is answered when WeChat replies through the app's entry
 * activities. start installs a fake com.tencent.mm package with the signature the OpenSDK checks,
 * then starts the app and takes its Wechat plugin. pending sends an action and requires a kept
 * NO_RESULT first result. answer writes a response into a bundle, sends it through MMessageActV2
 * as WeChat would, and builds the entry activity from the intent that send started. Each test then
 * reads the real answer as the second result on the same callback.
 */
package top.midsummer.merge.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import top.midsummer.merge.RecordingCallbackContext;
import top.midsummer.merge.TestApp;
import xu.li.cordova.wechat.Wechat;

/** Job 12: WeChat answers a pending Wechat call through WXEntryActivity / WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    /**
     * The payment arguments are one JSON object inside an array; pending() asserts that they leave
     * the call waiting for WeChat.
     */
    private static final String PAY = "[{\"partnerid\":\"1900000109\",\"prepayid\":\"wx201410272009395522657a690389285100\","
            + "\"noncestr\":\"5K8264ILTKCH16CQ\",\"timestamp\":\"1412000000\",\"sign\":\"C380BEC2BFD727A4B6845133519F3AD6\"}]";
    private Application app;
    private Wechat wechat;

    /** Starts the app with WeChat installed as the SDK checks it: its signature and the pay entry its meta-data names. */
    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The signature the SDK compares an installed WeChat against is read from its private
        // static field, so the fake package passes that check.
        Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.signatures = new Signature[] {new Signature((String) sig.get(null))};
        wx.applicationInfo.metaData = new Bundle();
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayUI");
        // WeChat is installed before TestApp.start, so the plugin created there already finds it.
        shadowOf(app.getPackageManager()).installPackage(wx);
        wechat = (Wechat) TestApp.plugins(TestApp.start()).getPlugin("Wechat");
    }

    /** Sends the action: the request passes the SDK's checks for WeChat and the call stays pending. */
    private RecordingCallbackContext pending(String action, String args) throws Exception {
        RecordingCallbackContext ctx = new RecordingCallbackContext();
        wechat.execute(action, new JSONArray(args), ctx);
        // NO_RESULT with keepCallback means the plugin will answer later on this same context, so
        // its real result lands at index 1.
        assertEquals(PluginResult.Status.NO_RESULT.ordinal(), ctx.results.get(0).getStatus());
        assertTrue(ctx.results.get(0).getKeepCallback());
        return ctx;
    }

    /** Plays WeChat: its SDK channel carries resp to the app's entry activity, which handles it. */
    private Activity answer(BaseResp resp, Class<? extends Activity> entry) throws Exception {
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        // The list is cleared so that getNextStartedActivity below returns the intent started by
        // this send, not one left from app start.
        shadowOf(app).clearNextStartedActivities();
        // The message is sent from a com.tencent.mm package context so it appears to come from
        // WeChat; the assert requires send to report success.
        assertTrue(MMessageActV2.send(app.createPackageContext("com.tencent.mm", 0), args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Setting up the activity from that intent runs its handling of the response, which is
        // what answers the pending call.
        Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
        // Each entry activity must finish itself after handling the response.
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void loginResponseAnswersCodeAndState() throws Exception {
        // The state "s42" sent here is the state the response carries back and the test expects in
        // the result.
        RecordingCallbackContext ctx = pending("sendAuthRequest", "[\"snsapi_userinfo\",\"s42\"]");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "081abc";
        resp.state = "s42";
        answer(resp, WXEntryActivity.class);
        PluginResult r = ctx.results.get(1);
        assertEquals(PluginResult.Status.OK.ordinal(), r.getStatus());
        // An OK login result's message is a JSON string holding the code and state from the
        // response.
        JSONObject login = new JSONObject(r.getMessage());
        assertEquals("081abc", login.getString("code"));
        assertEquals("s42", login.getString("state"));
    }

    @Test
    public void paymentResponseAnswersSuccess() throws Exception {
        RecordingCallbackContext ctx = pending("sendPaymentRequest", PAY);
        PayResp resp = new PayResp();
        // errCode is left at its default 0, ERR_OK, so the payment counts as a success.
        resp.prepayId = "wx201410272009395522657a690389285100";
        answer(resp, WXPayEntryActivity.class);
        assertEquals(PluginResult.Status.OK.ordinal(), ctx.results.get(1).getStatus());
    }

    @Test
    public void cancelAndDenialAnswerThePluginsErrors() throws Exception {
        RecordingCallbackContext pay = pending("sendPaymentRequest", PAY);
        PayResp cancel = new PayResp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancel, WXPayEntryActivity.class);
        assertEquals(PluginResult.Status.ERROR.ordinal(), pay.results.get(1).getStatus());
        // A cancelled payment becomes an ERROR result whose string message is the plugin's
        // user-cancel constant.
        assertEquals(Wechat.ERROR_WECHAT_RESPONSE_USER_CANCEL, pay.results.get(1).getStrMessage());

        // A new call on the same plugin instance, after the earlier payment call has been
        // answered.
        RecordingCallbackContext login = pending("sendAuthRequest", "[\"snsapi_userinfo\",\"s7\"]");
        SendAuth.Resp deny = new SendAuth.Resp();
        deny.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(deny, WXEntryActivity.class);
        assertEquals(Wechat.ERROR_WECHAT_RESPONSE_AUTH_DENIED, login.results.get(1).getStrMessage());
    }
}
