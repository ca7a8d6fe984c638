package com.nd.yuanweather.scenelib.model;

/**
 * 所有Model的基类
 * 
 */
public class BaseModel {
}
