/*
 * Edits a description that mixes text and images and returns it as a JSON array of {type, val}
 * items plus the first text segment. The incoming mContentJson is flattened into one string where
 * images appear as [img]url[/img] tags; dealExpression then lays ImageSpans over the tags whose
 * file exists in the local upload cache, so the tag text stays in the Editable. Key and text
 * listeners keep paragraphs indented with full-width spaces and start a new line after an image
 * tag. On submit, the text is split back on the same tag pattern into txt and img items; both back
 * paths ask for confirmation and then leave without a result.
 */
package com.evvenor.app.ui.village;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.app.BaseActivity;
import com.evvenor.app.ui.view.BackButton;
import com.evvenor.app.utils.photo.PhotoHelper;
import com.evvenor.app.utils.BitmapUtils;
import com.evvenor.app.utils.DensityUtils;
import com.evvenor.app.utils.UploadCallback;
import com.evvenor.app.utils.helper.DialogHelper;
import com.evvenor.app.utils.file.FileHelper;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_write_detail)
public class WriteDetailActivity extends BaseActivity {

    @ViewById(R.id.btn_back)
    BackButton mBtnBack;
    @ViewById(R.id.common_title)
    TextView mTitleTextView;
    @ViewById(R.id.tv_submit)
    TextView mSubmitTextView;
    @ViewById(R.id.detail_content)
    EditText mContentEditText;

    /**
     * JSON array of {type, val} entries with type "txt" or "img"; if empty or absent, the editor
     * starts with just the indent.
     */
    @Extra
    String mContentJson;
    /**
     * First non-empty text segment, returned as PARAMS_DESC.
     */
    private String mContentValue;

    int insertIndex;

    /**
     * Filled on submit and serialized into PARAMS_CONTENT.
     */
    private JSONArray mContentArray = new JSONArray();

    @AfterViews
    void buildComponent() {
        insertIndex = -1;
        mTitleTextView.setText("编辑详情");
        mSubmitTextView.setText("确定");
        mSubmitTextView.setVisibility(View.VISIBLE);
        mSubmitTextView.setTextColor(getResources().getColor(R.color.orange));

        // Two full-width spaces serve as the paragraph indent; loaded content replaces them.
        mContentEditText.setText("　　");
        mContentEditText.requestFocus();


        if (!TextUtils.isEmpty(mContentJson)) {

            StringBuffer sb = new StringBuffer();
            JSONArray jsonArray = JSON.parseArray(mContentJson);
            int size = jsonArray.size();
            for (int i = 0; i < size; i++) {
                JSONObject item = jsonArray.getJSONObject(i);

                String type = item.getString("type");
                String val = item.getString("val");
                if ("txt".equals(type)) {

                    sb.append(val);

                } else if ("img".equals(type)) {

                    // Images are rebuilt as tags so the span parser and the submit parser share
                    // one format; a val containing '[' will not match the tag pattern.
                    sb.append("[img]" + val + "[/img]");
                }
            }

            String content = sb.toString();

            // Text with no image tags needs no spans, so it is set directly with the caret at the
            // end.
            if (content.indexOf("[img]") == -1) {
                mContentEditText.setText(content);
                mContentEditText.setSelection(sb.length());
            } else {
                expressionString(sb.toString().replace("\\n", "n"));
            }

        }

        mContentEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    int index = Math.max(mContentEditText.getSelectionStart(), 0);
                    mContentEditText.getText().insert(index, "　　");
                }

                // Returning false leaves the key to the EditText's default handling after the
                // indent is inserted.
                return false;
            }
        });


        mContentEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int startIndex, int count, int after) {

                // Takes the text before the edit point; if it ends with a closing tag and
                // characters are being added, the position is stored so that typing right after an
                // image begins on a new indented line.
                String contentStr = mContentEditText.getEditableText().toString().substring(0, startIndex);
                if (contentStr.endsWith("[/img]") && after != 0) {
                    insertIndex = startIndex;
                }
            }

            public void onTextChanged(CharSequence s, int startIndex, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (insertIndex != -1) {
                    // The watcher is detached during its own insert so the edit does not trigger
                    // it again, then the pending position is cleared.
                    mContentEditText.removeTextChangedListener(this);
                    mContentEditText.getEditableText().insert(insertIndex, "\n　　");
                    mContentEditText.addTextChangedListener(this);
                    insertIndex = -1;
                }


            }
        });
    }

    /**
     * 解析图片标签并设置在editText中
     */
    public void expressionString(String content) {
        SpannableString spannableString = new SpannableString(content);
        // [^\[]* stops at the first '[', so only tags whose content has no '[' are matched.
        String regexStr = "\\[img\\][^\\[]*\\[/img\\]";
        Pattern pattern = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
        try {
            dealExpression(spannableString, pattern);
        } catch (Exception e) {
            Log.e("dealExpression", e.getMessage());
        }
    }

    private synchronized void dealExpression(SpannableString spannableString,
                                             Pattern patten) {
        Matcher matcher = patten.matcher(spannableString);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            int end = start + key.length();

            // Stripping both tags leaves the URL, which FileHelper.getFileId turns into the cache
            // file name.
            String realKey = key.replaceAll("\\[img\\]", "");
            realKey = realKey.replaceAll("\\[/img\\]", "");

            String fileName = FileHelper.getFileId(realKey);
            // Only images already cached at this path as name plus ".jpg" get a span; all others
            // stay visible as tag text.
            File file = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.evvenor.app/cache/upload/" + fileName + ".jpg");
            if (file.exists()) {
                // Images are scaled to the screen width minus 35dp.
                Bitmap img = BitmapUtils.comImage(file.getAbsolutePath(), getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(mActivity, 35.0F));
                if (img != null) {
                    ImageSpan span = new ImageSpan(mActivity, img);
                    // The span covers the whole tag, so the tag is drawn as the picture while the
                    // plain text still holds it, and submit relies on that text.
                    spannableString.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    mContentEditText.setText(spannableString);
                    String content = mContentEditText.getEditableText().toString();
                    mContentEditText.setSelection(content.length());
                }
            }
        }
        // A final setText applies all spans and moves the caret to the end; this also runs when no
        // file matched.
        mContentEditText.setText(spannableString);
        mContentEditText.setSelection(mContentEditText.getEditableText().length());
    }

    @Click({R.id.iv_picture, R.id.tv_submit, R.id.btn_back})
    void onClick(View v) {

        String content = mContentEditText.getEditableText().toString();

        switch (v.getId()) {
            case R.id.iv_picture:
                // After upload, a newline, the tag, a newline and the indent are inserted at the
                // caret, and the whole text is reparsed, which rebuilds every span and moves the
                // caret to the end.
                PhotoHelper.uploadImageAndSave(mActivity, 1, 0, 0, null, new UploadCallback() {
                    @Override
                    public void onSuccess(String image, String imageUrl) {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            String imageTag = "[img]" + imageUrl + "[/img]\n";

                            int index = Math.max(mContentEditText.getSelectionStart(), 0);
                            mContentEditText.getText().insert(index, "\n" + imageTag + "　　");

                            expressionString(mContentEditText.getText().toString());
                        }
                    }
                });
                break;
            case R.id.tv_submit:

                // String.trim() does not remove the full-width space U+3000, so content made only
                // of one or two of them is checked for explicitly.
                if ("　　".equals(content) || TextUtils.isEmpty(content.trim()) || "　".equals(content)) {
                    showToastError("您还没有填写内容哦");
                    return;
                }

                String regEx = "\\[img\\][^\\[]*\\[/img\\]";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(content);


                if (content.indexOf("[img]") != -1) {

                    int start = 0;
                    while (matcher.find()) {

                        // Text between the previous tag's end and this tag; an empty gap, as
                        // between adjacent tags, adds no item.
                        String str = content.substring(start, matcher.start());
                        if (!TextUtils.isEmpty(str)) {
                            JSONObject item = new JSONObject();
                            item.put("type", "txt");
                            item.put("val", str);
                            mContentArray.add(item);

                            if (TextUtils.isEmpty(mContentValue)) { //第一个文字
                                mContentValue = str;
                            }
                        }

                        start = matcher.end();

                        JSONObject item = new JSONObject();
                        item.put("type", "img");
                        String val = matcher.group().replaceAll("\\[img\\]", "");
                        val = val.replaceAll("\\[/img\\]", "");
                        item.put("val", val);
                        mContentArray.add(item);
                    }

                    //最后的内容
                    if (start < content.length()) {
                        String str = content.substring(start);
                        JSONObject item = new JSONObject();
                        item.put("type", "txt");
                        item.put("val", str);
                        mContentArray.add(item);

                        if (TextUtils.isEmpty(mContentValue)) { //第一个文字
                            mContentValue = str;
                        }
                    }

                } else {
                    // Without tags the whole content becomes one txt item and also the
                    // description.
                    JSONObject item = new JSONObject();
                    item.put("type", "txt");
                    item.put("val", content);
                    mContentArray.add(item);

                    mContentValue = content;
                }

                Intent data = new Intent();
                data.putExtra(PARAMS_DESC, mContentValue);
                data.putExtra(PARAMS_CONTENT, mContentArray.toJSONString());
                // The caller reads the description and the JSON array from the extras of this
                // RESULT_OK result.
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_back:
                DialogHelper.showTipDialog(mActivity, "是否确定退出编辑", "取消", "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // Only the positive "确定" button finishes; cancel just closes the
                                // dialog.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    finish();
                                }
                            }
                        });
                break;
        }
    }

    public final static int REQUEST_ABSTRACT_DETAIL = 1015;
    /**
     * Extra keys under which the result intent carries the description and the serialized array.
     */
    public final static String PARAMS_DESC = "descStr";
    public final static String PARAMS_CONTENT = "descArray";

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through finish() after
        // confirmation, as with the header back button.
        DialogHelper.showTipDialog(mActivity, "是否确定退出编辑", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            finish();
                        }
                    }
                });
    }
}
