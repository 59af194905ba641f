/*
 * Stand-in for the platform's OpenAPI server, doing only its part for this module: it serves
 * the @ApiPostMapping methods of the controller classes named on the command line at
 * POST /{ApiController value}/{ApiPostMapping value}, binds each method parameter by name from
 * the JSON body into the parameter's declared type (absent gives null), calls a new controller
 * instance and writes the result back as JSON. The port is the system property openapi.port,
 * default 8080. An unknown path answers 404 and a body that does not bind answers 400.
 */
package kd.bos.openapi.host;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import kd.bos.openapi.common.custom.annotation.ApiController;
import kd.bos.openapi.common.custom.annotation.ApiPostMapping;

/**
 * OpenAPI 服务宿主（替身）
 */
public final class OpenApiHost {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setDateFormat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

    private OpenApiHost() {
    }

    /**
     * 启动服务，参数为控制器类全名
     */
    public static void main(String[] args) throws Exception {
        Map<String, Method> routes = new HashMap<String, Method>(16);
        for (String className : args) {
            Class<?> controller = Class.forName(className);
            String prefix = controller.getAnnotation(ApiController.class).value();
            for (Method method : controller.getMethods()) {
                ApiPostMapping mapping = method.getAnnotation(ApiPostMapping.class);
                if (mapping != null) {
                    routes.put("/" + prefix + "/" + mapping.value(), method);
                }
            }
        }
        int port = Integer.parseInt(System.getProperty("openapi.port", "8080"));
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> serve(exchange, routes));
        server.start();
        System.out.println("OpenAPI host on port " + port + ", serving " + routes.keySet());
    }

    private static void serve(HttpExchange exchange, Map<String, Method> routes) throws IOException {
        Method method = routes.get(exchange.getRequestURI().getPath());
        if (method == null || !"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 404, "{\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object[] args;
        try {
            JsonNode body = MAPPER.readTree(exchange.getRequestBody());
            Parameter[] params = method.getParameters();
            args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                JsonNode node = body == null ? null : body.get(params[i].getName());
                args[i] = node == null || node.isNull() ? null
                        : MAPPER.convertValue(node, MAPPER.constructType(params[i].getParameterizedType()));
            }
        } catch (IOException | IllegalArgumentException e) {
            reply(exchange, 400, MAPPER.writeValueAsBytes(Collections.singletonMap("message",
                    "bad request body: " + e.getMessage())));
            return;
        }
        try {
            Object result = method.invoke(method.getDeclaringClass().getDeclaredConstructor().newInstance(), args);
            reply(exchange, 200, MAPPER.writeValueAsBytes(result));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            reply(exchange, 500, "{\"message\":\"internal error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
