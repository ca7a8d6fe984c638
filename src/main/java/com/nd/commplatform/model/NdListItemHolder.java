package com.nd.commplatform.model;

/**
 * This is the holder of ListItem, it will act as Tag
 */
public class NdListItemHolder {

    /**
     * Rows whose holder is unchecked do not forward clicks to onItemClicked.
     */
    private boolean checked = false;

    /**
     * This is the row index in the list. It is used to look up the item on click and to pick the
     * alternating background.
     */
    private int position = 0;

    public int getPosition() {

        return position;
    }

    public void setPosition(int position) {

        this.position = position;
    }

    public boolean isChecked() {

        return checked;
    }

    public void setChecked(boolean checked) {

        this.checked = checked;
    }
}
