/*
 * Hands out one shared VssApiRx, built from HttpManager on first request under a lock so
 * concurrent calls here cannot create two.
 */
package pelvador.com.vss.api;

public class ApiFactory {
    protected static final Object monitor = new Object();
    static VssApiRx apiSingleton = null;

    public static VssApiRx getApiSingleton() {
        synchronized (monitor) {
            if (apiSingleton == null) {
                apiSingleton = HttpManager.getInstance().getApiService();
            }
            return apiSingleton;
        }
    }

}
