/*
 * Stands in for DanmakuFlameMaster's BaseDanmaku (see IDanmakuView): one bullet comment, its text and
 * the object its view attached to it (the chat screen keeps the comment's own View there).
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

    public CharSequence text;

    public Object obj;
}
