/*
 * Record button controller. When a voice recording finishes, it logs a usage event and sends the
 * recorded file and its duration through the owning BottomFragment's message sender.
 */
package com.nd.android.u.ui.widge.chatfragment;

import android.content.Context;
import android.widget.Button;

import com.common.audio.RecordTouchController;
import com.nd.android.u.apprecord.manager.AppRecordManager;

import java.io.File;

class VoiceRecordButton extends RecordTouchController {
   final BottomFragment fragment;
   
   public VoiceRecordButton(BottomFragment chatcontrol, Context context1, Button button1) {
      super(context1, button1);
      fragment = chatcontrol;
   }
   
   protected void onRecordComplete(String filePath, int duration) {
         AppRecordManager.getInstance().put("pm", "s_snd");
         fragment.messageSender.save(3, null, new File(filePath), duration);
      }
}
