/*
 * Typed accessors for the stored token and user id that delegate to PreferenceManager under fixed
 * keys. Every call needs PreferenceManager.init to have run first, and a value that was never set
 * reads back as an empty string.
 */
package pelvador.com.vss.utils.sp;

/**
 * sharePreference工具，处理所有sharepreference的读取
 */

public class SharePreferenceUtils {
    private static final String KEY_VSS_TOKEN = "vss_token";
    private static final String KEY_USER_ID = "user_id";

    /**
     * VssTokens
     */
    public static void setVssToken(String vssToken) {
        PreferenceManager.getInstance().put(KEY_VSS_TOKEN, vssToken);
    }

    public static String getVssToken() {
        return PreferenceManager.getInstance().getString(KEY_VSS_TOKEN);
    }

    /**
     * userId
     */
    public static void setKeyUserId(String userId) {
        PreferenceManager.getInstance().put(KEY_USER_ID, userId);
    }

    public static String getKeyUserId() {
        return PreferenceManager.getInstance().getString(KEY_USER_ID);
    }
}
