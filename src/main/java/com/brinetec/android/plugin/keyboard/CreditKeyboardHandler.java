package com.brinetec.android.plugin.keyboard;

// CreditKeyboardPopup.handler 的类型，目前没有用到
final class CreditKeyboardHandler {
}
