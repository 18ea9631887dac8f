/*
 * Holds PAGE_COUNT, which is static but not final, so any code may reassign it for every later
 * reader.
 */
package com.lanletix.tinyhour.api.config;

public class RequestConfig {

    // 分页每页加载的数量
    public static int PAGE_COUNT = 20;

}
