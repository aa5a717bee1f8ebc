/*
 * Runs the top-up screen: it builds two payment methods and a footer, hands them to a PayFragment
 * placed in fl_pay, and listens for that fragment's onPay. The reported order id goes to
 * BillingService.pay. When the billing callback returns, a loading dialog opens and
 * GetOrderIdPresenter checks that id. A confirmed order shows a toast and asks the fragment to
 * verify the payment. An unconfirmed one only shows a toast.
 */
package com.valvivio.custom.View.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valvivio.custom.Presenter.GetOrderIdPresenter;
import com.valvivio.custom.R;
import com.valvivio.custom.View.IViewGetOrderId;
import com.valvivio.custom.View.view.LoadingDialog;

import billing.BillingService;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.fragment.PayFragment;

/**
 * 充值页：支付方式、商品列表与金币余额在 PayFragment 里。下单后交给支付服务，
 * 回来后向订单服务器查询订单，支付成功才刷新金币。
 */
public class PayActivity extends BaseActivity implements IViewGetOrderId, PayFragment.OnPayListener {

    /**
     * Set in initView and used again in showOrderSuccess, so a success callback relies on initView
     * having run first.
     */
    private PayFragment mPayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initView();
    }

    private void initView() {
        findViewById(R.id.ib_pay_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView footView = new TextView(this);
        // setPadding takes pixels, so the 32 on each side is not scaled for screen density.
        footView.setPadding(32, 32, 32, 32);
        footView.setText("支付成功后金币即时到账");
        // type 取商品列表，code 下单，两者对应同一种支付方式
        mPayFragment = new PayFragment();
        mPayFragment.setMethodBeans(method("钱包支付", R.drawable.pay_method_wallet, 1),
                method("银行卡支付", R.drawable.pay_method_card, 2));
        mPayFragment.setFootView(footView);
        mPayFragment.setOnPayListener(this);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_pay, mPayFragment).commit();
    }

    /**
     * Derives type as the decimal text of code. For example, code 2 gives type "2" and code 2, so
     * both stay in step for one method.
     */
    private static PayMethodBean method(String name, int icon, int code) {
        PayMethodBean bean = new PayMethodBean();
        bean.setName(name);
        bean.setIcon(icon);
        bean.setType(String.valueOf(code));
        bean.setCode(code);
        return bean;
    }

    @Override
    public void onPay(PayMethodBean methodBean, ProductBean productBean, final OrderBean orderBean) {
        // onBack takes no arguments and so carries no payment result; the outcome comes only from
        // the order check that follows.
        BillingService.pay(orderBean.getOrderid(), new BillingService.Callback() {
            @Override
            public void onBack() {
                // 支付结果以订单服务器为准
                showLoading();
                // Names and values are parallel arrays, here one pair mapping orderid to the id of
                // the order just sent to billing. This activity is passed in as the
                // IViewGetOrderId view.
                GetOrderIdPresenter.getInstance(PayActivity.this)
                        .checkOrder(new String[]{"orderid"}, new String[]{orderBean.getOrderid()});
            }
        });
    }

    @Override
    public void showOrderSuccess() {
        Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
        // Reached only after the order check reports success, never straight from the billing
        // callback.
        mPayFragment.verifyPayment();
    }

    @Override
    public void showOrderFailed() {
        Toast.makeText(this, "订单未支付", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoading() {
        LoadingDialog.getInstance().showDialog(this, "正在查询订单");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.getInstance().CloseDialog();
    }

    /**
     * 只用于 GetOrderIdPresenter.go，本页的订单由 PayFragment 创建。
     */
    @Override
    public void showSuccess(Object obj) {

    }

    @Override
    public void showFailed(String reason) {

    }
}
