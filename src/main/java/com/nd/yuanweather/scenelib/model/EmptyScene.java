/*
 * Class with no fields or methods; only its type carries meaning.
 */
package com.nd.yuanweather.scenelib.model;

public class EmptyScene {
}
