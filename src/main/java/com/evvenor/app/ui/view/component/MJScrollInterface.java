/*
 * Shared contract for scroll containers that drive a slide-in title bar and a pull-down zoom
 * header, with callbacks for bar visibility and zoom start and end.
 */
package com.evvenor.app.ui.view.component;

import android.view.View;
import android.widget.RelativeLayout;

public interface MJScrollInterface {
    /**
     * positionToShow is in dp; implementations multiply it by the screen density.
     */
    public void setPostionToShowTitleBar(RelativeLayout topBar, int backgroundColor, String title, int titleColor, float positionToShow, TitleBarInterface titleBarInterface);

    static public interface TitleBarInterface {
        public void hide();

        public void show();
    }

    public void setDragToZoomView(View view, ZoomingInterface zoomingInterface);

    static public interface ZoomingInterface {
        public void zoomStart();

        public void zoomEnd();
    }
}
