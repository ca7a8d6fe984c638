// Stand-in for the Cordova (2.x) plugin type named by CordovaInterface.
package org.apache.cordova.api;

public interface IPlugin {
}
