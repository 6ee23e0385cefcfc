/*
 * Stand-in for the Baidu Map SDK's OverlayOptions (com.baidu.mapapi.map), which Maven Central doesn't serve.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** The overlay that BaiduMap.addOverlay keeps for these options. */
	abstract Overlay createOverlay();
}
