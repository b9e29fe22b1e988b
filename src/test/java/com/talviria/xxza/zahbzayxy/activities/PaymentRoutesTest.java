/*
 * Tests the payment routes. Online payment through PayUiActivity either leaves the order unpaid
 * or, with a PayClient that reports success, opens the success page. The insurance payment page
 * refuses a company that does not take part and a tax number that does not match the company name.
 * Each page is built from an intent carrying the order or company extras it reads.
 */
package com.talviria.xxza.zahbzayxy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talviria.xxza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import host.Replies;
import onlinepay.PayClient;

/** 支付方式：在线支付未付/已付，安责险被拒 */
@RunWith(RobolectricTestRunner.class)
public class PaymentRoutesTest {

    /**
     * Builds a fresh payment page for order XX1 of 360.0, passed as a string extra.
     */
    private static PayUiActivity payOnline() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayUiActivity.class)
                .putExtra("orderNumber", "XX1").putExtra("amount", "360.0");
        return Robolectric.buildActivity(PayUiActivity.class, intent).setup().get();
    }

    @Test
    public void onlineUnpaidStaysAndPaidOpensTheSuccessPage() {
        PayUiActivity unpaid = payOnline();
        // With its own default mPayClient the page must toast that the order stays unpaid, stay
        // open and start nothing.
        unpaid.findViewById(R.id.btn_pay).performClick();
        assertEquals("支付未完成，订单XX1仍为待支付", ShadowToast.getTextOfLatestToast());
        assertFalse(unpaid.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        PayUiActivity paid = payOnline();
        // The replacement client calls back at once with success, so the click below has already
        // started the success page when it returns.
        paid.mPayClient = new PayClient() {
            @Override
            public void pay(String channel, String orderNumber, String amount, PayCallback callback) {
                callback.onResult(true, null);
            }
        };
        paid.findViewById(R.id.btn_pay).performClick();
        assertEquals(PaySuccessActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Submits the insurance form for the given company and tax number. It waits until the error
     * text view has any text and returns that text.
     */
    private static String insuranceAnswer(String companyName, String dutyParagraph) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AzxPayActivity.class)
                .putExtra("companyName", companyName).putExtra("dutyParagraph", dutyParagraph);
        AzxPayActivity insurance = Robolectric.buildActivity(AzxPayActivity.class, intent).setup().get();
        insurance.findViewById(R.id.btn_commit).performClick();
        TextView answer = insurance.findViewById(R.id.tv_errMsg);
        Replies.await(() -> answer.length() > 0);
        return answer.getText().toString();
    }

    @Test
    public void theInsuranceRefusesAnUninsuredCompanyAndAWrongTaxNumber() throws Exception {
        MyCourseListActivityTest.logIn("13700000000", "222222");
        // The tax number is the same in both calls; only the company name changes, giving first
        // the "not insured" answer and then the mismatch answer.
        assertEquals("该企业未参与安责险，请选择其他支付方式", insuranceAnswer("石家庄市应急管理局", "11130100MB0GOV0022"));
        assertEquals("企业税号与企业名称不符", insuranceAnswer("石家庄示例化工有限公司", "11130100MB0GOV0022"));
    }
}
