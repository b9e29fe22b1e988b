/*
 * Shows the news-history list with type 3; tapping a row does nothing, because onItemClick is
 * overridden with an empty body.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

public class VideoFragment extends SecurityConsultingFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = 3;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
