/*
 * Stands in for the bullet-comment library DanmakuFlameMaster (master.flame.danmaku), which is not
 * served: only what the chat screen uses, its click listener in the library's older two-method form.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public interface IDanmakuView {

    interface OnDanmakuClickListener {

        /** The latest danmaku under the tap. */
        void onDanmakuClick(BaseDanmaku latest);

        /** Every danmaku under the tap. */
        void onDanmakuClick(IDanmakus danmakus);
    }
}
