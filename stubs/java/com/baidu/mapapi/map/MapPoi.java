/*
 * Stand-in for the Baidu Map SDK's MapPoi (com.baidu.mapapi.map), which Maven Central doesn't serve: a named place
 * tapped on the map. The stand-in draws no places, so none is ever tapped.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
