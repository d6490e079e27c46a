/*
 * Wraps every response as a numeric code, a message and an untyped payload. The success factories
 * fix code 200 and msg "success", and success() leaves data null.
 */
package com.eltavel.sdk.util;

import lombok.Data;

/**
 * 统一返回结果
 */
@Data
public class ResponseData {

    private Integer code;

    private String msg;

    private Object data;

    public static ResponseData success() {
        return success(null);
    }

    public static ResponseData success(Object data) {
        ResponseData responseData = new ResponseData();
        responseData.setCode(200);
        responseData.setMsg("success");
        responseData.setData(data);
        return responseData;
    }
}
