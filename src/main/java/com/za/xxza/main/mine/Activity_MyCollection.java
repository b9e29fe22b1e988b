/*
 * Hosts a MicroVideoFragment created with the arguments 2 and -1 in the container view, under a
 * status bar tinted see_red. The fragment is added only when savedInstanceState is null, since
 * after recreation the fragment manager restores the one already added; the back icon delegates to
 * onBackPressed.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.za.xxza.R;
import com.za.xxza.main.zacenter.MicroVideoFragment;
import com.za.xxza.util.StatusBarCompat;

public class Activity_MyCollection extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this,ContextCompat.getColor(this,R.color.see_red));
        setContentView(R.layout.activity_collection);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container,MicroVideoFragment.newInstance(2,-1)).commitAllowingStateLoss();
        }
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
    }
}
