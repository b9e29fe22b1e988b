/*
 * Shows a contact screen: it sets the layout, tints the status bar red, puts the contact title in
 * the shared header and closes the activity when the header's back view is tapped.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.util.StatusBarCompat;

/**
 * 联系我们
 */
public class ContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_contact);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
