/*
 * Receives the outcome of a current-location lookup as a JSON object.
 */
package com.evvenor.app.utils.map;

import com.alibaba.fastjson.JSONObject;

public interface GetCurrentAddrCallback {
    /**
     * 回调结果，成功时 success=true，并带有 addr、city、prov 等字段
     */
    public void callback(JSONObject json);
}
