package com.framework.widget.wheelview;

/**
 * Called with the wheel whose value changed, plus its previous and new value.
 */
public interface OnWheelChangedListener {
    /**
     * 
     * 滚轮改变事件
     * 
     * @param wheel             具体滚轮
     * @param oldValue          原来的值
     * @param newValue          改变的值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
