/*
 * Sets up a message screen with two header tabs above a list. The first tab starts selected.
 * Tapping either header marks it by turning its label and underline red, and the other tab goes
 * back to black text and a transparent underline. No field records which tab is active, so the
 * view colours are the only state, and each click handler sets all four views.
 */
package com.za.xxza.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.za.xxza.R;
import com.za.xxza.util.StatusBarCompat;

public class Activity_Message extends Activity {

    private ImageView mImgBack;
    private RelativeLayout mLinXTmsg;
    private TextView mTvXTmsg;
    private View mLineXTmsg;
    private TextView mTvXttip;
    private RelativeLayout mLinMYmsg;
    private TextView mTvMYmsg;
    private View mLineMYmsg;
    private TextView mTvMytip;
    private ListView mLvMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));

        initView();
        initTestData();

    }

    private void initTestData() {

    }

    /**
     * Looks up every view in activity_message, so it must run after setContentView. The casts
     * assume each ID points to a widget of the named type.
     */
    private void initView() {
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mLinXTmsg = (RelativeLayout) findViewById(R.id.lin_XTmsg);
        mTvXTmsg = (TextView) findViewById(R.id.tv_XTmsg);
        mLineXTmsg = findViewById(R.id.line_XTmsg);
        mTvXttip = (TextView) findViewById(R.id.tv_xttip);
        mLinMYmsg = (RelativeLayout) findViewById(R.id.lin_MYmsg);
        mTvMYmsg = (TextView) findViewById(R.id.tv_MYmsg);
        mLineMYmsg = findViewById(R.id.line_MYmsg);
        mTvMytip = (TextView) findViewById(R.id.tv_mytip);
        mLvMsg = (ListView) findViewById(R.id.lv_msg);

        // The back image finishes this activity, returning to whatever screen started it.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The starting state is the same as a tap on the first tab. Both tip labels are hidden
        // here, and nothing in this class shows them again.
        mTvXTmsg.setTextColor(getResources().getColor(R.color.red));
        mTvXttip.setVisibility(View.GONE);
        mTvMYmsg.setTextColor(getResources().getColor(R.color.txt_black));
        mTvMytip.setVisibility(View.GONE);

        mLineXTmsg.setBackgroundColor(getResources().getColor(R.color.red));
        mLineMYmsg.setBackgroundColor(getResources().getColor(R.color.transparent));

        // Each handler rewrites both labels and both underlines, so only one tab looks selected,
        // whatever the state was before the tap.
        mLinXTmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvXTmsg.setTextColor(getResources().getColor(R.color.red));
                mTvMYmsg.setTextColor(getResources().getColor(R.color.txt_black));
                mLineXTmsg.setBackgroundColor(getResources().getColor(R.color.red));
                mLineMYmsg.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });

        mLinMYmsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTvXTmsg.setTextColor(getResources().getColor(R.color.txt_black));
                mTvMYmsg.setTextColor(getResources().getColor(R.color.red));
                mLineXTmsg.setBackgroundColor(getResources().getColor(R.color.transparent));
                mLineMYmsg.setBackgroundColor(getResources().getColor(R.color.red));
            }
        });
    }
}
