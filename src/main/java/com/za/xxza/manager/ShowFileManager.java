/*
 * Holds no state; its constructor takes an activity and does nothing with it.
 */
package com.za.xxza.manager;

import android.app.Activity;

/**
 * 文件查看管理。发票详情页只创建它，PDF 由系统应用打开（见 InvoiceDeatilActivity）
 */
public class ShowFileManager {

    public ShowFileManager(Activity activity) {
    }
}
