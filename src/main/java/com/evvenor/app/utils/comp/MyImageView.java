/*
 * An ImageView set up from an ImageViewData. The image source is chosen in this order: the URL,
 * then res, then defaultRes. Optional dp size limits and padding are applied afterwards. Full http
 * or https URLs load directly through ImageHelper, and any other non-empty value is treated as a
 * file id that FileHelper turns into a URL.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.file.FileHelper;
import com.evvenor.app.utils.photo.ImageHelper;

public class MyImageView extends ImageView {

    /**
     * The XML constructors do not call reset, so views built that way need a reset call to apply a
     * model.
     */
    public MyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyImageView(Context context, ImageViewData model) {
        super(context);
        reset(model);
    }

    public void reset(ImageViewData model) {
        Context context = getContext();
        // The style is applied as a background resource.
        if (model.getStyle() != null) {
            setBackgroundResource(model.getStyle());
        }
        // A non-empty URL takes priority; res and then defaultRes are used only when the URL is
        // empty.
        if (!TextUtils.isEmpty(model.getUrl())) {
			/*
             * 此处需要根据界面上的组件（URL或者正式的连接来进行设定加载）
			 */
            if (model.getUrl().startsWith("http://")
                    || model.getUrl().startsWith("https://")) {
                // The file-id branch passes a null size spec to FileHelper, unlike the sized URLs
                // built by the grid.
                ImageHelper.getInstance().loadImg(model.getUrl(),
                        this);
            } else {
			/*
			 * 非完整链接时通过文件id拼接图片地址
			 */
                ImageHelper.getInstance().loadImg(
                        FileHelper.getImageUrl(model.getUrl(), null, context),
                        this);
            }
        } else {
            if (model.getRes() != null) {
                setImageResource(model.getRes());
            } else if (model.getDefaultRes() != null) {
                setImageResource(model.getDefaultRes());
            }
        }
        // Each size limit is given in dp and converted to pixels, and null values leave the
        // ImageView defaults.
        if (model.getMaxw() != null) {
            setMaxWidth(DensityUtils.dp2px(context, model.getMaxw()));
        }
        if (model.getMinh() != null) {
            setMinimumHeight(DensityUtils.dp2px(context, model.getMinh()));
        }
        if (model.getMinw() != null) {
            setMinimumWidth(DensityUtils.dp2px(context, model.getMinw()));
        }
        if (model.getMaxh() != null) {
            setMaxHeight(DensityUtils.dp2px(context, model.getMaxh()));
        }
        if (model.getPadding() != null) {
            int padding = DensityUtils.dp2px(context, model.getPadding());
            setPadding(padding, padding, padding, padding);
        }
        // leftPadding is applied as raw pixels and replaces all four sides; for example, padding 4
        // with leftPadding 10 ends as (10, 0, 0, 0).
        if (model.getLeftPadding() > 0) {
            setPadding(model.getLeftPadding(), 0, 0, 0);
        }
    }
}
