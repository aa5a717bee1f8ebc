/*
 * Adds to the base response, typed for GiftBean, a second list of gifts held in nodisplay.
 */
package tv.garvoza.play.bean;

import java.util.List;

import tv.garvoza.base.bean.ResponseDataBean;

public class GiftResponseBean extends ResponseDataBean<GiftBean>{
    private List<GiftBean> nodisplay;

    public List<GiftBean> getNodisplay() {
        return nodisplay;
    }

    public void setNodisplay(List<GiftBean> nodisplay) {
        this.nodisplay = nodisplay;
    }
}
