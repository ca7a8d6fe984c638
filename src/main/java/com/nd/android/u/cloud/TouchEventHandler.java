package com.nd.android.u.cloud;

import android.os.Handler;

/**
 * Carries the id of the press that posted the delayed long-press check.
 */
class TouchEventHandler extends Handler {
 /**触摸事件的 ID*/
 private int touchId;
 
 final TouchGestureHandler owner;
 
 TouchEventHandler(TouchGestureHandler value ) {
     super();     
	 owner = value;
 }
 
 /**
  * 设定触摸事件 ID
  * 
  * @param id 触摸事件的 ID
  *
  */
 public void setTouchId(int id) {
     touchId = id;
 }
 
 /**
  * @param id 触摸事件的 ID
  * @return true : 触摸事件已过期
  *
  */
 public boolean isStaleTouch(int id) {
	 // Stale when the current id differs from the id set at posting.
	 boolean ret = (touchId != id);
  return ret;
 }
}
