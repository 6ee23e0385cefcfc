/*
 * Static helpers for building form rows: each create method wraps the given data object in a new
 * LineView, MyTextView, MyImageView or SpaceLineView and returns it. The middle helpers take any
 * View but act only when it is a LineView, so callers can pass views from a mixed list without
 * checking types first. The title overloads all end in a SpaceLineView, differing only in how its
 * data object is built.
 */
package com.evvenor.app.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenor.app.utils.comp.LineView;
import com.evvenor.app.utils.comp.MyImageView;
import com.evvenor.app.utils.comp.MyTextView;
import com.evvenor.app.utils.comp.SpaceLineView;
import com.evvenor.app.utils.comp.vo.ImageViewData;
import com.evvenor.app.utils.comp.vo.SpaceLineViewData;
import com.evvenor.app.utils.comp.vo.TextViewData;

/**
 *         表单辅助类
 * 
 */
public class FormHelper {

	/**
	 * 创建一个输入行
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static LineView createLineView(Context context, LineViewData data) {
		return new LineView(context, data);
	}

	public static TextView createTextView(Context context,TextViewData data){
		return new MyTextView(context, data);
	}
	public static ImageView createImageView(Context context,ImageViewData data) {
		return new MyImageView(context, data);
	}
	/**
	 * 清除LineView中间对象
	 * 
	 * @param cmp
	 */
	public static void clearLineViewMiddle(View cmp) {
		// Any other view, including null (instanceof is false for null), is ignored without error.
		if (cmp instanceof LineView) {
			LineView lv = (LineView) cmp;
			lv.cleanMiddles();
		}
	}

	/**
	 * 给LineView设置中间对象
	 * 
	 * @param cmp
	 * @param os
	 */
	public static void setLineViewMiddle(View cmp, Object[] os) {
		// As with clearLineViewMiddle, a non-LineView argument does nothing; the array is handed
		// to resetMiddle as given.
		if (cmp instanceof LineView) {
			LineView lv = (LineView) cmp;
			lv.resetMiddle(os);
		}
	}

	/**
	 * 把文字创建成一个标题行，默认高度30
	 * 
	 * @param context
	 * @param txt
	 * @return
	 */
	public static View createTitleField(Context context, String txt) {
		// Fixed default height; for example createTitleField(ctx, "Name") gives the same result as
		// createTitleField(ctx, "Name", 30).
		return createTitleField(context, txt, 30);
	}

	/**
	 * 输入标题
	 * 
	 * @param context
	 * @param txt
	 * @param height
	 *            高度
	 * @return
	 */
	public static SpaceLineView createTitleField(Context context, String txt,
			int height) {
		// Builds the data object by chaining setTxt and setHeight, which relies on those setters
		// returning the data object itself.
		return new SpaceLineView(context, new SpaceLineViewData().setTxt(txt)
				.setHeight(height));
	}
	
	public static SpaceLineView createTitleField(Context context, SpaceLineViewData data) {
		return new SpaceLineView(context,data);
	}
}
