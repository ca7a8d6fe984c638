package com.nd.android.u.commonWidget;

import android.view.View;

import com.nd.android.im.message.dialog.item.ItemActionDialog;

class ChatListItemView_Audio_Common$1
  implements View.OnLongClickListener
{
  final ChatListItemView_Audio_Common itemView;

  ChatListItemView_Audio_Common$1(ChatListItemView_Audio_Common itemView){
    this.itemView = itemView;
  }

  /**
   * Returns true, so the long press is reported as consumed. The text row's listener returns
   * true as well.
   */
  public boolean onLongClick(View paramView){
    ItemActionDialog.getInstance().showDialog(this.itemView.context, this.itemView.item);
    return true;
  }
}
