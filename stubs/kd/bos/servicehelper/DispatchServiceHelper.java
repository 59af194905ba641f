/*
 * Stand-in for the platform's micro-service dispatch. It finds the registration that the calling
 * project ships for appId and cloudId, the class kd.<appId>.<cloudId>.mservice.ServiceFactory,
 * whose static getServiceImplClassName maps a service name to its implementation class. It makes
 * that implementation and calls the method of the given name and argument count by reflection.
 */
package kd.bos.servicehelper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 微服务调用（替身）
 */
public final class DispatchServiceHelper {

    private DispatchServiceHelper() {
    }

    /**
     * 调用业务微服务方法，返回其结果
     */
    public static Object invokeBizService(String appId, String cloudId, String serviceName, String methodName,
                                          Object... args) throws Exception {
        Class<?> factory = Class.forName("kd." + appId + "." + cloudId + ".mservice.ServiceFactory");
        String implName = (String) factory.getMethod("getServiceImplClassName", String.class)
                .invoke(null, serviceName);
        if (implName == null) {
            throw new IllegalArgumentException("no service registered as " + serviceName);
        }
        Object service = Class.forName(implName).getDeclaredConstructor().newInstance();
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(serviceName + "." + methodName);
    }
}
