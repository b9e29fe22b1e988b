/*
 * Singleton entry point that records app and user identity, derives a package-check hash and a
 * Base64 device descriptor, starts log reporting, and binds PelvadorConnectService to reach the
 * message service. init must run first: it sets mContext and the ids, computes packageCheck and
 * mAtom from them, then binds. The binder callback fills mService, and join, leave, sendMsg,
 * setUserId and setUserInfo each return false until isEnable sees a bound, initialized service.
 * destory unbinds and clears mService, so messaging calls fail again until the next init.
 */
package com.pelvador.framework;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.pelvador.framework.connect.IVHService;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.framework.utils.Md5Encode;
import com.pelvador.framework.utils.SignatureUtil;
import com.pelvador.logmanager.L;
import com.pelvador.logmanager.LogInfo;
import com.pelvador.logmanager.LogReporter;

import org.json.JSONException;
import org.json.JSONObject;

/***********************************************************
 * Pelvador SDK入口
 **********************************************************/
public final class PelvadorSDK {
    private final static String TAG = "PelvadorSDK";
    /**
     * Filled positionally by getAtom: version, device name, platform type, user id, network type,
     * device id.
     */
    private static final String atomFormat = "cv=%s&dt=%s&pf=%s&uid=%s&cn=%s&imei=%s";
    /**
     * Created lazily by getInstance with no locking.
     */
    private static PelvadorSDK mInstance = null;
    private Context mContext;
    private String packageName;
    private String signature;
    protected String APP_ID = "";
    protected String packageCheck = "";
    private String mVersion = "v2.0.0";
    public String mUserId = "";
    private String mUserInfo="";
    protected String mAtom = "";
    public String mIMEI = "";
    public String mAPIHost = "https://api.vhallyun.com/sdk/";//默认环境
    public String mDocHost = "";
    public String mLogHost = "";
    private PelvadorConnectService mService = null;
    private BaseConnection mConnection = null;
    /**
     * When false, init neither unbinds an earlier connection nor binds a new one, so mService
     * stays null and the messaging calls return false.
     */
    private boolean startService = true;//是否启动Service

    //允许上传的文档类型的数组
    public String documentExt = "[\"txt\",\"doc\",\"docx\",\"xls\",\"xlsx\",\"ppt\",\"pptx\",\"pdf\",\"gif\",\"jpeg\",\"jpg\",\"png\",\"bmp\"]";
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes.
     */
    public int documentMaxSize=50*1024*1024;
    /**
     * Later calls return the same instance, so fields keep their values across repeated init
     * calls.
     */
    public static PelvadorSDK getInstance() {
        if (mInstance == null) {
            mInstance = new PelvadorSDK();
        }
        return mInstance;
    }

    private PelvadorSDK() {

    }

    /**
     * 是否启动Service
     * @param startService
     */
    public void setStartService(boolean startService) {
        // Takes effect only if called before init, which reads the flag both to unbind and to
        // bind.
        this.startService = startService;
    }

    /**
     * 初始化
     *
     * @param appid
     */
    public void init(Context context, String appid, String userid,String host) {
        if(!TextUtils.isEmpty(host)){
            this.mAPIHost="https://"+host+"/sdk/";
        }
        init(context,appid,userid);
    }
    public void init(Context context, String appid, String userid) {
        this.APP_ID = appid;
        // Unbinds an earlier binding before rebinding, so repeated init calls do not stack
        // connections.
        if (startService && mConnection != null) {
            destory();
        }
        mContext = context;
        // With no user id, the current millisecond timestamp is used, so each such init yields a
        // different id.
        this.mUserId = TextUtils.isEmpty(userid)?String.valueOf(System.currentTimeMillis()):userid;

        //校验包名签名
        packageCheck = getPackageCheck();

        // Runs after mUserId is resolved, so the encoded descriptor carries the fallback id when
        // none was given.
        mAtom = getAtom();

        //日志收集
        LogReporter.getInstance().init(mContext, null, mVersion, 1, APP_ID, mUserId);
        LogInfo.getInstance().setBiz("01", "11", "des01", "des02");
        if (startService) {
            startService();
        }

    }
    /**
     * 设置业务信息
     *
     * @param biz_role
     * @param biz_id
     * @param biz_des01
     * @param biz_des02
     */
    public void setBiz(String biz_role, String biz_id, String biz_des01, String biz_des02) {
        LogInfo.getInstance().setBiz(biz_role, biz_id, biz_des01, biz_des02);
    }


    /**
     * mService is assigned later in onServiceConnected, not here, so isEnable can still be false
     * right after init returns.
     */
    private void startService() {
        Intent connectService = new Intent(mContext, PelvadorConnectService.class);
        connectService.putExtra("third_party_user_id", mUserId);
        connectService.putExtra("userInfo", mUserInfo);//用户信息
        mConnection = new BaseConnection();
        mContext.bindService(connectService, mConnection, Context.BIND_AUTO_CREATE);

    }


    /**
     * 加入消息服务，请确保在使用消息收发等功能之前先调用该方法
     *
     * @param service 消息回调
     */
    public boolean join(IVHService service) {
        if (!isEnable()) {
            L.e(TAG, "SDK初始化失败，消息服务将不可用！");
            return false;
        }
        mService.join(service);
        return true;
    }

    /**
     * 离开消息服务
     *
     * @param service
     * @return
     */
    public boolean leave(IVHService service) {
        if (!isEnable()) {
            L.e(TAG, "SDK初始化失败，消息服务将不可用！");
            return false;
        }
        mService.leave(service);
        return true;
    }

    /**
     * 设置用户ID
     *
     * @param userid
     * @return
     */
    public boolean setUserId(String userid) {
        // The event is reported before validation, so it is logged even when the id is rejected.
        LogReporter.getInstance().onCollection("2008", (JSONObject) null);
        if (TextUtils.isEmpty(userid)) {
            return false;
        }
        if (!isEnable()) {
            L.e(TAG, "SDK初始化失败，消息服务将不可用！");
            return false;
        }
        this.mUserId = userid;
        mService.setUserId(mUserId);
        return true;
    }
    /**
     * 设置用户信息
     * @return
     */
    public boolean setUserInfo(String userInfo) {
        // mUserInfo is replaced before parsing, so invalid JSON or a missing third_party_user_id
        // still overwrites it even though false is returned.
        this.mUserInfo = userInfo;
        try {
            JSONObject obj = new JSONObject(mUserInfo);
            String userId =  obj.optString("third_party_user_id");
            if (TextUtils.isEmpty(userId)) {
                return false;
            }
            if (!isEnable()) {
                L.e(TAG, "SDK初始化失败，消息服务将不可用！");
                return false;
            }
            this.mUserId = userId;
            mService.setUserInfo(userInfo);
            return true;
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
    }

    public String getmUserInfo() {
        return mUserInfo;
    }
    /**
     * 更新用户信息
     * @param userInfo
     * @return
     */
    public boolean updateUserInfo(String userInfo) {
        try {
            JSONObject obj = new JSONObject(userInfo);
            String userId =  obj.optString("third_party_user_id");
            // optString yields "" for a missing key, which matches only if mUserId is empty.
            // Unlike setUserInfo, this updates only the local copy and does not forward it to the
            // service.
            if(mUserId.equals(userId)){
                this.mUserInfo=userInfo;
                return true;
            }else{
                return  false;
            }
        }catch (JSONException e){
            e.printStackTrace();
            return false;
        }
    }

    public String getmUserId() {
        return mUserId;
    }

    /**
     * 发送消息
     *
     * @param msg
     * @return
     */
    public boolean sendMsg(String msg) {
        if (!isEnable()) {
            L.e(TAG, "SDK初始化失败，消息服务将不可用！");
            return false;
        }
        mService.disPatchMsg(msg);
        return true;
    }

    /**
     * 包名签名校验方式
     * 解析方式：applicationid+"|"+签名+"|"+包名   MD5  取前16位
     *
     * @return
     */
    private String getPackageCheck() {
        // Values given through setPackageCheck take precedence; otherwise the host's values are
        // fetched once and kept in the fields.
        if (packageName == null) {
            packageName = SignatureUtil.getPackageName(mContext);
        }
        if (signature == null) {
            signature = SignatureUtil.getSignatureSHA1(mContext);
        }
        // For example, app id "a1" with signature S and package P hashes the string "a1|S|P", and
        // the first 16 characters of the digest are kept.
        String unSignStr = APP_ID + "|" + signature + "|" + packageName;
        try {
            // If hashing throws, the joined string is returned as it is, without hashing.
            unSignStr = Md5Encode.getMD5(unSignStr).subSequence(0, 16).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return unSignStr;
    }

    /**
     * 手动设置包名，签名.不设置默认取宿主内
     *
     * @param packageName
     * @param signature
     */
    public void setPackageCheck(String packageName, String signature) {
        // Must be called before init, since init computes packageCheck once from these fields.
        this.packageName = packageName;
        this.signature = signature;
    }

    @SuppressLint("MissingPermission")
    private String getIMEI(Context context) {
        String deviceId = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception here leaves deviceId as the empty string.
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }


    private String getAtom() {
        // Brand and manufacturer are joined with two spaces.
        String mPhone = Build.BRAND + "  " + Build.MANUFACTURER;
        mIMEI = getIMEI(mContext);
        // Left empty, so the cn= parameter carries no value.
        String mNetType = "";
        int type = 5;//5为android
        String atom = String.format(atomFormat, mVersion, mPhone, type, mUserId, mNetType, mIMEI);
        L.i(TAG, "atom:" + atom);
        // NO_WRAP keeps the output on one line with no trailing newline; getBytes uses the
        // platform default charset.
        return Base64.encodeToString(atom.getBytes(), Base64.NO_WRAP);
    }

    /**
     * A second call finds mConnection null and only clears mService again.
     */
    public void destory() {
        if (mConnection != null) {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
        mService = null;
        L.i(TAG, "SDK destory！");
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 设置日志级别
     *
     * @param level 日志级别
     */
    public void setLogLevel(L.LogLevel level) {
        L.setLogLevel(level);
    }


    public String getAPP_ID() {
        return APP_ID;
    }

    /**
     * True only after the binding has completed and the service reports itself initialized.
     */
    public boolean isEnable() {
        return mService != null && mService.isInited();
    }

    class BaseConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {
            // The cast relies on the binder being PelvadorConnectService's ConnectBinder in the
            // same process.
            PelvadorConnectService.ConnectBinder mBinder = (PelvadorConnectService.ConnectBinder) iservice;
            mService = mBinder.getService();
        }

        /**
         * mService is left as it is here; only destory clears it.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    public interface InitCallback {
        void onSuccess();

        void onFailure(String error);
    }

    public class PushConfig {
        public int bitrate;
        public int fps;
        public String stand;
        public int width;//宽
        public int height;//高
    }
}
