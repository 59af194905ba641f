/*
 * Stand-in for the platform's OpenAPI result envelope: status, errorCode, message and data, as
 * the stand-in host writes them back as JSON.
 */
package kd.bos.openapi.common.result;

/**
 * OpenAPI 接口返回结果（替身）
 */
public class CustomApiResult<T> {

    private boolean status;
    private String errorCode;
    private String message;
    private T data;

    /**
     * 成功结果
     */
    public static <T> CustomApiResult<T> success(T data) {
        CustomApiResult<T> result = new CustomApiResult<T>();
        result.status = true;
        result.errorCode = "0";
        result.data = data;
        return result;
    }

    /**
     * 失败结果
     */
    public static <T> CustomApiResult<T> fail(String errorCode, String message) {
        CustomApiResult<T> result = new CustomApiResult<T>();
        result.errorCode = errorCode;
        result.message = message;
        return result;
    }

    public boolean getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
