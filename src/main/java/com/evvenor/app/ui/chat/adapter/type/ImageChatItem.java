/*
 * Renders an image message whose underlying object is an AVIMImageMessage. getView sizes the
 * ImageView from the image's reported width and height, then loads the file's URL into it. It is
 * the only chat item here that reports itself clickable, and it keeps the last rendered message in
 * a public field.
 */
package com.evvenor.app.ui.chat.adapter.type;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.app.BaseAdapter_;
import com.evvenor.app.ui.chat.model.Msgs;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.photo.ImageHelper;

public class ImageChatItem implements ChatItem {
    private Msgs mMsg;
    /**
     * Reassigned on every getView call, so it holds the message of the most recently built row.
     */
    public AVIMImageMessage mImgMsg;

    public ImageChatItem(Msgs msg) {
        mMsg = msg;
    }

    @Override
    public Msgs getMsg() {
        return mMsg;
    }

    @Override
    public int getLayout() {
        return R.layout.chat_image_item;
    }

    @Override
    public int getViewType() {
        return 1;
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public View getView(final BaseActivity activity, int poition, int type, View convertView, BaseAdapter_<ChatItem> adapter, LayoutInflater inflater) {
        View itemView = inflater.inflate(getLayout(), null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);

        AVIMImageMessage msg = (AVIMImageMessage) getMsg().getMessage();
        mImgMsg = msg;
        int w = msg.getWidth(), h = msg.getHeight();
        imageView.setLayoutParams(getLayoutParams((RelativeLayout.LayoutParams) imageView.getLayoutParams(), w, h));
        ImageHelper.getInstance().loadImg(msg.getAVFile().getUrl(), imageView);
        return itemView;
    }

    private static final int IMAGE_HEIGHT = 300;
    private static final int IMAGE_WIDTH = 180;

    // Shrinks the image by a whole-number factor so it fits the 300 x 180 box.
    private RelativeLayout.LayoutParams getLayoutParams(RelativeLayout.LayoutParams params, int width, int height) {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(width, height);
        }
        float wdithScale = 0.0f, heightScale = 0.0f;
        // Landscape images (wider than tall) check width against 300 and height against 180;
        // square and portrait ones check width against 180 and height against 300. Example: 900 x
        // 400 gives 3.0 and about 2.22, so the scale is 3 and the result is 300 x 133.
        if (width > height) {
            if (width > IMAGE_HEIGHT) {
                wdithScale = width * 1.0f / IMAGE_HEIGHT;
            }
            if (height > IMAGE_WIDTH) {
                heightScale = height * 1.0f / IMAGE_WIDTH;
            }
        } else {
            if (width > IMAGE_WIDTH) {
                wdithScale = width * 1.0f / IMAGE_WIDTH;
            }
            if (height > IMAGE_HEIGHT) {
                heightScale = height * 1.0f / IMAGE_HEIGHT;
            }
        }
        Globals.log("wdith::scale:::" + wdithScale + " ," + heightScale);
        // The cast drops the fraction, so a ratio of 1.5 becomes 1 and the params get the original
        // width and height.
        int scale = (int) Math.max(wdithScale, heightScale);
        // When both sides are within their limits the scale is 0, nothing is divided, and params
        // keep their current size.
        if (scale > 0) {
            width /= scale;
            height /= scale;
            params.width = width;
            params.height = height;
        }
        return params;
    }
}
