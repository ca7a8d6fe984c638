/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nd.yuanweather.scenelib.activity;

class SceneLikeListAty$1 {
}
