/*
 * The project's micro-service registration: maps a service name to its implementation class,
 * which the platform's dispatch creates and calls.
 */
package kd.scm.pssc.mservice;

import java.util.HashMap;
import java.util.Map;

/**
 * 微服务注册
 */
public final class ServiceFactory {

    private static final Map<String, String> SERVICE_MAP = new HashMap<String, String>(4);

    static {
        SERVICE_MAP.put("IReqApplyQueryService", ReqApplyQueryServiceImpl.class.getName());
    }

    private ServiceFactory() {
    }

    /**
     * 按服务名取实现类全名，未注册时返回 null
     */
    public static String getServiceImplClassName(String serviceName) {
        return SERVICE_MAP.get(serviceName);
    }
}
