/*
 * Stand-in for the platform's OpenAPI response description annotation, placed on the type
 * argument of a CustomApiResult return type.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口返回数据说明（替身）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE_USE)
public @interface ApiResponseBody {

    /** 返回数据说明 */
    String value();
}
