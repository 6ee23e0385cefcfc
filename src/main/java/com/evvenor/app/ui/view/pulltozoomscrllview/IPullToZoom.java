package com.evvenor.app.ui.view.pulltozoomscrllview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a pull-to-zoom container whose root view has type T. It exposes the header, the
 * zoom view and the flags that control zoom, parallax and header hiding.
 */
public interface IPullToZoom<T extends View>
{

    /**
     * 返回背景View
     * 
     * @return
     */
    View getHeaderView();

    /**
     * Pull-To-Zoom 根 {@link View}
     * 
     * @return
     */
    T getPullRootView();

    /**
     * 缩放View
     * 
     * @return
     */
    View getZoomView();

    /**
     * 处理属性
     * 
     * @param handle
     */
    void handleStyledAttributes(TypedArray handle);

    /**
     * 是否启用入视差效果
     * 
     * @return
     */
    boolean isParallax();

    /**
     * 是否启用Pull-To-Zoom
     * 
     * @return
     */
    boolean isPullToZoomEnabled();

    /**
     * 正在缩放
     * 
     * @return
     */
    boolean isZooming();

    /**
     * 是否继续隐藏Header
     * 
     * @return
     */
    boolean isHideHeader();
}
