/*
 * Hosts a ChartsFragment in a container under a red status bar, with a back button that acts like
 * the system back key.
 */
package com.za.xxza.main.mine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.za.xxza.R;
import com.za.xxza.util.StatusBarCompat;

public class ChartsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.compat(this, ContextCompat.getColor(this, R.color.red));
        setContentView(R.layout.activity_charts);
        findViewById(R.id.img_back).setOnClickListener(v -> onBackPressed());
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the existing one, and adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, new ChartsFragment(), ChartsFragment.class.getSimpleName())
                    .commitAllowingStateLoss();
        }
    }

}
