/*
 * Fetches playback metadata over HTTP and downloads its signal and chat files to disk. Each
 * operation is wrapped in a cold RxJava Observable whose request runs synchronously when it is
 * subscribed. Every constructor rebuilds the shared static host table, and each endpoint URL is
 * picked from that table by the current deploy type. Room and video info requests post form fields
 * with an encoded User-Agent, parse the JSON envelope, and emit either the payload or an LPError.
 * File downloads go through downloadFile, which returns an error instead of throwing, and its
 * callers retry on that result.
 */
package app.offline;

import android.text.TextUtils;

import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.constant.HostConfig;
import com.baijiayun.log.BJFileLog;
import com.baijiayun.playback.bean.Data;
import com.baijiayun.playback.bean.ExpressionBean;
import com.baijiayun.playback.bean.PBRoomData;
import com.baijiayun.playback.context.LPError;
import com.baijiayun.playback.util.LPRxUtils;
import com.baijiayun.playback.util.PBJsonUtils;
import com.baijiayun.playback.util.PBUtils;
import com.baijiayun.videoplayer.bean.VideoData;
import com.baijiayun.videoplayer.bean.VideoItem;
import com.baijiayun.videoplayer.log.BJLog;
import com.baijiayun.videoplayer.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import playback.sdk.core.engine.chat.ChatFileItem;
import playback.sdk.util.NetworkProvider;

public class PlaybackDataLoader {
    /**
     * Sent as the is_download form field of the room info request. It stays 0 until
     * setDownloadFlag is called, so set it before subscribing to fetchRoomData.
     */
    public int downloadFlag;
    /**
     * One shared instance, returned by every request in this loader for a null response, a socket
     * timeout or an unknown host.
     */
    public LPError networkTimeoutError = new LPError(-1, "连接超时,请检查网络连接");
    public BJNetRequestManager netManager = NetworkProvider.getRequestManager();
    /**
     * When this is null, requests send an empty User-Agent header instead of an encoded one.
     */
    public String userAgent;

    /**
     * Rewrites the static HostConfig.HOSTS_WEB table from the SDK's static settings, and getApiUrl
     * and getExpressionInfoUrl index its three entries by deploy type. With a custom domain the
     * host is domain.infix.suffix, and without one it is prefix.suffix. The suffix falls back to a
     * fixed default when none is set.
     */
    public static void initHostUrls() {
        String customEnvironmentSuffix;//环境域名后缀
        if (TextUtils.isEmpty(BJYPlayerSDK.customEnvironmentSuffix)) {
            customEnvironmentSuffix = "vendor.example";
        } else {
            customEnvironmentSuffix = BJYPlayerSDK.customEnvironmentSuffix;
        }
        if (!TextUtils.isEmpty(BJYPlayerSDK.CUSTOM_DOMAIN)) {
            // Only the "at" infix gives three distinct hosts, with test- and beta- put before the
            // infix in the first two entries. Any other infix fills all three slots with the same
            // host, so every deploy type resolves to it.
            if ("at".equals(BJYPlayerSDK.customEnvironmentInfix)) {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".test-").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix), "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".beta-").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix), "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix)};
            } else {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix), "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix), "https://".concat(BJYPlayerSDK.CUSTOM_DOMAIN).concat(".").concat(BJYPlayerSDK.customEnvironmentInfix).concat(".").concat(customEnvironmentSuffix)};
            }
        } else {
            if ("www".equals(BJYPlayerSDK.customAPIPrefix)) {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat("test-").concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix), "https://".concat("beta-").concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix), "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix)};
            } else {
                HostConfig.HOSTS_WEB = new String[]{"https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix),
                        "https://".concat(BJYPlayerSDK.customAPIPrefix).concat(".").concat(customEnvironmentSuffix)};
            }
        }
    }

    public void setDownloadFlag(int downloadFlag) {
        this.downloadFlag = downloadFlag;
    }

    /**
     * Calling initHostUrls here means SDK settings changed before construction take effect. It
     * also means every new loader overwrites the static table that other code reads.
     */
    public PlaybackDataLoader() {
        initHostUrls();
    }

    public PlaybackDataLoader(String userAgent) {
        // Chains to the no-arg constructor, so the host table is built before the agent is stored.
        this();
        this.userAgent = userAgent;
    }

    public final String getApiUrl(boolean isRoomInfo) {
        int deploy = BJYPlayerSDK.DEPLOY_TYPE.getType();
        if (isRoomInfo) {
            return HostConfig.HOSTS_WEB[deploy].concat("/appapi/playback/getPlayInfo");
        }
        return HostConfig.HOSTS_WEB[deploy].concat("/vod/video/getPlayUrl");
    }

    public final String getExpressionInfoUrl() {
        int deploy = BJYPlayerSDK.DEPLOY_TYPE.getType();
        return HostConfig.HOSTS_WEB[deploy].concat("/appapi/playback/getExpressionInfo");
    }

    /**
     * Cancels by key, and every executeSync call in this class passes this same loader object as
     * that key.
     */
    public void cancelRequests() {
        netManager.cancelCalls(this);
    }

    public String getUserAgent() {
        return userAgent;
    }


    /**
     * Nothing is sent until subscription, and the request then blocks the subscribing thread, so
     * the subscriber decides which thread does the network work.
     */
    public Observable<PBRoomData> fetchRoomData(final String classId, final long sessionId, final int version, final String token) {
        return Observable.create(emitter -> requestRoomData(classId, sessionId, token, version, emitter));
    }

    private void requestRoomData(String classId, long sessionId, String token, int version, ObservableEmitter<PBRoomData> emitter) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        // A negative value counts as absent, so -1 leaves session_id out entirely; version follows
        // the same rule below.
        if (sessionId >= 0) {
            params.put("session_id", String.valueOf(sessionId));
        }
        params.put("token", token);
        if (version >= 0) {
            params.put("version", String.valueOf(version));
        }
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(3));
        // These values are read at call time, so later changes to IS_ENCRYPT or downloadFlag apply
        // to the next subscription.
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        params.put("client_type", "android");
        params.put("is_download", String.valueOf(downloadFlag));
        params.put("supports_https", "1");
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall call = netManager.newPostCall(getApiUrl(true), body, headers);
        try {
            BJResponse response = call.executeSync(this);
            // A null response is reported exactly like a timeout.
            if (response == null) {
                LPRxUtils.onError(emitter, networkTimeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String result = response.getResponseString();
                Data data = PBJsonUtils.parseString(result, Data.class);
                // HTTP success is not enough, because the JSON envelope carries its own code. Only
                // 0 emits roomData, and any other code becomes an LPError with the server's
                // message.
                if (data.code == 0) {
                    emitter.onNext(data.roomData);
                } else {
                    LPRxUtils.onError(emitter, new LPError(data.code, data.message));
                }
            } else {
                // An unsuccessful HTTP response is forwarded with its status code and message.
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Timeouts and DNS failures map to the shared timeout error. Anything else thrown
            // inside the try, such as a failure while parsing, becomes code -4 carrying the
            // exception.
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                LPRxUtils.onError(emitter, networkTimeoutError);
            } else {
                LPRxUtils.onError(emitter, new LPError(-4, e));
            }
        }
    }

    /**
     * localFile is a directory here, and each file inside it is named by the MD5 hex of its URL.
     */
    public Observable<File> downloadSignal(PBRoomData.PBSignal signal, File localFile) {
        return Observable.create(emitter -> downloadSignalFile(signal, localFile, emitter));
    }

    /**
     * Mutates the signal by setting localFile on the chosen signal entry and on every chat entry.
     * PlaybackDownloadTask.dispatchDownloads later reads those paths, so this must finish first.
     * Only the chosen signal file is downloaded here; chat files are fetched through downloadChat.
     */
    private void downloadSignalFile(PBRoomData.PBSignal signal, File localFile, ObservableEmitter<File> emitter) throws Exception {
        PBRoomData.FileUrl signalUrl = signal.all;
        // The command file is used only when it has a URL and at least one chat file exists;
        // otherwise the all file is used.
        if (signal.command != null && !TextUtils.isEmpty(signal.command.url) && signal.chat != null && signal.chat.length > 0) {
            signalUrl = signal.command;
        }
        signalUrl.localFile = new File(localFile, PBUtils.md5Hex(signalUrl.url));
        if (signal.chat != null) {
            for (PBRoomData.FileUrl file : signal.chat) {
                file.localFile = new File(localFile, PBUtils.md5Hex(file.url));
            }
        }
        BJLog.d("PlayerDataLoader", "download " + signalUrl.url);
        LPError error = downloadFile(signalUrl.url, signalUrl.localFile);
        int i = 0;
        // 下载失败重试3次
        while (error != null && i < 3) {
            error = downloadFile(signalUrl.url, signalUrl.localFile);
            i++;
        }
        if (error != null) {
            LPRxUtils.onError(emitter, error);
        } else {
            emitter.onNext(signalUrl.localFile);
        }
        BJLog.d("PlayerDataLoader", "done " + signalUrl.url);
    }

    public Observable<ChatFileItem> downloadChat(ChatFileItem chatFile) {
        return Observable.create(emitter -> downloadChatFile(chatFile, emitter));
    }

    /**
     * An empty URL is not an error: the item is emitted unchanged and nothing is downloaded.
     * chatFile.localFile must already be set, because downloadFile writes straight to it.
     */
    private void downloadChatFile(ChatFileItem chatFile, ObservableEmitter<ChatFileItem> emitter) throws Exception {
        if (TextUtils.isEmpty(chatFile.url)) {
            emitter.onNext(chatFile);
            return;
        }
        BJLog.d("PlayerDataLoader", "download chat.json " + chatFile.url);
        LPError error = downloadFile(chatFile.url, chatFile.localFile);
        int i = 0;
        // Same rule as the signal download: up to four attempts in total.
        while (error != null && i < 3) {
            error = downloadFile(chatFile.url, chatFile.localFile);
            i++;
        }
        if (error != null) {
            BJLog.e("PlayerDataLoader", "error " + error.getMessage());
            LPRxUtils.onError(emitter, error);
        } else {
            BJLog.d("PlayerDataLoader", "done download chat.json " + chatFile.url);
            emitter.onNext(chatFile);
        }
    }

    public Observable<ExpressionBean> fetchExpressions(String classId) {
        return Observable.create(emitter -> requestExpressions(classId, emitter));
    }

    /**
     * An empty response body emits neither an item nor an error. Only IOException is caught here;
     * any other exception leaves the lambda, and Observable.create turns it into onError.
     */
    private void requestExpressions(String classId, ObservableEmitter<ExpressionBean> emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", classId);
        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUserAgent() == null ? "" : PBUtils.encodeHeadInfo(getUserAgent()));
        BJNetCall call = netManager.newPostCall(getExpressionInfoUrl(), body, headers);
        try {
            BJResponse response = call.executeSync(this);
            if (response == null) {
                LPRxUtils.onError(emitter, networkTimeoutError);
                return;
            }
            if (response.isSuccessful()) {
                String result = response.getResponseString();
                if (!TextUtils.isEmpty(result)) {
                    emitter.onNext(PBJsonUtils.parseString(result, ExpressionBean.class));
                }
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (IOException e) {
            e.printStackTrace();
            LPRxUtils.onError(emitter, new LPError(-4, e));
        }
    }

    /**
     * Posts to the play URL endpoint, getApiUrl(false), with ver 2 instead of the room request's
     * 3. access_key is sent only when one is given.
     */
    private void requestVideoInfo(final long vid, final String token, final String accessKey, final ObservableEmitter<VideoItem> emitter) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("vid", String.valueOf(vid));
        params.put("client_type", "android");
        params.put("token", token);
        params.put("ver", String.valueOf(2));
        params.put("use_encrypt", BJYPlayerSDK.IS_ENCRYPT ? "1" : "0");
        if (!TextUtils.isEmpty(accessKey)) {
            params.put("access_key", accessKey);
        }
        params.put("supports_https", "1");

        Map<String, String> header = new HashMap<>();
        // Encodes with Utils.encodeHeadInfo, not the PBUtils version that the other two requests
        // use.
        header.put("User-Agent", getUserAgent() == null ? "" : Utils.encodeHeadInfo(getUserAgent()));
        BJRequestBody requestBody = BJRequestBody.createWithFormEncode(params);
        BJNetCall netCall = netManager.newPostCall(getApiUrl(false), requestBody, header);
        try {
            BJResponse response = netCall.executeSync(this);
            if (response == null) {
                LPRxUtils.onError(emitter, networkTimeoutError);
                return;
            }
            if (response.isSuccessful()) {
                final String respStr = response.getResponseString();
                BJLog.d("PlayerInfoLoader", "load videoInfo response str=" + respStr);
                VideoData respData = PBJsonUtils.parseString(respStr, VideoData.class);
                if (respData.code == 0) {
                    emitter.onNext(respData.data);
                } else {
                    BJLog.w("PlayerInfoLoader", "load videoInfo resp code is=" + respData.code);
                    // For code 5300 the error message comes from data.url instead of msg, so that
                    // value reaches the subscriber as the error's message.
                    if (respData.code == 5300) {
                        LPRxUtils.onError(emitter, new LPError(respData.code, respData.data.url));
                    } else {
                        LPRxUtils.onError(emitter, new LPError(respData.code, respData.msg));
                    }
                }
            } else {
                LPRxUtils.onError(emitter, new LPError(response.code(), response.message()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof SocketTimeoutException || e instanceof UnknownHostException) {
                LPRxUtils.onError(emitter, networkTimeoutError);
            } else {
                LPRxUtils.onError(emitter, new LPError(-4, e));
            }
        }
    }

    /**
     * Cold like the others: each subscription runs the request again, blocking.
     */
    public Observable<VideoItem> fetchVideoInfo(long vid, String token, String accessKey) {
        return Observable.create(emitter -> requestVideoInfo(vid, token, accessKey, emitter));
    }

    /**
     * Returns null on success and an LPError otherwise, never throwing for I/O, so callers can
     * loop on the result to retry. A null response maps to the shared timeout error, and an HTTP
     * failure maps to its status code.
     */
    public final LPError downloadFile(String url, File outFile) {
        BJNetCall call = netManager.newDownloadCall(url, outFile, null);
        BufferedSource source = null;
        BufferedSink sink = null;
        try {
            BJFileLog.d(PlaybackDataLoader.class, "当前下载URL："+","+url);
            BJResponse response = call.executeSync(this);
            if (response == null) {
                return networkTimeoutError;
            }
            if (response.isSuccessful()) {
                // Okio.sink opens the file for writing from its start, so a retry replaces any
                // partial content left by an earlier attempt.
                sink = Okio.buffer(Okio.sink(outFile));
                Buffer bufferedSink = sink.buffer();
                source = response.getResponse().body().source();
                // Each pass reads at most 1024 * 200 = 204800 bytes into the sink's buffer and
                // then emits them. Memory therefore stays bounded however large the file is.
                while (source.read(bufferedSink, 1024 * 200) != -1) {
                    sink.emit();
                }
                return null;
            } else {
                return new LPError(response.code(), response.message());
            }
        } catch (IOException e) {
            return new LPError(-4, e);
        } finally {
            // Both streams are closed on every path, including early returns. closeQuietly ignores
            // the nulls left when the request failed before they were opened.
            Util.closeQuietly(source);
            Util.closeQuietly(sink);
        }
    }
}
