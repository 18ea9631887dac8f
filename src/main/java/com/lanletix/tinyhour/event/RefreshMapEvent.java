package com.lanletix.tinyhour.event;

/**
 * <dl>
 * <dt>RefreshMapEvent</dt>
 * <dd>Description: 地图刷新事件</dd>
 * </dl>
 */

public class RefreshMapEvent {
}
