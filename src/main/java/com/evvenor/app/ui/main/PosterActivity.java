/*
 * Shows one poster fetched from the server by the id in the launch intent. Once the views are
 * bound, fetchData requests the poster and fills the title, HTML body, action button and service
 * icon. It also keeps the URL, the open-target JSON and the service list in fields for onClick to
 * read, so clicks before the response arrives find only null state and do nothing. The action
 * button either opens the URL in UrlActivity or starts an activity named in the response, and the
 * service icon pops a menu of contact entries.
 */
package com.evvenor.app.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.utils.view.OptionItemClickCallback;
import com.evvenor.app.utils.Globals;
import com.evvenor.app.utils.view.ViewHelper;
import com.evvenor.app.utils.net.RequestListener;
import com.evvenor.app.utils.net.TaskData;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_poster)
public class PosterActivity extends BaseActivity {

    /**
     * Intent extra key for the poster id; the launcher classes write and read the same "_ID"
     * literal.
     */
    public static final String PARMAS_ID = "_ID";

    /**
     * Stays 0 when the launching intent carries no such extra, and that 0 is still sent to the
     * server.
     */
    @Extra(PARMAS_ID)
    long mId;

    @ViewById(R.id.mWebView)
    WebView mWebView;

    @ViewById(R.id.mOpenButton)
    Button mOpenButton;

    @ViewById(R.id.mServerImageView)
    ImageView mServerImageView;

    @ViewById(R.id.mCommonTextView)
    TextView mCommonTextView;

    /**
     * Set only by the fetchData callback; these three fields stay null until a non-null response
     * arrives.
     */
    String mUrl;
    JSONObject mOpenJson;
    JSONArray mServerArray;

    @AfterViews
    void buildComponent() {
        fetchData();
    }

    private void fetchData() {
        final String servCode = "PlaybillsAction.loadPlaybillsById";

        // The callback runs when the request finishes; a null payload leaves every view as the
        // layout defined it.
        mRequestTask.invoke(servCode, mId, new RequestListener() {

            @Override
            public void execute(TaskData data) {
                if (data.getData() != null) {
                    JSONObject jRoot = (JSONObject) data.getData();
                    mOpenJson = jRoot.getJSONObject("buttonContentsAndroid");
                    mUrl = jRoot.getString("url");
                    mServerArray = jRoot.getJSONArray("serverVal");

                    // The service icon is shown only when at least one contact entry exists, so an
                    // empty or missing array hides it.
                    if (mServerArray != null && mServerArray.size() > 0) {
                        mServerImageView.setVisibility(View.VISIBLE);
                    } else {
                        mServerImageView.setVisibility(View.GONE);
                    }


                    String data1 = jRoot.getString("contents");
                    String title = jRoot.getString("title");
                    mCommonTextView.setText(title);

                    // A missing flag reads as false, which hides the button.
                    Boolean mButtonFlag = jRoot.getBooleanValue("buttonFlag");

                    if (!mButtonFlag) {
                        mOpenButton.setVisibility(View.GONE);
                    } else {
                        mOpenButton.setVisibility(View.VISIBLE);
                        String mButtonText = jRoot.getString("buttonText");
                        mOpenButton.setText(mButtonText);
                    }

                    // With a null base URL, relative links and images in the content have no
                    // origin to resolve against.
                    String content = Globals.getContentDetail(mActivity, data1, true);
                    mWebView.loadDataWithBaseURL(null, Globals.getHtmlData(content), "text/html", "utf-8", null);
                }
            }
        });
    }

    @Click({R.id.mOpenButton, R.id.mServerImageView})
    void onClick(View v) {
        if (v.getId() == R.id.mOpenButton) {
            // A non-empty url wins over buttonContentsAndroid; the class-based target is used only
            // when url is null or empty.
            if (!TextUtils.isEmpty(mUrl)) {
                UrlActivity_.intent(mActivity).mUrl(mUrl).start();
                return;
            }
            if (mOpenJson == null) {
                return;
            }
            final String clazzName = mOpenJson.getString("class");

            try {
                // Any failure from here on, such as a missing or unknown class name, bad params or
                // an activity that cannot start, is caught below and only printed, so the click
                // does nothing visible.
                Class<?> clazz = Class.forName(clazzName);
                Intent intent = new Intent(mActivity, clazz);

                JSONArray jParams = mOpenJson.getJSONArray("params");

                if (jParams != null && jParams.size() > 0) {
                    for (int i = 0, l = jParams.size(); i < l; i++) {
                        JSONObject jItem = jParams.getJSONObject(i);

                        String name = jItem.getString("name");
                        Object val = jItem.get("val");

                        // parameters whose name contains an id are passed as long values
                        if (name.indexOf("id") != -1 || name.indexOf("Id") != -1
                                || name.indexOf("ID") != -1) {
                            // The test is a case-sensitive substring match, so "userId" with val
                            // 12 becomes long 12, and "video" also matches; a non-numeric val
                            // throws here and aborts the whole launch.
                            intent.putExtra(name, Long.valueOf(val + ""));
                        } else if (val instanceof Integer) {
                            // Values that are not under an id-like name keep only the Integer and
                            // String types; any other type, such as a boolean or decimal, is left
                            // out of the intent.
                            intent.putExtra(name, Integer.valueOf(val.toString()));
                        } else if (val instanceof String) {
                            intent.putExtra(name, val.toString());
                        }
                    }
                }

                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (v.getId() == R.id.mServerImageView) {
            if (mServerArray == null) {
                return;
            }
            // Keys are display labels and values are the raw contacts; two entries with the same
            // label collapse into one, and HashMap order means the menu need not follow the array
            // order.
            final Map<String, String> serverMap = new HashMap<String, String>();

            for (int i = 0; i < mServerArray.size(); i++) {
                JSONObject jSrvObj = mServerArray.getJSONObject(i);
                String psType = jSrvObj.getString("type");
                String psVal = jSrvObj.getString("val");

                // Types other than qq and tel keep their raw type string as the label.
                if ("qq".equals(psType)) {
                    psType = "客服QQ：" + psVal;
                } else if ("tel".equals(psType)) {
                    psType = "客服电话：" + psVal;
                }

                serverMap.put(psType, psVal);
            }

            ViewHelper.popMenu(mActivity, serverMap.keySet().toArray(), new OptionItemClickCallback() {

                @Override
                public void execute(Context context, Object data) {
                    String key = data.toString();

                    // Rebuilds the QQ label from the stored value to tell the branches apart;
                    // every other label, including unknown types, goes to the call branch.
                    if (key.equals("客服QQ：" + serverMap.get(key))) {
                        String qqUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + serverMap.get(key);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqUrl));
                        startActivity(intent);
                    } else {
                        // ACTION_CALL dials without a confirmation screen and requires the
                        // CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + serverMap.get(key)));
                        startActivity(intent);
                    }
                }
            });
        }
    }
}
