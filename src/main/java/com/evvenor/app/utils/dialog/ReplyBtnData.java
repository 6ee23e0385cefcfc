/*
 * Value holder that pairs an array of button codes with an arbitrary append object. The constants
 * 1 to 5 are the codes, each named after its button.
 */
package com.evvenor.app.utils.dialog;

public class ReplyBtnData {
    private Object append = null;
    private Integer[] btns;
    /**
     * These codes are final instance fields, not static, so code reads them through a ReplyBtnData
     * instance.
     */
    public final Integer CANCEL_CLICK_GOOD_BTN = Integer.valueOf(1);
    public final Integer CLICK_GOOD_BTN = Integer.valueOf(2);
    public final Integer CLICK_REPLY_BTN = Integer.valueOf(3);
    public final Integer CLICK_SPONSOR_BTN = Integer.valueOf(4);
    public final Integer CLICK_REPORT_BTN = Integer.valueOf(5);

    public Object getAppend() {
        return this.append;
    }

    public void setAppend(Object append) {
        this.append = append;
    }

    public Integer[] getBtns() {
        return this.btns;
    }

    public void setBtns(Integer[] btns) {
        this.btns = btns;
    }

    public ReplyBtnData(Integer[] btns, Object append) {
        this.btns = btns;
        this.append = append;
    }
}
