/*
 * A background thread that writes a widget skin config to a file through SkinLoader.saveConfig. It
 * then deletes files in the same folder whose names differ only in the number between an
 * underscore and a dot.
 */
package com.nd.yuanweather.appwidget.weather.skin;

import android.text.TextUtils;

import java.io.File;

class SkinConfigSaveThread extends Thread {
    final SkinLoader loader;
    final WidgetSkinConfig config;
    final File file;
 SkinConfigSaveThread(SkinLoader skinloader, WidgetSkinConfig widgetskinconfig, File file) {
    super();
 this.loader = skinloader;
  this.config = widgetskinconfig;
 this.file = file;
 }

 @Override
 public void run() {
  try {
       SkinLoader.saveConfig(config, file);
        /**查找同名但编号不同的配置文件，并删除之*/
         String regStr = file.getName();
         // This turns the file name into a pattern; for example, "skin_12.xml" becomes
         // skin_\d+(?<!12)\.xml, which matches "skin_3.xml" but not the saved file.
         regStr = regStr.replaceFirst("_(\\d+)\\.", "_\\\\d+(?<!$1)\\\\.");
          final File[] files = file.getParentFile().listFiles();
           for (File fl : files) {
           String name = fl.getName();
          if (!TextUtils.isEmpty(name) && name.matches(regStr)) {
            fl.delete();
        }
        }}catch (Exception e) {
         e.printStackTrace();
  }
 }}
