/*
 * Shows a one-column list of number-entry rows. Each row is built from a JSONObject item with a
 * label, a type and a number: type 1 takes whole numbers, and any other positive type takes
 * decimals cut to two places. setDatas must run first, because it fills the adapter and keeps the
 * step, minimum and maximum used by the minus and plus buttons. Each row writes typed or stepped
 * values back into its item, which is also kept in a map by label, then posts an "etnInput" event
 * carrying getValues. resetValue zeroes every stored item and redraws the rows.
 */
package com.evvenor.app.utils.comp;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenor.app.R;
import com.evvenor.app.ui.view.comp.DataItem;
import com.evvenor.app.ui.view.list.LayoutAdapter;
import com.evvenor.app.ui.view.list.ShowGridView;
import com.evvenor.app.ui.view.list.viewtype.VTypeAdapter;
import com.evvenor.app.utils.comp.vo.NumberInputViewData;
import com.evvenor.app.utils.event.SysEvent;
import com.evvenor.app.utils.event.SysEventHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 数字输入框（可过滤小数或输入数字）
 */
public class NumberInputView extends ShowGridView {
    /**
     * View type key that links the items added in setDatas to the row builder registered in init.
     */
    private static final String VTYPE_NUMBER_INPUT_Item = "vtypeNumberInputItem";

    private LayoutAdapter mAdapter;
    /**
     * Set by setDatas; the plus and minus buttons read step, minimum and maximum from it.
     */
    NumberInputViewData data;
    /**
     * One field shared by all rows, holding the number most recently shown, stepped or typed in
     * any row.
     */
    double mNumber;
    /**
     * Row items keyed by label; getValues and resetValue work on this map, so two items with the
     * same label leave only the later one here.
     */
    Map<String, JSONObject> map = new HashMap<String, JSONObject>();

    public LayoutAdapter getMAdapter() {
        return mAdapter;
    }

    public NumberInputView(Context context) {
        super(context);
        init();
    }

    public NumberInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NumberInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    //类初始化
    private void init() {
        setNumColumns(1);
        mAdapter = new LayoutAdapter(getContext());
        setAdapter(mAdapter);
        mAdapter.addViewType(VTYPE_NUMBER_INPUT_Item, new VTypeAdapter() {
            @Override
            public View getView(DataItem item,  int position, View convertView, ViewGroup parent, final Context context, LayoutAdapter mAdapter) {
                // Each call inflates a fresh row and ignores convertView, so listeners are always
                // attached to a new view.
                View view = LayoutInflater.from(getContext()).inflate(R.layout.ci_number_input,null);
                final JSONObject datas = (JSONObject)item.getData();
                final String label = datas.getString("label");
                //是否隐藏
                boolean hide = datas.getBooleanValue("hide");
                if(datas.containsKey("hide") || hide){
                    view.findViewById(R.id.text).setVisibility(View.GONE); //隐藏区
                }else{
                    view.findViewById(R.id.text).setVisibility(View.VISIBLE); //隐藏区
                    ((TextView)view.findViewById(R.id.text)).setText(label); //填充区名称
                }
                final EditText et = (EditText) view.findViewById(R.id.input);
                //按照类型输入，整形或浮点
                final int type  = datas.getIntValue("type")<=0?1:datas.getIntValue("type");
                mNumber = 0;
                // The initial text is set before any watcher is attached, so filling a row does
                // not post an event.
                if(type==1){
                    mNumber = datas.getIntValue("number");
                    et.setText((int)mNumber + "");
                    //纯数字输入
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                }else {  //小数输入类型
                    mNumber  = datas.getDoubleValue("number");
                    // A zero or negative decimal is shown only as a "0.00" hint, leaving the field
                    // empty.
                    if(mNumber>0){
                        et.setText(mNumber + "");
                    }else {
                        et.setHint("0.00");
                    }
                    et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                   //小数过滤，超过两位小数时截取
                    et.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                            String _temp = s.toString();
                            int posDot = _temp.indexOf(".");
                            // Text with no dot, or with a dot at index 0, is left unchanged.
                            if (posDot <= 0)
                                return;
                            int lastDot = _temp.lastIndexOf(".");
                            // Counts digits after the last dot: "3.14159" has lastDot 1 and 5
                            // digits, so it becomes substring(0, 4), "3.14". Setting the text runs
                            // the watchers again with the shorter value, which then passes this
                            // check.
                            if (_temp.length() - lastDot - 1 > 2) {
                                String _res = _temp.substring(0, lastDot + 1 + 2);
                                et.setText(_res);
                                // Keeps the cursor at the end after the text is replaced.
                                et.setSelection(_res.length());
                            }
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                    });
                }
                //光标始终为最后位置
                et.setSelection(et.getText().length());
                map.put(label,datas);  //组件
                //减数
                view.findViewById(R.id.dec).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Steps from the number stored in the item, not the on-screen text; number
                        // 5, step 1, minimum 0 gives 4, and number 0 gives -1, clamped to 0.
                        // Setting the text fires the value watcher below, which stores the result
                        // back in the item.
                        mNumber = datas.getDoubleValue("number") - data.getStep();
                        if(mNumber<data.getMinValue())
                            mNumber=data.getMinValue();
                        if(type==1){
                            // For integer rows the cast drops any fraction left by a decimal step,
                            // so 4.5 shows as 4.
                            et.setText((int)mNumber + "");
                        }else {
                            et.setText(mNumber + "");
                        }
                    }
                });
                //加数
                view.findViewById(R.id.add).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Mirrors the minus button but clamps to the maximum; number 9, step 2,
                        // maximum 10 gives 11, shown as 10.
                        mNumber = datas.getDoubleValue("number") + data.getStep();
                        if(mNumber>data.getMaxValue())
                            mNumber=data.getMaxValue();
                        if(type==1){
                            et.setText((int)mNumber + "");
                        }else {
                            et.setText(mNumber + "");
                        }
                    }
                });
                //文本变化
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            // Clearing the field only sets a hint; the item keeps its previous
                            // number.
                            if(TextUtils.isEmpty(s)){
                                    et.setHint("0");
                            }else {
                                JSONObject tmp =  map.get(label);
                                // The raw string is stored first, so text that Double.valueOf
                                // cannot parse, such as ".", throws, is caught below, and leaves
                                // that string in the item. Parsed text is replaced by a number, so
                                // "12" becomes 12.0 and is stored as the int 12 for integer rows.
                                tmp.put("number",s.toString());
                                mNumber = Double.valueOf(s.toString()); //存入内存
                                if(type==1){
                                    tmp.put("number", (int)mNumber); //保持原始数
                                }else{
                                    tmp.put("number", mNumber); //保持原始数 double
                                }
                                map.put(label,tmp);
                                //调用自定义系统事件
                                SysEventHelper.post(context,"etnInput",
                                        new SysEvent(view,getValues()));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                return view;
            }
        });
    }
    //内存清除
    public void resetValue(){
        // Because getView rebuilds each row from its item, after the redraw decimal rows show the
        // "0.00" hint and integer rows show 0.
        mNumber = 0;
        for (JSONObject datas : map.values()) {
            datas.put("number", 0);
        }
        mAdapter.notifyDataSetChanged();
    }

    public NumberInputView setDatas(NumberInputViewData data){
        // Replaces the adapter rows with data's items under the single view type and returns this
        // for chaining; the label map is filled later, as rows are drawn.
        mAdapter.clearAll();
        this.data = data;
        mAdapter.addAll(VTYPE_NUMBER_INPUT_Item, data.getDatas());
        mAdapter.notifyDataSetChanged();
        return this;
    }
    /**
     * Returns the stored items in HashMap order, which need not match row order.
     */
    public JSONArray getValues(){
        JSONArray tmpData = new JSONArray();
        for (String k : map.keySet()) {
            JSONObject datas = map.get(k);
            tmpData.add(datas);
        }
        return tmpData;
    }
}
