/*
 * Wraps a WebView that hosts a JavaScript drawing SDK page for documents and whiteboards. Each
 * Java call is turned into a script call, and script callbacks are passed on to registered
 * listeners. Construction loads the page at HOST. Callers then call init with options, then
 * createBoard or createDocument, and after that the drawing, paging and playback methods send
 * scripts. Drawing, clearing and slide or step navigation calls do nothing unless
 * setEditable(true) was called. View size changes are converted to dp, fitted to the aspect ratio
 * from the options, and sent to the page through resize.
 */
package com.pelvador.document;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentView extends WebView implements IDocument {

    /**
     * Event codes passed to EventListener.onEvent. The values are distinct but not contiguous, so
     * compare against the constants rather than against ranges.
     */
    public static final int EVENT_PAGE_LOADED = 1;
    public static final int EVENT_DOC_LOADED = 2;
    public static final int EVENT_DOODLE = 4;
    public static final int EVENT_DOODLE_BACK=6;
    public static final int EVENT_LOADED_FAILED = 5;

    /**
     * Current page size in dp, as last computed in onSizeChanged. Both stay 0 until the view is
     * first laid out with a positive size.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Aspect source taken from the "basic" object in the init options. optDouble yields NaN when a
     * key is missing, and 0 means the value was never set.
     */
    private double initWidth = 0;
    private double initHeight = 0;

    private WebSettings mSettings;

    private Mode mMode = Mode.DOCUMENT;
    private DrawType mType = DrawType.PATH;
    private DrawAction mAction = DrawAction.ADD;

    private static final String TAG = "DocumentView";
    private boolean mEditable = false;
    private boolean mCacheable = false;
    private boolean mReady = false;
    /**
     * Shared budget for reloads of HOST, used by both shouldOverrideUrlLoading and onPageStarted.
     * Each reload uses one. Once it reaches 0, every further non-SDK URL sends EVENT_LOADED_FAILED
     * instead.
     */
    private int mRetryTimes = 5;
    private Context mContext;
    private String cid = "";
    private String docId = "";
    private String opts = "";
    private String type = "document";

    /**
     * Copy-on-write set, so listeners can be added or removed while notifyListener iterates.
     * Adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Static, and read when each view is constructed, so setHost only affects views created after
     * it is called.
     */
    private static String HOST="https://static.example/jssdk/doc-sdk/dist/release/mobile1.1.1.html";

    public int getmWidth() {
        return mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    /**
     * Null or empty hosts are ignored and the previous value is kept.
     */
    public static void setHost(String host) {
        if (!TextUtils.isEmpty(host)) HOST = host;
    }

    public boolean isReady() {
        return mReady;
    }

    public boolean isCacheable() {
        return mCacheable;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public static String backgroundColor = "#ffffff";

    public static final String DOC_DOCUMENT = "document";
    public static final String DOC_BOARD="board";
    private static final String JSNAME = "doodlesdk";

    public DocumentView(Context context) {
        super(context);
        initConfig(context);
    }

    public DocumentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig(context);
    }

    public DocumentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig(context);
    }

    /**
     * Runs from every constructor. The bridge is registered before loadUrl so the page can reach
     * doodlesdk from its first script.
     */
    private void initConfig(Context context) {
        mContext = context;
        mSettings = this.getSettings();
        mSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        this.addJavascriptInterface(new DoodleJS(), JSNAME);
        this.setWebViewClient(new MyWebViewClient());
        this.loadUrl(HOST);
    }

    /**
     * Only stores the values and reads the basic width and height. Nothing is sent to the page
     * until createBoard or createDocument.
     */
    @Override
    public void init(String cid, String opts) {
        this.cid = cid;
        this.opts = opts;
        computeScaling(opts);
    }

    @Override
    public void createBoard() {
        // Requires init with non-empty opts first. The resize afterwards has no effect while
        // mWidth or mHeight is still 0, that is before the first layout; onSizeChanged sends the
        // size later.
        if (cid == null ||TextUtils.isEmpty(opts)) throw new IllegalStateException("please init document first !");
        type = DOC_BOARD;
        executeJS("createBoard(" + jsString(cid) + "," + jsString(opts) + ")");
        setSize(mWidth, mHeight);
    }

    @Override
    public void createDocument(String docId) {
        if (cid == null || TextUtils.isEmpty(opts)) throw new IllegalStateException("please document init first !");
        type = DOC_DOCUMENT;
        this.docId = docId;
        executeJS("createDocument(" + jsString(cid) + "," + jsString(opts) + ")");
        setSize(mWidth, mHeight);
    }

    /**
     * Malformed JSON is logged and leaves the previous initWidth and initHeight in place.
     */
    private void computeScaling(String opts) {
        try {
            JSONObject object = new JSONObject(opts);
            JSONObject basic = object.optJSONObject("basic");
            if (basic != null) {
                initWidth = basic.optDouble("width");
                initHeight = basic.optDouble("height");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAllPageData(String jsonArray) {
        executeJS("setAllPageData(" + jsString(jsonArray) + ")");
    }

    @Override
    public void setIsVod(boolean isVod) {
        executeJS("setIsVod(" + isVod + ")");
    }

    @Override
    public void vodTime(double time) {
        executeJS("vodTime(" + time + ")");
    }

    @Override
    public void vodData(String json) {
        executeJS("vodData(" + jsString(json) + ")");
    }

    @Override
    public void vodAllCids() {
        executeJS("vodAllCids()");
    }

    @Override
    public void vodAllWatchStatus() {
        executeJS("vodAllWatchStatus()");
    }

    @Override
    public void setEditable(boolean editable) {
        mEditable = editable;
        executeJS("editable(" + mEditable + ")");
    }

    @Override
    @Deprecated
    public void setCacheable(boolean cacheable) {
    }

    @Override
    public void setSize(int width, int height) {
        if (width <= 0 || height <= 0) return;
        executeJS("resize(" + width + "," + height + ")");
    }

    @Override
    public void setMode(Mode mode) {
        mMode = mode;
    }

    @Override
    public void setWhiteboardColor(int color) {
        if (!mEditable) return;
        if (mMode != Mode.WHITEBOARD) return;
        executeJS("setBackgroundColor('" + color + "')");
    }

    /**
     * ADD reactivates the current draw type, MODIFY sends -1 to confirm, and DELETE switches to
     * the eraser. The chosen action is stored only when the view is editable.
     */
    @Override
    public void setAction(DrawAction action) {
        if (!mEditable) return;
        mAction = action;
        switch (mAction) {
            case ADD:
                executeJS("confirm(" + mType.getCode() + ")");
                break;
            case MODIFY:
                executeJS("confirm(-1)");
                break;
            case DELETE:
                executeJS("eraser()");
                break;
        }
    }

    /**
     * Stores the type and activates it immediately. It uses the same confirm script call as the
     * ADD action.
     */
    @Override
    public void setDrawType(IDocument.DrawType type) {
        if (!mEditable) return;
        mType = type;
        executeJS("confirm(" + mType.getCode() + ")");
    }

    @Override
    public void setDrawOption(String color, int size) {
        if (!mEditable) return;

        try {
            JSONObject json = new JSONObject();
            json.put("stroke", color);
            json.put("strokeWidth", size);
            // The JSON object is inlined as a JavaScript object literal, not as a quoted string.
            executeJS("onOptionSettingHandler(" + json.toString() + ")");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear() {
        if (!mEditable) return;
        executeJS("clear()");
    }

    @Override
    public void uploadImage(String imgurl) {
    }

    @Override
    public void doodle(String json) {
        executeJS("setData(" + jsString(json) + ")");
    }

    /**
     * After switching the document, the stored action and draw type are sent again so the new page
     * keeps the current tool; both are skipped when the view is not editable. EVENT_DOC_LOADED
     * fires right after the scripts are issued, not when the page confirms them.
     */
    @Override
    public void setDoc(String hash, String opts) {
        if (TextUtils.isEmpty(hash)) return;
        executeJS("setDoc(" + jsString(hash) + "," + jsString(opts) + ")");
        setAction(mAction);
        setDrawType(mType);
        notifyListener(EVENT_DOC_LOADED, opts);
        Log.i(TAG, "setdoc:" + System.currentTimeMillis());
    }

    @Override
    public void preSlide() {
        if (!mEditable) return;
        executeJS("prevPage()");
    }

    @Override
    public void nextSlide() {
        if (!mEditable) return;
        executeJS("nextPage()");
    }

    @Override
    public void gotoSlide(int page) {
        if (!mEditable) return;
        executeJS("gotoPage(" + page + ")");
    }

    @Override
    public void preStep() {
        if (!mEditable) return;
        executeJS("prevStep()");
    }

    @Override
    public void nextStep() {
        if (!mEditable) return;
        executeJS("nextStep()");
    }

    @Override
    public void gotoStep(int step) {
        if (!mEditable) return;
        executeJS("gotoStep(" + step + ")");
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void executeJS(String code) {
        String url = "javascript:" + code;
        Log.i(TAG, url);

        this.evaluateJavascript(url, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });

    }

    /**
     * Wraps any value in a quoted, escaped JSON string that is also a valid JavaScript literal;
     * null becomes the text "null". U+2028 and U+2029 are escaped because raw line and paragraph
     * separators end a string literal in older JavaScript engines.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value))
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        super.onSizeChanged(w, h, ow, oh);
        Log.e(TAG, "w:" + w + " h:" + h + "ow:" + ow + "oh:" + oh);
        if (w <= 0 || h <= 0) return;

        // keep the aspect ratio from the "basic" options, fitted into the view
        if (!(initWidth > 0) || !(initHeight > 0)) {
            // A missing (NaN) or zero ratio fails the "> 0" tests above, so the whole view size is
            // used.
            mWidth = px2dp(mContext, w);
            mHeight = px2dp(mContext, h);
        } else if(w*initHeight/initWidth<=h){
            mWidth=px2dp(mContext, w);
            mHeight=(int)(mWidth*initHeight/initWidth);
        }else{
            mHeight=px2dp(mContext, h);
            mWidth=(int)(mHeight*initWidth/initHeight);
        }

        setSize(mWidth, mHeight);
    }

    /**
     * Rounds to the nearest integer by adding 0.5 before truncation. For example, 1080 px at
     * density 3.0 gives 360.5, then 360.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 白板/文档 事件接口
     */
    public interface EventListener {
        void onEvent(int event, String msg);
    }

    /**
     * The page's script calls these methods on a WebView background thread. Each posts to the
     * view's UI thread so listeners run there, and empty payloads are dropped. toServer maps to
     * EVENT_DOODLE_BACK and toServerEvent to EVENT_DOODLE.
     */
    class DoodleJS {
        @JavascriptInterface
        public void toServer(final String data) {
            Log.i(TAG, "timemiles:" + System.currentTimeMillis());

            if (!TextUtils.isEmpty(data))
                DocumentView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(EVENT_DOODLE_BACK, data);
                    }
                });

        }

        @JavascriptInterface
        public void toServerEvent(final String data) {
            if (!TextUtils.isEmpty(data))
                DocumentView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyListener(EVENT_DOODLE, data);
                    }
                });

        }
    }

    /**
     * SDK URLs are recognised by containing the doc-sdk dist path. Any other navigation is
     * redirected to HOST while the retry budget lasts.
     */
    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            String url=request.getUrl().toString();
            Log.e(TAG, "shouldOverrideUrlLoading URL:" + url);
            if (!url.contains("/jssdk/doc-sdk/dist/")) {
                if (mRetryTimes > 0) {
                    view.loadUrl(HOST);
                    mRetryTimes--;
                } else {
                    notifyListener(EVENT_LOADED_FAILED, "加载失败,请重试");
                }
                // Returning true cancels the original navigation in both the retry case and the
                // failure case.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e(TAG, "onPageStarted URL:" + url);
            // Applies the same path test to every page start, including loads that do not pass
            // through shouldOverrideUrlLoading, and spends the same retry budget.
            if (!url.contains("/jssdk/doc-sdk/dist/")) {
                if (mRetryTimes > 0) {
                    view.loadUrl(HOST);
                    mRetryTimes--;
                } else {
                    notifyListener(EVENT_LOADED_FAILED, "加载失败,请重试");
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the view ready on any finished load, and listeners get EVENT_PAGE_LOADED each
            // time.
            mReady = true;
            notifyListener(EVENT_PAGE_LOADED, "界面加载完成");
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Loads with certificate errors are cancelled, not continued.
            handler.cancel();
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Public, so callers can send events themselves. It runs listeners synchronously on the
     * caller's thread.
     */
    public void notifyListener(int event, String msg) {
        for (EventListener listener : listeners) {
            listener.onEvent(event, msg);
        }
    }

    public String getCid() {
        return cid;
    }

    public String getType() {
        return type;
    }

    public String getDocId() {
        return docId;
    }

    /**
     * Listeners are cleared first, so no callback reaches them during or after teardown.
     */
    @Override
    public void destroy() {
        listeners.clear();
        super.destroy();
    }
}
