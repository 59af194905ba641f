/*
 * Stand-in for the platform's resource manager. No translations ship, so the text is given back
 * as written.
 */
package kd.bos.dataentity.resource;

/**
 * 多语言资源（替身）
 */
public final class ResManager {

    private ResManager() {
    }

    /**
     * 取多语言文本，替身直接返回原文
     */
    public static String loadKDString(String text, String resourceId, String module) {
        return text;
    }
}
