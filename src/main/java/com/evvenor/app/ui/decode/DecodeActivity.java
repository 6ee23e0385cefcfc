/*
 * Shows a QR code image for a value passed in the intent, with an optional tip text and title. For
 * most types, the image is fetched from a QR-generator address with the value Base64-encoded as
 * its url parameter. For type "act", the value is itself a Base64-encoded image address, which is
 * decoded and loaded directly. A progress dialog covers the load and is dismissed on completion,
 * failure or cancellation.
 */
package com.evvenor.app.ui.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.R;
import com.evvenor.app.app.BaseHeadActivity;
import com.evvenor.app.utils.MsgUtils;
import com.evvenor.app.utils.photo.ImageHelper;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DecodeActivity extends BaseHeadActivity{
    public static final String PARAMS_DECODE_URL = "decode_url";
    public static final String PARAMS_DECODE_TIP = "decode_tip";
    public static final String PARAMS_DECODE_TYPE = "DECODE_TYPE";
    public static final String PARAMS_DECODE_TITLE = "decode_title";

    private ImageView mDecodeImageView;
    private TextView mTipTextView;
    private String mDecodeUrl;
    private String mTipContent;
    private String mType;
    
    @Override
    public Object getTitleBar() {
        return "二维码";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addToContentView(R.layout.activity_decode_show);
        mDecodeUrl = getIntent().getStringExtra(PARAMS_DECODE_URL);
        mTipContent = getIntent().getStringExtra(PARAMS_DECODE_TIP);
        mType = getIntent().getStringExtra(PARAMS_DECODE_TYPE);
        String title = getIntent().getStringExtra(PARAMS_DECODE_TITLE);
        mHeadView.resetMiddle(title, 3);
        buildComponent();
    }
    
    private void buildComponent(){
        mDecodeImageView = (ImageView) findViewById(R.id.imageview);
        mTipTextView = (TextView) findViewById(R.id.tips);
        // The tip is replaced only when non-empty; otherwise the layout's own text stays.
        if(!TextUtils.isEmpty(mTipContent)){
            mTipTextView.setText(mTipContent);
        }
        // The generator address is always built first and is replaced for the "act" type.
        String url = "http://qr.example/qrcode?url=" + MsgUtils.encodeByBase64(mDecodeUrl);
        // For activities the passed value already is the base64-encoded image address
        if("act".equals(mType)){
        	url = MsgUtils.decodeByBase64(mDecodeUrl);
        }
        // Every end state of the load (complete, failed or cancelled) dismisses this dialog.
        // onLoadingStarted has nothing to do.
        showProgressDialog();
        ImageHelper.getInstance().loadImg(url,
                mDecodeImageView, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                            FailReason failReason) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                            Bitmap loadedImage) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        dismissProgressDialog();
                    }
                });
    }
}
