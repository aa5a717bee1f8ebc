/*
 * Global mutable flags that switch two buttons; both start off.
 */
package tv.garvoza.play.util;

public class Config{

    // 是否显示粉丝按钮
    public static boolean showFollowButton = false;
    // 是否显示围观群众按钮
    public static boolean showSeeMemberButton = false;
}
