package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment provider's SDK that PayActivity hands a recharge order to. The real SDK
 * takes the payment in its own screen with the merchant's keys; this one holds no key and reaches no
 * payment network, so it takes no payment: it returns to the app at once and the order stays unpaid.
 * Whether an order is paid is only ever what the order server says.
 */
public class BillingService {

    public interface Callback {
        /** The provider's screen is closed. It says nothing of the payment: ask the order server. */
        void onBack();
    }

    public static void pay(String orderid, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBack();
            }
        });
    }
}
