/*
 * Gives a game one entry point that forwards every SDK call, lifecycle hook and listener
 * registration to ControlCenter. Each method fetches ControlCenter.getInstance() on every call and
 * passes its arguments through unchanged. wdPay, wdSendPhoneCode and wdBindPhone make network
 * requests, so they forward on a new thread; the rest forward on the caller's thread. This class
 * keeps no state and adds no checks of its own. It is abstract but declares no abstract methods,
 * so a concrete subclass is needed to create it, and that subclass may override any single forward.
 */
package platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bratevio.sdk.BratevioListener;
import com.bratevio.sdk.inner.platform.BindPhoneListener;
import com.bratevio.sdk.inner.platform.ControlCenter;
import com.bratevio.sdk.inner.platform.FaceBookInviteListener;
import com.bratevio.sdk.inner.platform.FaceBookShareListener;
import com.bratevio.sdk.inner.platform.SendPhoneCodeListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 平台桥接抽象类
 * 代理游戏应用到 ControlCenter 的所有交互入口
 */
public abstract class PlatformBridge {
    
    /**
     * 初始化 SDK
     * @param context 应用上下文
     * @param appId 应用ID
     * @param appkey 应用密钥
     */
    public void wdInital(Context context, String appId, String appkey) {
        // appId and appkey go straight to ControlCenter.init. Nothing in this class checks them or
        // blocks the other methods from running before this one.
        ControlCenter.getInstance().init(context, appId, appkey);
    }
    
    /**
     * 登录
     */
    public void wdLogin() {
        ControlCenter.getInstance().login();
    }
    
    /**
     * 登出
     */
    public void wdLogout() {
        ControlCenter.getInstance().logout();
    }


    /**
     * 切换登录
     */
    public void wdSwichLogin() {
        ControlCenter.getInstance().showLogin();
    }
    /**
     * 支付
     * @param info 支付信息
     */
    public void wdPay(JSONObject info) {
        new Thread(() -> ControlCenter.getInstance().createOrder(info)).start();
    }
    
    /**
     * 上报扩展数据
     * @param info 扩展数据
     */
    public void wdSubmitExtraData(JSONObject info) {
        ControlCenter.getInstance().enterGame(info);
    }
    
    /**
     * 获取是否绑定了手机号
     * @return true：绑定 false：未绑定
     */
    public boolean wdIsBindPhone() {
        // The answer comes straight from ControlCenter; this class caches nothing.
        return ControlCenter.getInstance().hasPhoneNumber();
    }
    
    /**
     * 获取手机号验证码
     * @param areaCode 地区代码
     * @param phone 手机号码
     * @param sendPhoneCodeListener 回调
     */
    public void wdSendPhoneCode(String areaCode, String phone, SendPhoneCodeListener sendPhoneCodeListener) {
        // Phone operations go through the phone manager that ControlCenter returns, not through
        // ControlCenter itself; the outcome reaches the listener.
        new Thread(() -> ControlCenter.getInstance().getApiClient().sendPhoneCode(areaCode, phone, sendPhoneCodeListener)).start();
    }
    
    /**
     * 绑定手机
     * @param areaCode 地区代码
     * @param phone 手机号码
     * @param code 手机验证码
     * @param bindPhoneListener 回调
     */
    public void wdBindPhone(String areaCode, String phone, String code, BindPhoneListener bindPhoneListener) {
        new Thread(() -> ControlCenter.getInstance().getApiClient().bindPhoneNumber(areaCode, phone, code, bindPhoneListener)).start();
    }
    
    /**
     * 显示客服中心
     * @param activity 游戏 Activity
     */
    public void wdService(Activity activity) {
        ControlCenter.getInstance().openServiceCenter(activity);
    }
    
    /**
     * 显示用户中心
     * @param activity 游戏 Activity
     */
    public void wdUserCenter(Activity activity) {
        ControlCenter.getInstance().openUserCenter(activity);
    }
    
    /**
     * Line邀请功能
     * @param deepLink 邀请链接
     */
    public void wdInviteLine(String deepLink) {
        ControlCenter.getInstance().inviteByLine(deepLink);
    }
    
    /**
     * FaceBook邀请
     * @param content 邀请分享标题
     * @param description 邀请分享内容
     * @param faceBookInviteListener 回调
     */
    public void wdInviteFaceBook(String content, String description, FaceBookInviteListener faceBookInviteListener) {
        ControlCenter.getInstance().inviteFriends(content, description, faceBookInviteListener);
    }
    
    /**
     * FaceBook分享
     * @param imageName 图片名字
     * @param faceBookShareListener 回调
     */
    public void wdShareFaceBook(String imageName, FaceBookShareListener faceBookShareListener) {
        ControlCenter.getInstance().shareToFacebook(imageName, faceBookShareListener);
    }
    
    /**
     * 设置 SDK 回调
     * @param listener 回调
     */
    public void wdSetListener(BratevioListener listener) {
        ControlCenter.getInstance().addListener(listener);
    }
    
    /**
     * 在主线程中运行任务
     * @param runnable 任务
     */
    public void wdRunOnMainThread(Runnable runnable) {
        // Scheduling is left entirely to ControlCenter.runOnMainThread, which decides the thread
        // and timing of the runnable.
        ControlCenter.getInstance().runOnMainThread(runnable);
    }
    
    /**
     * Activity 暂停时调用
     */
    public void onActivityPause() {
        // This hook and the resume and destroy ones only forward. ControlCenter sees these
        // lifecycle events only when the host Activity's own callbacks call them.
        ControlCenter.getInstance().onPause();
    }
    
    /**
     * Activity 恢复时调用
     */
    public void onActivityResume() {
        ControlCenter.getInstance().onActivityResume();
    }

    
    /**
     * Activity 销毁时调用
     */
    public void onActivityDestroy() {
        ControlCenter.getInstance().onDestroy();
    }
    
    /**
     * 记录事件
     * @param eventName 事件名称
     * @param eventValue 事件值
     */
    public void wdAfLogEvent(String eventName, Map<String, Object> eventValue) {
        // The map is passed on as is, so its keys and value types must be ones that
        // ControlCenter.logEvent accepts.
        ControlCenter.getInstance().logEvent(eventName, eventValue);
    }

    /**
     * Activity 结果回调
     * @param requestCode 请求代码
     * @param resultCode 结果代码
     * @param data 结果数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three values are forwarded untouched, so results for requests the SDK started reach
        // it only if the host Activity calls this from its own onActivityResult.
        ControlCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
