/*
 * Hosts four tab screens in one container and switches between them with a radio group. Each
 * fragment is added the first time its tab is picked, and after that it is hidden and shown rather
 * than replaced, so it keeps its state. initView starts the SDK and shows the first fragment,
 * initData writes a first-run flag and starts a version check, and initListener wires tab
 * switching and a dimming overlay. The overlay and the measure fragment's add-customer panel are
 * opened and closed as a pair. The back key closes that pair first; otherwise it asks for a second
 * press within a second before finishing.
 */
package com.norteria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.jalreza.lib.MJSdk;

import com.norteria.R;
import com.norteria.activity.base.BaseFragmentActivity;
import com.norteria.activity.customer.CustomerListFragment;
import com.norteria.activity.measure.MeasureFragment;
import com.norteria.activity.personal.PersonalFragment;
import com.norteria.activity.prototype.PrototypeFragment;
import com.norteria.utils.AppUtil;
import com.norteria.utils.GlideUtil;
import com.norteria.utils.LogUtil;
import com.norteria.utils.ToastUtil;
import com.norteria.utils.VersionUpdateUtil;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Time in ms of the last back press that showed the quit prompt. It is static, so it outlives
     * a single instance within the process. Starting at 0 makes the first press always show the
     * prompt.
     */
    public static long lastTime = 0L;
    /**
     * Position in mFragments of the selected tab, written on every switch. Because it is static,
     * initView resets it to 0.
     */
    public  static int index = 0;
    /**
     * Used both as the preferences file name and as the boolean key inside that file.
     */
    private final static String MEASURE_SETTING = "MEASURE_SETTING";
    /**
     * Tags 0 to 3 are passed when adding the fragment at the same position in mFragments.
     */
    private static final String CONTENT_FRAGMENT_NAME_0 = "contentFragment0";
    private static final String CONTENT_FRAGMENT_NAME_1 = "contentFragment1";
    private static final String CONTENT_FRAGMENT_NAME_2 = "contentFragment2";
    private static final String CONTENT_FRAGMENT_NAME_3 = "contentFragment3";

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.radio_group)
    RadioGroup radioGroup;
    @BindView(R.id.radio_button0)
    RadioButton radioButton0;
    @BindView(R.id.radio_button1)
    RadioButton radioButton1;
    @BindView(R.id.radio_button2)
    RadioButton radioButton2;
    @BindView(R.id.radio_button3)
    RadioButton radioButton3;
    /**
     * Overlay that fades in while the add-customer panel is open. Tapping it closes both.
     */
    @BindView(R.id.view_add_customer_transparent)
    View viewAddCustomerTransparent;

    /**
     * Created once with the activity and kept in fields so listeners can call measureFragment and
     * personalFragment directly.
     */
    private MeasureFragment measureFragment = new MeasureFragment();
    private CustomerListFragment customListFragment = new CustomerListFragment();
    private PrototypeFragment prototypeFragment = new PrototypeFragment();
    private PersonalFragment personalFragment = new PersonalFragment();

    /**
     * Order matches radio buttons 0 to 3 and tags 0 to 3, and index selects from it.
     */
    private Fragment[] mFragments = new Fragment[]{measureFragment, customListFragment, prototypeFragment, personalFragment};

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {

        initSDK();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only fragment 0 is added here. The other three are added the first time their tab is
        // selected.
        fragmentTransaction.add(R.id.container, mFragments[0], CONTENT_FRAGMENT_NAME_0);
        fragmentTransaction.show(mFragments[0]).commit();
        index = 0;
    }

    @Override
    public void initData() {

        SharedPreferences sharedPreferences = getSharedPreferences(MEASURE_SETTING, Context.MODE_PRIVATE);
        // Reads true only while the key is absent, that is, on the first launch. It is then stored
        // as false, and commit writes it synchronously.
        boolean isFirst = sharedPreferences.getBoolean(MEASURE_SETTING, true);
        if (isFirst) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(MEASURE_SETTING, false);
            editor.commit();
        }

        //App版本升级检查
        VersionUpdateUtil.getInstance(activity).checkVersion(false);
    }

    private void initSDK()
    {
        LogUtil.debug("initSDK");

        MJSdk.getInstance();
        MJSdk.startWithAppKey(activity, "http://api.jalreza.cn/swjia",
                "YOUR_APP_KEY", "YOUR_APP_SECRET", AppUtil.getInstance(activity).getSDCardDirPath(), null);
    }

    /**
     * Cancels any running fade, then fades the overlay from transparent to opaque over 300 ms.
     * setAnimation attaches the fade, and the view becomes visible at the same time.
     */
    public void openAnimation() {
        viewAddCustomerTransparent.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300);// 设置动画显示时间
        viewAddCustomerTransparent.setAnimation(alphaAnimation);
        viewAddCustomerTransparent.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of openAnimation: attaches a 300 ms fade from opaque to transparent and sets the
     * overlay to GONE.
     */
    public void clearAnimation() {
        viewAddCustomerTransparent.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        viewAddCustomerTransparent.setAnimation(alphaAnimation);
        viewAddCustomerTransparent.setVisibility(View.GONE);
    }

    @Override
    public void initListener() {
        viewAddCustomerTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same close pair as toFinish uses, so the panel and the overlay never stay out of
                // step.
                measureFragment.closeAddCustomAnimation();
                clearAnimation();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // This transaction is begun first, but initFragment commits its own hide
                // transaction before this one commits. Pending commits run in order, so every
                // fragment is hidden before the selected one is added or shown. The four cases
                // differ only in index and tag.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                switch (checkedId) {
                    case R.id.radio_button0:
                        index = 0;
                        initFragment();
                        // Adding a fragment that is already added throws IllegalStateException, so
                        // a fragment is added only on its first selection and only shown after
                        // that.
                        if (!mFragments[index].isAdded()) {
                            fragmentTransaction.add(R.id.container, mFragments[index], CONTENT_FRAGMENT_NAME_0).show(mFragments[index]);
                        } else {
                            fragmentTransaction.show(mFragments[index]);
                        }
                        fragmentTransaction.commit();
                        break;
                    case R.id.radio_button1:
                        index = 1;
                        initFragment();
                        if (!mFragments[index].isAdded()) {
                            fragmentTransaction.add(R.id.container, mFragments[index], CONTENT_FRAGMENT_NAME_1).show(mFragments[index]);
                        } else {
                            fragmentTransaction.show(mFragments[index]);
                        }
                        fragmentTransaction.commit();
                        break;
                    case R.id.radio_button2:
                        index = 2;
                        initFragment();
                        if (!mFragments[index].isAdded()) {
                            fragmentTransaction.add(R.id.container, mFragments[index], CONTENT_FRAGMENT_NAME_2).show(mFragments[index]);
                        } else {
                            fragmentTransaction.show(mFragments[index]);
                        }
                        fragmentTransaction.commit();
                        break;
                    case R.id.radio_button3:
                        index = 3;
                        initFragment();
                        if (!mFragments[index].isAdded()) {
                            fragmentTransaction.add(R.id.container, mFragments[index], CONTENT_FRAGMENT_NAME_3).show(mFragments[index]);
                        } else {
                            fragmentTransaction.show(mFragments[index]);
                        }
                        fragmentTransaction.commit();
                        break;
                }
            }
        });
    }

    /**
     * Hides every fragment that has been added and skips the ones not yet added, so the caller's
     * show leaves exactly one visible.
     */
    private void initFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mFragments[0].isAdded()) {
            fragmentTransaction.hide(mFragments[0]);
        }
        if (mFragments[1].isAdded()) {
            fragmentTransaction.hide(mFragments[1]);
        }
        if (mFragments[2].isAdded()) {
            fragmentTransaction.hide(mFragments[2]);
        }
        if (mFragments[3].isAdded()) {
            fragmentTransaction.hide(mFragments[3]);
        }
        fragmentTransaction.commit();
    }

    @Override
    public int getViewId() {
        return R.layout.ac_main;
    }

    @Override
    protected void onDestroy() {
        // The update check's singleton holds this activity. It is dropped here so the activity can
        // be collected, and the next check makes a new one.
        VersionUpdateUtil.mInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are dropped. Only the photo request code is
        // forwarded to personalFragment.
        if (resultCode != RESULT_OK || data == null) return;
        switch (requestCode) {
            case PersonalFragment.INTENT_PHOTO_CODE:
                personalFragment.onActivityResult(requestCode, resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs and toFinish
        // decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void toFinish() {
        // If the add-customer panel is open, back only closes it and the overlay. Otherwise the
        // elapsed time decides: prompt at t=5000, so lastTime=5000; a press at 5600 gives 600,
        // which is at most 1000, so the app exits. A press at 6200 instead gives 1200 and prompts
        // again. Exactly 1000 ms counts as exit.
        if (measureFragment.getLayoutAddCustomer().getVisibility() == View.VISIBLE) {
            measureFragment.closeAddCustomAnimation();
            clearAnimation();
        } else if ((System.currentTimeMillis() - lastTime) > 1000) {
            ToastUtil.longToast(this, getResources().getString(R.string.prompt_quit));
            lastTime = System.currentTimeMillis();
        } else {
            // Glide's memory cache is cleared just before the activity finishes.
            GlideUtil.getInstance(this).clearMemory();
            finish();
        }
    }
}
