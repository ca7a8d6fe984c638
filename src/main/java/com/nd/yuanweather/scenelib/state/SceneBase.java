package com.nd.yuanweather.scenelib.state;

/**
 * 云场景数据基类
 */
public class SceneBase {
}
