/*
 * Drives the measure record's share screen for a customer without a measureId, taken from the
 * favourites customer list and handed to the record screen as intent_select_data. The first two
 * tests read what the share screen builds: the link from BASE_URL, the measureId and the encoded
 * names, and the intents its circle, WeChat and SMS tiles start once a WeChat activity is
 * registered with the package manager. The last two run the pairing list, once reached from the
 * share screen and once started directly on customer c1. Started intents are taken off the
 * application's queue in order, so nextStarted drops the permission requests queued ahead of each
 * share intent.
 */
package com.norteria.activity.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norteria.AppTestBase;
import com.norteria.R;
import com.norteria.constant.Config;
import com.norteria.constant.NetConstant;
import com.norteria.model.CustomerModel;
import com.norteria.model.response.CustomerListResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The measure record's "other" tile opens the share screen, which hands the link to
 * WeChat or the SMS app and, for user types beyond 0-2, leads to pairing a synergy user.
 */
public class ShareJobTest extends AppTestBase {

    @Test
    public void linkGoesToWeChatWhenInstalledAndBySmsToTheCustomer() throws Exception {
        login("zhangsan", "123456");
        CustomerModel customer = unmeasuredCustomer();
        ShareActivity share = openShare(customer);
        assertEquals("业主：" + customer.name, ((TextView) share.findViewById(R.id.txt_customer_name)).getText().toString());
        // The synergy entry stays hidden for this account, unlike the lisi login in the pairing
        // test, which clicks it.
        assertEquals(View.GONE, share.findViewById(R.id.txt_synergy).getVisibility());
        // Uri.encode keeps a name with spaces or reserved characters from changing the query, so
        // the expected text matches only if the app encodes the name the same way.
        String url = Config.BASE_URL + "dist/index.html?outMeasureId=" + customer.measureId + "&homeownerName=" + Uri.encode(customer.name);

        // Without WeChat the share fails and nothing is started.
        share.findViewById(R.id.txt_share_wxcircle).performClick();
        // The failure toast names the platform of the clicked tile, WEIXIN_CIRCLE, because no
        // activity can take the send yet.
        assertEquals("分享失败了,No app for WEIXIN_CIRCLE", ShadowToast.getTextOfLatestToast());
        // nextStarted skips permission requests, so only a share intent that was actually started
        // would fail this check.
        assertNull(nextStarted());

        // An activity plus an ACTION_SEND, DEFAULT, text/plain filter lets a plain-text send
        // resolve to the WeChat package, which turns the next click into a success.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, filter);
        // This is the WeChat tile, not the circle tile that failed above.
        share.findViewById(R.id.txt_share_wechat).performClick();
        Intent sent = nextStarted();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The share text is the assertion message, so a failure shows what was sent; contains
        // allows text around the link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains(url));
        assertEquals("分享成功。", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.txt_share_sms).performClick();
        Intent sms = nextStarted();
        // The smsto: data addresses the message to the customer's mobile.
        assertEquals("smsto:" + customer.mobile, sms.getDataString());
        // startsWith allows more text after the link in the body.
        assertTrue(sms.getStringExtra("sms_body").startsWith("【三维家易量尺】" + customer.name + "量房档案：" + url));
    }

    @Test
    public void theLinkKeepsNamesWithReservedCharactersWhole() throws Exception {
        login("zhangsan", "123456");
        CustomerModel customer = unmeasuredCustomer();
        // Only the local model is changed; it reaches the share screen as intent_select_data, so
        // the link is built from these values.
        customer.name = "Wang & Li";
        customer.address = "Block 3 #2";
        Uri link = Uri.parse(openShare(customer).getIntent().getStringExtra("intent_url"));
        // getQueryParameter decodes, so getting the whole values back shows that '&' and '#' were
        // encoded and neither split the query nor started a fragment.
        assertEquals("Wang & Li", link.getQueryParameter("homeownerName"));
        assertEquals("Block 3 #2", link.getQueryParameter("communityName"));
    }

    @Test
    public void synergyUserIsPairedWithTheCustomer() throws Exception {
        login("lisi", "654321");
        ShareActivity share = openShare(unmeasuredCustomer());
        share.findViewById(R.id.txt_synergy).performClick();
        SynergyUserListActivity synergy = startNext(SynergyUserListActivity.class);
        RecyclerView users = synergy.findViewById(R.id.recyclerview);
        // The three users arrive from a request, so the count is awaited rather than asserted at
        // once.
        waitFor(() -> users.getAdapter().getItemCount() == 3);

        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        // The confirmation names the designer of row 0 and says pairing is with one person at a
        // time.
        assertEquals("协同只能同时与1人进行，确定与刘设计师协同吗？", content.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("协同成功。", waitForToast());
        // The list closes only on success; the refused pairing below stays open.
        assertTrue(synergy.isFinishing());
    }

    @Test
    public void pairingTheServerRefusesKeepsTheListOpen() throws Exception {
        login("lisi", "654321");
        // Another user's customer: the server refuses the pairing.
        SynergyUserListActivity synergy = Robolectric.buildActivity(SynergyUserListActivity.class,
                new Intent(app, SynergyUserListActivity.class).putExtra("intent_customer_id", "c1")).setup().get();
        RecyclerView users = synergy.findViewById(R.id.recyclerview);
        waitFor(() -> users.getAdapter().getItemCount() == 3);
        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertEquals("协同失败，客户或协同人员不存在", waitForToast());
        assertFalse(synergy.isFinishing());
    }

    /** The next started Intent, past the permission requests each share makes first. */
    private Intent nextStarted() {
        // getNextStartedActivity removes each intent it returns, so the loop consumes the
        // permission requests and leaves the next call at the following intent; it returns null
        // when the queue runs dry.
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    private CustomerModel unmeasuredCustomer() throws Exception {
        // The first customer whose measureId is null or empty is used; the AssertionError makes
        // data without such a customer fail loudly instead of testing the wrong one.
        for (CustomerModel c : post(NetConstant.CUSTOMER_FOR_FAVORITE, CustomerListResponse.class).data) {
            if (c.measureId == null || c.measureId.isEmpty()) {
                return c;
            }
        }
        throw new AssertionError("no unmeasured customer");
    }

    /** The measure record as its list opens it, then its "other" tile. */
    private ShareActivity openShare(CustomerModel customer) {
        MeasureInfoActivity info = Robolectric.buildActivity(MeasureInfoActivity.class,
                new Intent(app, MeasureInfoActivity.class).putExtra("intent_select_data", customer)).setup().get();
        // The layout_other tile starts ShareActivity, which startNext then brings up.
        info.findViewById(R.id.layout_other).performClick();
        return startNext(ShareActivity.class);
    }
}
