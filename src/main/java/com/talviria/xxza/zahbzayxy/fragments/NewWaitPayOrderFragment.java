/*
 * The pending-orders list: NewAllOrderFragment created with payStatus 0.
 */
package com.talviria.xxza.zahbzayxy.fragments;

/**
 * 待支付订单
 */
public class NewWaitPayOrderFragment extends NewAllOrderFragment {

    public static NewWaitPayOrderFragment newInstance(int payPersonnelType) {
        return withArguments(new NewWaitPayOrderFragment(), payPersonnelType, 0);
    }
}
