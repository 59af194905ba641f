/*
 * Stand-in for the platform's OpenAPI POST mapping annotation: the host serves the method at
 * POST /{controller value}/{value}.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * POST 接口映射（替身）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiPostMapping {

    /** 接口路径 */
    String value();

    String desc() default "";
}
