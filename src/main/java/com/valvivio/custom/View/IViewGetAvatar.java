/*
 * Avatar-list and avatar-change results delivered to a view as success or failure.
 */
package com.valvivio.custom.View;

import java.util.List;

public  interface  IViewGetAvatar {
    void showSuccess(List<String> avatars);
    void showFailed(String reson);
    void showChangeSuccess(Object bean);
    void showChangeFaild(String reson);
}
