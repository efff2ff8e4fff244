package com.branoto.mm.helper.network;

/**
 * The envelope of every API response: errcode 0 means success, errmsg describes the result and
 * data holds the payload. Written in Java so Kotlin callers can use both {@code isSuccess} and
 * {@code isSuccess()}.
 */
public class BaseResponse<T> {

    private int errcode;

    private String errmsg;

    private T data;

    public BaseResponse() {
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return errcode == 0;
    }

    public boolean isError() {
        return !isSuccess();
    }
}
