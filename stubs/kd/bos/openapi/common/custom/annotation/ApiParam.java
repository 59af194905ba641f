/*
 * Stand-in for the platform's OpenAPI parameter annotation, describing a method parameter or a
 * DTO field. The stand-in host only reads the parameter names, not this annotation.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 接口参数说明（替身）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER, ElementType.FIELD})
public @interface ApiParam {

    /** 参数说明 */
    String value();

    boolean required() default false;
}
