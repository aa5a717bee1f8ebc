/*
 * Stands in for DanmakuFlameMaster's IDanmakus (see IDanmakuView): the bullet comments under a tap.
 */
package master.flame.danmaku.danmaku.model;

public interface IDanmakus {
}
