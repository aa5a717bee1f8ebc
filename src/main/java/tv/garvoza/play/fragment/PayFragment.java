/*
 * Lists the products that can be bought with the selected payment method and creates an order when
 * one is tapped. The host supplies the payment methods and a footer view before initView, which
 * builds the adapter around the footer and loads products for methodBeans[cursor]. Picking another
 * method reloads the list. Tapping a product while online sends CreateOrderRequest and passes the
 * method, product and returned order to OnPayListener. verifyPayment later reads the wallet,
 * refreshes the coin count and posts the balances on EventBus.
 */
package tv.garvoza.play.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.UIToast;
import tv.garvoza.gift.request.WithdrawRequest;
import tv.garvoza.play.R;
import tv.garvoza.play.adapter.PayAdapter;
import tv.garvoza.play.bean.EventBusWalletBean;
import tv.garvoza.play.bean.OrderBean;
import tv.garvoza.play.bean.PayMethodBean;
import tv.garvoza.play.bean.ProductBean;
import tv.garvoza.play.bean.ProductLBean;
import tv.garvoza.play.bean.WalletBean;
import tv.garvoza.play.net.pay.CreateOrderRequest;
import tv.garvoza.play.net.pay.GetPayListRequest;
import tv.garvoza.play.util.NetworkUtils;
import tv.garvoza.play.view.pay.PayMethodView;

public class PayFragment extends BaseFragment {

  private RecyclerView listView;
  private PayMethodView payMethodView;
  private TextView coinTV;

  private PayAdapter adapter;

  /**
   * Set by the host through setMethodBeans. It is indexed by cursor, so it must hold at least one
   * entry before initView loads products.
   */
  private PayMethodBean[] methodBeans;
  /**
   * Index of the selected payment method. It stays 0 until the method view reports a click.
   */
  private int cursor;

  private View footView;

  private OnPayListener onPayListener;

  /**
   * Blocks duplicate orders. It is set on tap and cleared only when the order response arrives, so
   * taps in between are ignored.
   */
  private boolean hasPay;

  @Override protected String setTitle() {
    return null;
  }

  @Override protected int onCreateView() {
    return R.layout.fragment_pay;
  }

  @Override protected void initData() {}

  @Override protected void findView() {
    listView = rootView.findViewById(android.R.id.list);
    payMethodView = rootView.findViewById(R.id.view_pay_method);
    coinTV = rootView.findViewById(R.id.xkb_coin_tv);
  }

  @Override protected void initView() {
    // footView is read here, so calling setFootView after initView does not reach the adapter.
    adapter = new PayAdapter(footView);
    listView.setHasFixedSize(true);
    listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    listView.setAdapter(adapter);
    payMethodView.setMethodBeans(methodBeans);
    getProductList();
  }

  @Override protected void setListener() {
    payMethodView.setOnItemClickListener(new PayMethodView.OnItemClickListener() {
      @Override public void onItemClick(int position) {
        cursor = position;
        getProductList();
      }
    });
    adapter.setOnItemClickListener(listView, new OnItemClickListener() {
      @Override public void onItemClick(View itemView, int position) {
        if (!NetworkUtils.isConnectInternet(context)) {
          UIToast.show(context, "网络飘到了火星，请稍后再试");
        } else {
          ProductBean productBean = adapter.getItem(position);
          if (!hasPay) {
            hasPay = true;
            getOrderInfo(productBean);
          }
        }
      }
    });
  }

  public void setOnPayListener(OnPayListener onPayListener) {
    this.onPayListener = onPayListener;
  }

  /**
   * Takes varargs, so the host can pass methods one by one or as an array. The array is stored as
   * given.
   */
  public void setMethodBeans(PayMethodBean... methodBean) {
    this.methodBeans = methodBean;
  }

  public void setFootView(View footView) {
    this.footView = footView;
  }

  private void getProductList() {
    new GetPayListRequest() {
      @Override public void onFinish(boolean result, String msg, ProductLBean data) {
        // The list is cleared before the result is checked. A failed load shows an empty list
        // together with the error toast.
        adapter.clear();
        if (result) {
          coinTV.setText(String.valueOf(data.getGoldcoin()));
          adapter.addAll(data.getList());
        } else {
          UIToast.show(context, msg);
        }
        adapter.notifyDataSetChanged();
      }
    }.start(MemberBean.getInstance().getMemberid(), methodBeans[cursor].getType(),
        NetworkUtils.getIpAddress(context));
  }

  private void getOrderInfo(final ProductBean productBean) {
    new CreateOrderRequest() {
      @Override public void onFinish(boolean result, OrderBean orderBean) {
        // Reset before the result is handled, so the user can tap again after a failure or after
        // the listener has run.
        hasPay = false;
        if (!result) {
          UIToast.show(context, orderBean.getMsg());
        } else {
          // The listener gets only a successful, non-null order. If no listener is set, nothing
          // further happens with the order.
          if (orderBean != null && onPayListener != null) {
            onPayListener.onPay(methodBeans[cursor], productBean, orderBean);
          }
        }
      }
    }.start(MemberBean.getInstance().getMemberid(), methodBeans[cursor].getCode(),
        productBean.getProductid(), NetworkUtils.getIpAddress(context));
  }

  /**
   * Receives what the host needs to start the actual payment: the chosen method, the product and
   * the order the server created.
   */
  public interface OnPayListener {
    void onPay(PayMethodBean methodBean, ProductBean productBean, OrderBean orderBean);
  }

  public void verifyPayment() {
    new WithdrawRequest() {
      @Override public void onFinish(WalletBean bean, boolean result) {
        if (bean != null) {
          // A result of 1 takes this branch. The coin label is updated, and the diamond, coin and
          // cash totals are posted as strings, with event code 515, to EventBus subscribers.
          if (bean.getResult() == 1) {
            coinTV.setText(String.valueOf(bean.getGoldcoin()));
            EventBus.getDefault()
                .post(new EventBusWalletBean(515, String.valueOf(bean.getDiamond()),
                    String.valueOf(bean.getGoldcoin()), String.valueOf(bean.getTotalcash())));
          } else {
            UIToast.show(context, bean.getMsg());
          }
        }
      }
    }.start(MemberBean.getInstance().getMemberid(), NetworkUtils.getIpAddress(context));
  }
}
