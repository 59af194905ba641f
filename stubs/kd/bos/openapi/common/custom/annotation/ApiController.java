/*
 * Stand-in for the platform's OpenAPI controller annotation: marks a class whose methods the
 * host serves under /{value}/.
 */
package kd.bos.openapi.common.custom.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OpenAPI 控制器（替身）
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ApiController {

    /** 路径前缀 */
    String value();

    String desc() default "";
}
