/*
 * Hosts the app's main screen: a bottom bar with five tabs, each showing one fragment in the
 * frag_zacenter container. selectTab is the single switching path. It hides every fragment already
 * created, restyles the bar, then adds the chosen fragment on first use or shows it again later,
 * all in one transaction. Callbacks from the hosted fragments feed back into selectTab, and some
 * first set a static choice on Fragment_Race. Playback in the centre fragment is stopped whenever
 * its tab is left or the activity pauses. The back key exits the whole process on a second press.
 */
package com.za.xxza.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.za.xxza.R;
import com.za.xxza.main.mine.Activity_Personal;
import com.za.xxza.main.mine.Fragment_Mine;
import com.za.xxza.main.race.Fragment_Race;
import com.za.xxza.main.school.Fragment_School;
import com.za.xxza.main.test.Fragment_Test;
import com.za.xxza.main.zacenter.Fragment_Center;
import com.za.xxza.main.zacenter.Fragment_Center_TJ;
import com.za.xxza.util.Constant;
import com.za.xxza.util.DownLoadUtils;
import com.za.xxza.util.StatusBarCompat;
import com.za.xxza.util.Util;
import com.za.xxza.util.VideoUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Implements the click interfaces of four fragments, so those fragments can ask this activity to
 * switch tabs or open other screens.
 */
public class Activity_ZAGround extends AppCompatActivity implements Fragment_Center.OnFragCenterClick, Fragment_Mine.OnFragMineClick, Fragment_Center_TJ.OnFragCenterTjClick, Fragment_Race.OnFragCodeClick {
    private ImageView mImgZA;
    private TextView mTvSchool;
    private TextView mTvTest;
    private TextView mTvRace;
    private TextView mTvMine;
    private Fragment_School mFragSchool;
    private Fragment_Test mFragTest;
    private Fragment_Center mFragCenter;
    private Fragment_Race mFragRace;
    private Fragment_Mine mFragMine;
    /**
     * A static handle to the most recently created instance, assigned in onCreate, so other
     * classes can close this screen through finishMyself without holding a reference.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;

    public static void finishMyself() {
        if (activity != null)
            activity.finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share setup runs before the layout is inflated. Video support is created on the
        // Application context, so it is not tied to this activity instance.
        initUMConfig();
        VideoUtil.create(getApplication());
        setContentView(R.layout.activity_zacenter);
        StatusBarCompat.compat(this, getResources().getColor(R.color.red));//全局
        // The saved token is copied into the shared Constant field. If nothing was stored, the
        // default is an empty string.
        Constant.token = getSharedPreferences("tokenDb", MODE_PRIVATE).getString("token", "");
        activity = this;
        initView();
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            mFragSchool = (Fragment_School) fm.findFragmentByTag("school");
            mFragTest = (Fragment_Test) fm.findFragmentByTag("test");
            mFragCenter = (Fragment_Center) fm.findFragmentByTag("center");
            mFragRace = (Fragment_Race) fm.findFragmentByTag("race");
            mFragMine = (Fragment_Mine) fm.findFragmentByTag("mine");
        }
        // The launching intent picks the first tab: "0" opens the school tab, and any other value
        // opens the centre tab at index 2.
        if ("0".equals(getIntent().getStringExtra("xxpx")))
            selectTab(0);
        else
            selectTab(2);


        // Only roles 0 to 4 are accepted. Any other role opens Activity_Identity on top of this
        // screen, while the tab chosen above stays underneath.
        if (Constant.loginUser.getRole() < 0 || Constant.loginUser.getRole() > 4) {
            Intent intent = new Intent(this, Activity_Identity.class);
            startActivity(intent);
        }
    }

    /**
     * 初始化友盟分享设置信息
     */
    private void initUMConfig() {
        // Calls a no-argument initUmengShare method declared on the concrete Application subclass,
        // found by reflection. If the method is missing or throws, the stack trace is printed and
        // startup continues without it.
        Application app = getApplication();
        Class<? extends Application> aClass = app.getClass();
        try {
            Method method = aClass.getDeclaredMethod("initUmengShare");
            method.setAccessible(true);
            method.invoke(app);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 底部导航栏切换
     */
    private void selectTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // Hiding every existing fragment first, in the same transaction, ensures that only the
        // chosen one is visible once the transaction commits.
        hideFragments(transaction);

        changeTxt(index);

        // Each fragment is created and added only the first time its tab is chosen, then reused
        // with show. Its state survives tab switches. An index outside 0 to 4 matches no case, so
        // every fragment stays hidden and every bar item is drawn as off.
        switch (index) {
            case 0:
                if (mFragSchool == null) {
                    mFragSchool = new Fragment_School();
                    transaction.add(R.id.frag_zacenter, mFragSchool, "school");
                } else {
                    transaction.show(mFragSchool);
                }
                break;

            case 1:
                if (mFragTest == null) {
                    mFragTest = new Fragment_Test();
                    transaction.add(R.id.frag_zacenter, mFragTest, "test");
                } else {
                    transaction.show(mFragTest);
                }
                break;

            case 2:
                if (mFragCenter == null) {
                    mFragCenter = new Fragment_Center();
                    transaction.add(R.id.frag_zacenter, mFragCenter, "center");
                } else {
                    transaction.show(mFragCenter);
                }
                break;
            case 3:
                if (mFragRace == null) {
                    mFragRace = new Fragment_Race();
                    transaction.add(R.id.frag_zacenter, mFragRace, "race");
                } else {
                    transaction.show(mFragRace);
                }
                break;
            case 4:
                if (mFragMine == null) {
                    mFragMine = new Fragment_Mine();
                    transaction.add(R.id.frag_zacenter, mFragMine, "mine");
                } else {
                    transaction.show(mFragMine);
                }
                break;
        }
        // Leaving the centre tab stops its video. Otherwise playback would continue while the
        // fragment is hidden.
        if (index != 2 && mFragCenter != null)
            mFragCenter.stopVideo();
        // commitAllowingStateLoss lets a tab switch go through even if it arrives after the
        // activity has saved its state, where a plain commit would throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the activity also stops the centre video, because a hidden or backgrounded
        // fragment keeps playing otherwise.
        if (mFragCenter != null)
            mFragCenter.stopVideo();
    }

    @Override
    protected void onDestroy() {
        if (activity == this)
            activity = null;
        super.onDestroy();
    }

    /**
     * 隐藏所有碎片
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mFragSchool != null) {
            transaction.hide(mFragSchool);
        }
        if (mFragTest != null) {
            transaction.hide(mFragTest);
        }
        if (mFragCenter != null) {
            transaction.hide(mFragCenter);
        }
        if (mFragRace != null) {
            transaction.hide(mFragRace);
        }
        if (mFragMine != null)
            transaction.hide(mFragMine);
    }

    /**
     * Four text tabs and the centre image button map to indices 4, 3, 1, 0 and 2. These match the
     * cases in selectTab and changeTxt.
     */
    private void initView() {
        mTvSchool = (TextView) findViewById(R.id.tv_school);
        mTvTest = (TextView) findViewById(R.id.tv_test);
        mTvRace = (TextView) findViewById(R.id.tv_race);
        mTvMine = (TextView) findViewById(R.id.tv_mine);
        mImgZA = (ImageView) findViewById(R.id.bt_ZA);

        mTvMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(4);
            }
        });
        mTvRace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(3);
            }
        });

        mTvTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
            }
        });
        mTvSchool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
            }
        });
        mImgZA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
            }
        });
    }

    /**
     * Resets every bar item to its off icon and grey text, rgb(99,99,99), then highlights only the
     * chosen index with its on icon and darker text, rgb(33,33,33). Index 2 is the image button,
     * so only its image changes.
     */
    private void changeTxt(int index) {
        Drawable drawable = Util.initDrawable(this, R.mipmap.center_schooloff);
        mTvSchool.setTextColor(Color.rgb(99, 99, 99));
        mTvSchool.setCompoundDrawables(null, drawable, null, null);
        drawable = Util.initDrawable(this, R.mipmap.center_testoff);
        mTvTest.setTextColor(Color.rgb(99, 99, 99));
        mTvTest.setCompoundDrawables(null, drawable, null, null);
        drawable = Util.initDrawable(this, R.mipmap.center_raceoff);
        mTvRace.setTextColor(Color.rgb(99, 99, 99));
        mTvRace.setCompoundDrawables(null, drawable, null, null);
        drawable = Util.initDrawable(this, R.mipmap.centerme_off);
        mTvMine.setTextColor(Color.rgb(99, 99, 99));
        mTvMine.setCompoundDrawables(null, drawable, null, null);
        mImgZA.setImageResource(R.mipmap.center_groundoff);

        switch (index) {
            case 0:
                drawable = Util.initDrawable(this, R.mipmap.center_schoolon);
                mTvSchool.setTextColor(Color.rgb(33, 33, 33));
                mTvSchool.setCompoundDrawables(null, drawable, null, null);
                break;
            case 1:
                drawable = Util.initDrawable(this, R.mipmap.center_teston);
                mTvTest.setTextColor(Color.rgb(33, 33, 33));
                mTvTest.setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                mImgZA.setImageResource(R.mipmap.center_groudon);
                break;
            case 3:
                drawable = Util.initDrawable(this, R.mipmap.center_raceon);
                mTvRace.setTextColor(Color.rgb(33, 33, 33));
                mTvRace.setCompoundDrawables(null, drawable, null, null);
                break;
            case 4:
                drawable = Util.initDrawable(this, R.mipmap.centerme_on);
                mTvMine.setTextColor(Color.rgb(33, 33, 33));
                mTvMine.setCompoundDrawables(null, drawable, null, null);
                break;

        }
    }

    @Override
    public void OnHeadImgClick() {
        Intent intent = new Intent(this, Activity_Personal.class);
        startActivity(intent);
    }

    @Override
    public void OnCodeTextClick() {
        selectTab(3);
    }

    @Override
    public void OnCodeClick() {
        // The race fragment's inner tab is set before switching to tab 3. OnCodeClick picks 0 and
        // OnRaceClick picks 1, while OnCodeTextClick switches without changing it.
        Fragment_Race.setChooseTab(0);
        selectTab(3);
    }

    @Override
    public void OnRaceClick() {
        Fragment_Race.setChooseTab(1);
        selectTab(3);
    }

    @Override
    public void OnTestClick() {
        selectTab(1);
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // Returning false after exit() means the default back behaviour never runs. Finishing
            // happens only inside exit.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void exit() {
        // Two presses within 2000 ms exit. For example, a press at t shows the hint, and a second
        // press at t+1500 exits. A second press at t+2500 shows the hint again and restarts the
        // timer.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Util.tip(getApplicationContext(), "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            // Sets the shared flag to 102 before finishing. System.exit then ends the whole
            // process, not just this activity.
            Constant.turn2ZHPX = 102;
            finish();
            System.exit(0);
        }
    }

    @Override
    public void OnTJKCClick() {
        selectTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10012 installs the APK from the download save path whatever the result code
        // is. Every other result is forwarded to UMShareAPI so share callbacks complete.
        if (requestCode == 10012) {
            DownLoadUtils.getInstance(this).installAPK(DownLoadUtils.getInstance(this).getSavePath());
        } else
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void stopVideo() {
    }

    @Override
    public void OnCodeSmallCourceClick() {
        selectTab(2);
    }

    @Override
    public void OnCodeShareClick() {
        selectTab(4);
    }

    @Override
    public void OnCodeTestClick() {
        selectTab(1);
    }

    @Override
    public void OnCodeCourceClick() {
        selectTab(0);
    }

    @Override
    public void OnCodeNewsClick() {
        selectTab(2);
    }
}
