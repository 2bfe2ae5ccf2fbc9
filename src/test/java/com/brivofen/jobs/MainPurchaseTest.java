/*
 * Tests the purchase-order screens against a merchant server reached at SERVER, after the same
 * phone login as the other main-menu tests. Most tests first call connect, which walks through
 * MerchantActivity, waits for it to finish and hands its result back to PurchaseActivity. That
 * login stores the merchant token in global preferences, which merchantApi later reads so a test
 * can check the server's state directly. The tests list orders, forget the saved merchant, refuse
 * bad logins, reprice an order's lines and import a scanned store order. orderRow finds a list row
 * by its order id, and enter fills in the latest number dialog.
 */
package com.brivofen.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brivofen.api.PurchaseApi;
import com.brivofen.api.bean.merchant.MerchantSettings;
import com.brivofen.api.bean.purchase.PurchaseOrder;
import com.brivofen.api.bean.purchase.PurchaseOrderDetail;
import com.brivofen.api.bean.rep.PurchaseOrderDetailsData;
import com.brivofen.api.bean.rep.PurchaseOrdersData;
import com.brivofen.api.bean.req.ReqPurchaseOrder;
import com.brivofen.core.api.ResData;
import com.brivofen.oyou.R;
import com.brivofen.oyou.ui.purchase.MerchantActivity;
import com.brivofen.oyou.ui.purchase.PurchaseActivity;
import com.brivofen.oyou.ui.purchase.PurchaseDetailActivity;
import com.brivofen.oyou.ui.purchase.PurchaseDetailScanActivity;
import com.brivofen.ptutu.dao.DaoHelper;
import com.brivofen.ptutu.global.KFTApplication;
import com.brivofen.widget.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 44: purchase orders of a merchant server (the screen the Settings tab opens), on a phone-sized screen. */
@Config(qualifiers = "w360dp-h780dp")
public class MainPurchaseTest extends MainMenuJobs {
    /**
     * Host name typed into the merchant login; it also keys the locally saved merchant settings
     * and the PurchaseApi built by merchantApi.
     */
    private static final String SERVER = "store.example";

    @Before
    public void logIn() {
        logIn("+36", "301234567", PASSWORD);
    }

    @Test
    public void aConnectedMerchantListsItsPurchaseOrders() {
        PurchaseActivity purchase = open(PurchaseActivity.class, null);
        connect(purchase);
        // The success toast comes from the login in connect, and the order list loads after it.
        assertEquals(purchase.getString(R.string.success), toast());
        waitUntil(() -> shows(purchase, "PO20240510-1") && shows(purchase, "PO20240520-2"));
        assertTrue(shows(purchase, "Textil Supplier Kft."));
        assertTrue(shows(purchase, "64,000 FT"));
        // After connecting, the locally saved settings for SERVER keep the merchant username and
        // the merchant's currency, FT.
        MerchantSettings kept = DaoHelper.getInstance().getMerchantSettings(1, SERVER);
        assertEquals("merchant", kept.username);
        assertEquals("FT", kept.currencyName);
    }

    @Test
    public void forgettingTheSelectedMerchantDisconnects() {
        PurchaseActivity purchase = open(PurchaseActivity.class, null);
        connect(purchase);
        waitUntil(() -> shows(purchase, "PO20240520-2"));
        // The right-hand title button opens a popup listing saved merchants.
        purchase.findViewById(R.id.tv_right).performClick();
        PopupWindow saved = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = (RecyclerView) saved.getContentView().findViewById(R.id.recyclerView);
        // Waits for more than one row to be laid out; the first row must be the merchant just
        // connected.
        waitUntil(() -> rows.getChildCount() > 1);
        assertEquals(SERVER, text(rows.getChildAt(0), R.id.tv_merchant_url).getText().toString());

        // Deleting the row of the merchant in use closes the popup, brings back the connect
        // button, empties the stored merchantToken and clears the order list.
        rows.getChildAt(0).findViewById(R.id.btn_del).performClick();
        assertFalse(saved.isShowing());
        assertTrue(purchase.findViewById(R.id.btn_get_order).isShown());
        assertEquals("", KFTApplication.getInstance().getGlobalPrefs().getString("merchantToken", ""));
        waitUntil(() -> !shows(purchase, "PO20240520-2"));
    }

    @Test
    public void aWrongMerchantLoginIsRefused() {
        MerchantActivity merchant = open(MerchantActivity.class, null);
        // Submitting empty fields is refused locally with a validation toast.
        merchant.findViewById(R.id.btn_submit).performClick();
        assertEquals(merchant.getString(R.string.website_name_pwd_not_empty), toast());

        fill(merchant, "nowhere.example", "merchant123");
        // An unresolvable host and a wrong password each end in their own toast, and the login
        // screen stays open with no token stored.
        waitUntil(() -> merchant.getString(R.string.unknown_host).equals(toast()));
        fill(merchant, SERVER, "wrong");
        waitUntil(() -> merchant.getString(R.string.fail).equals(toast()));
        assertFalse(merchant.isFinishing());
        assertEquals("", KFTApplication.getInstance().getGlobalPrefs().getString("merchantToken", ""));
    }

    @Test
    public void repricingAnOrderSendsItsNewUnitPrices() {
        PurchaseActivity purchase = open(PurchaseActivity.class, null);
        connect(purchase);
        waitUntil(() -> shows(purchase, "PO20240520-2"));
        // Opens the pricing screen from that order's row; the row must be on screen for orderRow
        // to find it.
        orderRow(purchase, "PO20240520-2").findViewById(R.id.btn_makePrice).performClick();
        PurchaseDetailActivity detail = open(PurchaseDetailActivity.class, started(purchase));
        waitUntil(() -> shows(detail, "SN-001  Running Sneakers"));

        // Entering 2 in the sale-multiple dialog must give a unit price of 13000 and a total of
        // 78,000 FT; the difference field shows 39000 FT, without the thousands separator the
        // total uses.
        detail.findViewById(R.id.ll_saleMultiple).performClick();
        enter("2");
        waitUntil(() -> shows(detail, "13000"));
        assertEquals("78,000 FT", text(detail.getWindow().getDecorView(), R.id.tv_totalPrice1).getText().toString());
        assertEquals("39000 FT", text(detail.getWindow().getDecorView(), R.id.tv_cha).getText().toString());
        // Submitting sends the new prices and closes the detail screen.
        detail.findViewById(R.id.btn_submit).performClick();
        waitUntil(detail::isFinishing);

        ReqPurchaseOrder req = new ReqPurchaseOrder();
        req.poId = "PO20240520-2";
        req.limit = 50;
        // Reads the order's lines back from the merchant server with the same token, up to 50
        // records; the first line must now carry unit price 13000.
        ResData<PurchaseOrderDetailsData> lines = call(merchantApi().getPurchaseOrderDetails(req));
        assertEquals(13000, lines.data.records.get(0).unitPrice, 0);
    }

    @Test
    public void aScannedStoreOrderIsImported() {
        // Camera and storage permissions are granted up front, so the scan button can start the
        // scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PurchaseActivity purchase = open(PurchaseActivity.class, null);
        connect(purchase);
        purchase.findViewById(R.id.btn_scan_order).performClick();
        Intent scan = started(purchase);
        // A scanned code that has sid but no soid is refused with the warn_merchant_setting toast,
        // and nothing opens.
        shadowOf(purchase).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "https://store.example/o?sid=1"));
        assertEquals(purchase.getString(R.string.warn_merchant_setting), toast());

        purchase.findViewById(R.id.btn_scan_order).performClick();
        scan = started(purchase);
        // With both sid and soid in the code, the app starts the scanned-order screen, which the
        // next line opens.
        shadowOf(purchase).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barCode", "https://store.example/o?sid=1&soid=1"));
        PurchaseDetailScanActivity order = open(PurchaseDetailScanActivity.class, started(purchase));
        waitUntil(() -> shows(order, "SO20240601-1") && shows(order, "TS-001  Basic T-Shirt"));
        order.findViewById(R.id.ll_prefix).performClick();
        // The prefix X- entered here is put in front of each imported product number, so TS-001
        // becomes X-TS-001.
        enter("X-");
        order.findViewById(R.id.btn_submit).performClick();
        waitUntil(order::isFinishing);
        // On a successful import the scanned-order screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

        // Searching the merchant server for DemoStore must find exactly one order, the imported
        // one, with DemoStore as its supplier.
        ResData<PurchaseOrdersData> orders = call(merchantApi().searchPurchaseOrders("DemoStore", 10, 0));
        assertEquals(1, orders.data.records.size());
        PurchaseOrder imported = orders.data.records.get(0);
        assertEquals("DemoStore", imported.supplier.name);
        ReqPurchaseOrder req = new ReqPurchaseOrder();
        req.poId = imported.poId;
        req.limit = 50;
        ResData<PurchaseOrderDetailsData> lines = call(merchantApi().getPurchaseOrderDetails(req));
        List<String> numbers = new ArrayList<>();
        for (PurchaseOrderDetail d : lines.data.records) numbers.add(d.productNumber);
        // Both product numbers must carry the prefix entered above.
        assertTrue(numbers.contains("X-TS-001") && numbers.contains("X-TS-002"));
    }

    /** Connects the seed merchant through MerchantActivity and returns to the purchase screen. */
    private void connect(PurchaseActivity purchase) {
        // The connect button starts MerchantActivity for a result; the started intent is kept so
        // the result can be sent back to this same request.
        purchase.findViewById(R.id.btn_get_order).performClick();
        Intent request = started(purchase);
        MerchantActivity merchant = open(MerchantActivity.class, request);
        fill(merchant, SERVER, "merchant123");
        // two answers: the login, and the login with the merchant's currency settings
        waitUntil(() -> merchant.isFinishing() && ShadowToast.shownToastCount() >= 2);
        // The merchant screen's result code and data are handed back to the purchase screen, which
        // then runs its result handling and loads the orders.
        shadowOf(purchase).receiveResult(request, shadowOf(merchant).getResultCode(), shadowOf(merchant).getResultIntent());
    }

    /**
     * Fills in host, the fixed username merchant and the given password, then submits; a test that
     * calls it again overwrites the fields in the same screen.
     */
    private static void fill(MerchantActivity merchant, String server, String password) {
        ((EditText) merchant.findViewById(R.id.et_server)).setText(server);
        ((EditText) merchant.findViewById(R.id.et_username)).setText("merchant");
        ((EditText) merchant.findViewById(R.id.et_pwd)).setText(password);
        merchant.findViewById(R.id.btn_submit).performClick();
    }

    /** Types a value into the number dialog the screen opened and confirms it. */
    private static void enter(String value) {
        // The number field is inside the dialog's custom view, not directly in the dialog.
        View dialog = ((CommonDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) dialog.findViewById(R.id.et_number)).setText(value);
        // Uses the shared confirm helper to accept the dialog.
        confirm();
    }

    private static PurchaseApi merchantApi() {
        // An empty string stands for no stored token, the same default the tests check against
        // after a disconnect or a failed login.
        return new PurchaseApi(SERVER, KFTApplication.getInstance().getGlobalPrefs().getString("merchantToken", ""));
    }

    private static View orderRow(PurchaseActivity purchase, String poId) {
        // Only rows currently attached to the RecyclerView are searched, so an order scrolled out
        // of view is not found.
        RecyclerView list = (RecyclerView) purchase.findViewById(R.id.container).findViewById(R.id.recycleView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an order-id field are skipped.
            View id = list.getChildAt(i).findViewById(R.id.tv_poId);
            if (id != null && poId.equals(text(list.getChildAt(i), R.id.tv_poId).getText().toString())) return list.getChildAt(i);
        }
        // Fails the test when no attached row shows the wanted order id.
        throw new AssertionError("no purchase order " + poId);
    }
}
