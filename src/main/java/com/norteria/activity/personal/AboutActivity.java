/*
 * A static information screen that sets a fixed title and fills a text view with a hard-coded,
 * multi-paragraph introduction. It fills the hooks declared by BaseActivity: getViewId names the
 * layout, initView sets the title and initData sets the body.
 */
package com.norteria.activity.personal;

import android.app.Activity;
import android.widget.TextView;

import butterknife.BindView;

import com.norteria.R;
import com.norteria.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_content)
    TextView txtContent;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void initView() {
        txtTitle.setText("关于");
    }

    @Override
    public void initData() {
        // Each paragraph starts with eight spaces to imitate a first-line indent and ends with a
        // newline, so the paragraphs stay apart in the single TextView.
        String content = "        星桥数码成立于2012年，是全球首家将国际顶尖的3D虚拟现实技术应用到家居行业的高新技术企业。\n" +
            "        星桥数码拥有多年的O2O全屋定制家居运营经验，首创多项门店设计服务模式与CRM门店日常管理模式。星桥数码服务超过了50万家商户，企业1000多家。帮助上市企业如品牌A、品牌B、品牌C、品牌D、品牌E、品牌F等数十个成功应用品牌案例，并得到高新科技园区及各级政府机关的重视与扶持。\n" +
            "        未来星桥数码将会不断推出新的VR体验设备，给销售终端带来更能打动消费者的武器；结合后端工厂生产硬件设备，实现整体家居定制前后端一体化，加速推进家居行业进入到工业4.0时代。";
        txtContent.setText(content);
    }

    @Override
    public void initListener() {

    }

    @Override
    public int getViewId() {
        return R.layout.ac_about;
    }
}
