/*
 * Shows a panel saying that a LiveBean's streamer is live, with their cover image and nickname,
 * and passes taps to a listener. A tap outside the content area calls onClose. A tap on the play
 * button calls goLook with the bean last given to setBean. Taps on the content area itself are
 * consumed. setClickListener must be called before the first tap, because every handler calls the
 * listener directly.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Locale;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.R;

public class AnchorOnLiveDialog extends RelativeLayout {

    private SimpleDraweeView coverIV;
    private TextView titleTV;
    private LiveBean bean;
    private AnchorOnLiveDialogClickListener clickListener;

    public AnchorOnLiveDialog(Context context) {
        super(context);
        init(context);
    }

    public AnchorOnLiveDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnchorOnLiveDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.yzb_dialog_anchor_on_live, this);
        coverIV = findViewById(R.id.cover_iv);
        titleTV = findViewById(R.id.title_tv);

        // The root fills the whole view, so any tap that no child consumes ends up here and closes
        // the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClose();
            }
        });

        // Consume clicks on the content so they don't close the dialog
        findViewById(R.id.content_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.btn_play).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean stored by the last setBean call; before any setBean it is null.
                clickListener.goLook(bean);
            }
        });
    }

    /**
     * Stores the bean for the play button and fills the cover from the B address of its covers.
     * The bean and its covers must not be null.
     */
    public void setBean(LiveBean bean) {
        this.bean = bean;
        coverIV.setImageURI(Uri.parse(bean.getCovers().getB()));
        titleTV.setText(String.format(Locale.CHINA, "%s正在直播", bean.getNickname()));
    }

    public void setClickListener(AnchorOnLiveDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface AnchorOnLiveDialogClickListener {
        void onClose();

        void goLook(LiveBean bean);
    }
}
