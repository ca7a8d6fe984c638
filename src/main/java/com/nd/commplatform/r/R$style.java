package com.nd.commplatform.r;

/**
 * Style ids. Like the layout ids, these are non-final and start at 0, so readers always see the
 * currently assigned value.
 */
public final class R$style
{
  public static int nd_button_margin_style;
  public static int nd_check_version_style;
  public static int nd_goods_item_style;
  public static int nd_margin_style_20;
  public static int nd_option_edittext_style;
  public static int nd_option_item_margin_style;
  public static int nd_option_item_padding_style;
  public static int nd_option_margin_padding_style;
  public static int nd_option_margin_style;
  public static int nd_option_textview_style;
  public static int nd_photo_margin_style;
  public static int nd_text_margin_style_25;
  public static int nd_textview_0;
  public static int nd_textview_1;
  public static int nd_textview_2;
  public static int nd_textview_3;
  public static int nd_textview_4;
  public static int nd_textview_5;
}
