/*
 * Stand-in for the online payment provider (WeChat Pay / Alipay) behind PayUiActivity. Billing is
 * not rebuilt here: every payment request answers unpaid, and nothing in the app can change that.
 */
package onlinepay;

public class PayClient {

    public interface PayCallback {
        void onResult(boolean paid, String message);
    }

    /**
     * channel 为 "wx" 或 "zfb"；始终回调未支付
     */
    public void pay(String channel, String orderNumber, String amount, PayCallback callback) {
        callback.onResult(false, "支付未完成，订单" + orderNumber + "仍为待支付");
    }
}
