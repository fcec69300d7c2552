// Stand-in for the Baidu overlay options (a renderer's input).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
