package com.alneto.app.http.model;

/**
 *     desc   : 服务器请求结果通用实体类
 */
public class HttpData<T> {
    /** RES Code返回码(返回值为1时表示请求成功，其它错误码见码表说明) */
    private int res_code;
    /** 返回数据 */
    private T msg;

    public T getMsg() {
        return msg;
    }

    /** The same payload as getMsg(), under the name most callers read. */
    public T getData() {
        return msg;
    }

    public int getResCode() {
        return res_code;
    }

    /**
     * The code -993 gets its own check because callers treat it apart from other errors.
     */
    public boolean isCode993(){
        return res_code == -993;
    }

    /**
     * Only the exact value 1 counts as success; an unset code of 0 counts as failure.
     */
    public boolean isSuccess() {
        return res_code == 1;
    }

    /**
     * Every code of -900 or lower is a server error, so -993 is both a server error and its own
     * case.
     */
    public boolean isServerError(){
        return res_code <= -900;
    }

    public HttpData<T> setMsg(T msg) {
        this.msg = msg;
        return this;
    }

    public HttpData<T> setResCode(int resCode) {
        this.res_code = resCode;
        return this;
    }
}
