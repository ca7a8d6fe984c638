/*
 * Integer codes for the scene switch: 0 off, 1 on.
 */
package com.nd.yuanweather.scenelib.state;

/**
 * 场景的开关的状态
 * 
 */
public class SceneState {
	public static int stateOff = 0; // 场景开关状态关闭
	public static int stateOn = 1; // 场景开关状态开启
}
