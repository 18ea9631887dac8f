package com.lanletix.tinyhour.model.entity;

/**
 * The server's reply envelope: code, msg and data. getJsonData is the payload as JSON text,
 * getData the payload when it is a single value.
 */
public class BaseEntity {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private String data;
    private transient String jsonData;

    public BaseEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }
}
