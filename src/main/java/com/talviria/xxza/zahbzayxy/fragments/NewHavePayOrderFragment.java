/*
 * The paid-orders list: NewAllOrderFragment created with payStatus 1.
 */
package com.talviria.xxza.zahbzayxy.fragments;

/**
 * 已支付订单
 */
public class NewHavePayOrderFragment extends NewAllOrderFragment {

    public static NewHavePayOrderFragment newInstance(int payPersonnelType) {
        return withArguments(new NewHavePayOrderFragment(), payPersonnelType, 1);
    }
}
