package com.framework.callback;

/**
 * Event codes passed as the type argument of callback; each value is distinct.
 */
public interface ICallback {
    int TYPE_AUTO_DISMISS = 10000;
    int TYPE_LONG_CLICK = 20000;
    int TYPE_CLICK = 30000;
    int TYPE_CLICK_FOOTER = 40000;
    int TYPE_INPUT_COMPLETE = 50000;
    int TYPE_CLICK_CHOOSE_ITEM = 60000;
    int TYPE_MANUAL = 70000;
    int TYPE_AUTO = 80000;
    int TYPE_SEARCH = 90000;

    void callback(int type, Object... args);
}
