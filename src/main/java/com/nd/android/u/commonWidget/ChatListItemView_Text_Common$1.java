package com.nd.android.u.commonWidget;

import android.view.View;

import com.nd.android.im.message.dialog.item.ItemActionDialog;

class ChatListItemView_Text_Common$1
  implements View.OnLongClickListener
{
  final ChatListItemView_Text_Common itemView;

  ChatListItemView_Text_Common$1(ChatListItemView_Text_Common itemView){
    this.itemView = itemView;
  }

  /**
   * Returns true, so the long press counts as consumed.
   */
  public boolean onLongClick(View paramView){
    ItemActionDialog.getInstance().showDialog(this.itemView.context, this.itemView.item);
    return true;
  }
}
