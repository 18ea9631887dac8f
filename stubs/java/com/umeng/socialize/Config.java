/*
 * Stand-in for the Umeng share/sign-in SDK (an outside sign-in and share service, not served):
 * no platform is reachable, so every sign-in and share is reported to its listener as an error.
 */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
