package com.talviria.xxza.zahbzayxy.utils;

import com.talviria.xxza.base.BaseActivityExt;

/**
 * 页面基类，即 BaseActivityExt（红色状态栏、getActivity/getContext）
 */
public class BaseActivity extends BaseActivityExt {
}
