/*
 * Tests the VIP purchase screen under Robolectric. Setup signs in, builds the activity, waits for
 * the plan list to fill, and unwraps the plan adapter from the list's header wrapper. The helpers
 * open the pay popup and tap one payment method, or read the background colour a plan row is drawn
 * with. The tests cover the plans, the banner and the texts, how a tap moves the selection, the
 * Alipay paid and unpaid outcomes, the missing WeChat app, and an order whose money token is
 * rejected. PayTask's paid answer is static, so it is reset to unpaid after every test.
 */
package com.tortelix.translates.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tortelix.translates.AppTestSupport;
import com.tortelix.translates.R;
import com.tortelix.translates.adapter.VipBuyAdapter;
import com.tortelix.translates.application.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The VIP centre, its order and its payment stand-ins. */
public class VipCenterActivityTest extends AppTestSupport {

    private VipCenterActivity vip;
    private ListView list;
    private VipBuyAdapter adapter;

    @Before
    public void openVipCentre() {
        // Signing in has to come before the activity is built, so the screen starts with a
        // signed-in user.
        signIn(7);
        vip = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
        list = vip.findViewById(R.id.buyList);
        // The wrapped count includes the header and footer views as well as the plans, so this
        // waits until the plans have loaded and not just the wrapper's own views.
        await(() -> list.getAdapter().getCount() > 2 + 2);
        // Adding header or footer views makes ListView wrap the adapter in a
        // HeaderViewListAdapter. The plan adapter inside it counts plans only, with no header
        // offset.
        adapter = (VipBuyAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @After
    public void unpaid() {
        // Without this reset, a test that sets the answer to paid would make payments succeed in
        // every test that runs after it.
        PayTask.answerPaidForTest(false);
    }

    /**
     * Taps the pay button, takes the popup Robolectric last saw shown, and taps the given method
     * in it. It fails at once if the popup is not showing. It returns the popup's content so a
     * caller can check the other buttons.
     */
    private View payWith(int id) {
        vip.findViewById(R.id.payButton).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View button = popup.getContentView().findViewById(id);
        button.performClick();
        return popup.getContentView();
    }

    /** The colour a plan's row shows, read from the row as the list lays it out. */
    private int shown(int index) {
        // Idling runs pending layout and adapter notifications first, so the row reflects the
        // latest selection.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getChildAt counts visible children, header included. For example, plan 1 with one header
        // and no scrolling is child 1 + 1 - 0 = 2.
        View row = list.getChildAt(list.getHeaderViewsCount() + index - list.getFirstVisiblePosition());
        // getCurrent gives the drawable for the row's present state. The cast assumes it is a
        // plain colour.
        return ((android.graphics.drawable.ColorDrawable) row.getBackground().getCurrent()).getColor();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void itemsBannerAndDescriptionsShowAndARowTapSelects() {
        // This counts plans only, because the header and footer views stay in the wrapper.
        assertEquals(3, adapter.getCount());
        assertEquals("季度会员", text(adapter.getView(1, null, list), R.id.tv_title));
        int marked = vip.getColor(R.color.color_selected);
        assertEquals(marked, shown(1));  // the default item
        // findViewById on the list also searches its header and footer views, which is where the
        // description and tip sit.
        assertEquals("开通会员后即可享受不限次数翻译与朗读。", text(list, R.id.descText));
        assertEquals("支付成功后会员立即生效。", text(list, R.id.tipText));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.payButton).getVisibility());
        android.widget.ImageView banner = vip.findViewById(R.id.bannerImage);
        assertEquals(View.VISIBLE, banner.getVisibility());
        await(() -> banner.getDrawable() != null);  // fetched from the stand-in by Glide

        shadowOf(list).performItemClick(1);  // the first item, under the banner
        // The mark moves rather than adds: plan 0 now has the selected colour, and the old
        // default, plan 1, is back to white.
        assertEquals(marked, shown(0));
        assertEquals(android.graphics.Color.WHITE, shown(1));
    }

    @Test
    public void alipayStandInAnswersUnpaidUnlessTheTestPays() {
        View popup = payWith(R.id.pay_alipay);
        // The popup offers WeChat alongside Alipay.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.pay_wx).getVisibility());
        // An unpaid answer only shows a toast. The activity stays open.
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(vip.isFinishing());

        PayTask.answerPaidForTest(true);
        payWith(R.id.pay_alipay);
        // A paid answer finishes the activity with RESULT_OK and a success toast.
        await(vip::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
    }

    @Test
    public void weChatIsNotInstalledHere() {
        payWith(R.id.pay_wx);
        await(() -> "未安装微信，请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // The WeChat app id from the order reply is stored in the "xml_setting" preferences even
        // though payment cannot go on without the app.
        assertEquals("wx0000000000000000",
                vip.getSharedPreferences("xml_setting", Context.MODE_PRIVATE).getString(AppConfig.KEY_WX_APP_ID, ""));
    }

    @Test
    public void anOrderWhoseMoneyTokenDoesNotCheckIsNotPaid() throws Exception {
        // Every request now gets an order whose MoneyToken does not match what the app checks. The
        // app then treats the order as a failed load and never starts a payment.
        answerEveryRequestWith("{\"code\":1,\"result\":{\"OrderID\":\"1\",\"Price\":\"0.01\",\"MoneyToken\":\"forged\"}}");
        payWith(R.id.pay_alipay);
        await(() -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
