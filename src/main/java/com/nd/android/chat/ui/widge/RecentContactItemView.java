package com.nd.android.chat.ui.widge;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.u.apprecord.manager.AppRecordManager;
import com.nd.android.u.chat.R;
import com.nd.android.chat.message.ChatTypeUtils;
import com.nd.android.chat.message.request.base.RecentContact;
import com.nd.android.u.f.event.GroupEventLogger;
import com.nd.android.chat.message.sync.RecentContactList;
import com.nd.android.u.ui.activity.recent_contact.RecentContactListFragment;
import com.nd.android.chat.util.DateTextFormatter;

import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * List row for one recent contact. bind() may be called again on the same view for another
 * contact, so each field it shows is set or cleared there.
 */
public class RecentContactItemView extends FrameLayout {

    public RecentContact contact;

    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private TextView locationText;
    private ImageView avatar;
    private TextView unreadCount;
    private ImageView authIcon;
    private ImageView sendFailIcon;
    private ImageView sexIcon;
    private AppRecordManager locationManager;
    private Button delButton;//del

    public RecentContactItemView(Context context) {
        super(context);
        init();
    }

    public RecentContactItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.recent_contact_item, this);
        avatar = (ImageView) findViewById(R.id.pic);
        unreadCount = (TextView) findViewById(R.id.msg_unread_count);
        timeText = (TextView) findViewById(R.id.latest_msg_time);
        titleText = (TextView) findViewById(R.id.msg_title);
        sendFailIcon = (ImageView) findViewById(R.id.send_msg_failed);
        contentText = (TextView) findViewById(R.id.msg_content);
        authIcon = (ImageView) findViewById(R.id.auth_recent);
        delButton = (Button) findViewById(R.id.del);
        sexIcon = (ImageView) findViewById(R.id.msg_sex);
        locationText = (TextView) findViewById(R.id.msg_location);
        locationManager = AppRecordManager.getInstance();
    }

    /**
     * Time and preview text are written only when isUnreadState is true. Otherwise only the unread
     * badge is hidden and those texts are left as they are.
     */
    public void bind(final Context context, final RecentContact contact, boolean isUnreadState, boolean isDelButtonVisible) {
        this.contact = contact;

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(avatar);

        contact.loadAvatar(avatar);

        authIcon.setVisibility(GONE);

        titleText.setText(contact.getTitle(context));
        Object obj = locationManager.getUserField(contact.getLongId(), 2);
        if (obj instanceof Integer) {
            int sex = (Integer) obj;
            setSexIcon(sex);
        }


        // Cleared first so a rebound row never keeps the previous contact's distance when this one
        // has none or the lookup returns empty.
        locationText.setText("");
        if (contact.location != null) {
            // location must split on ':' into exactly two parts. "a:b:c" gives 3 and "a:" gives 1
            // (trailing empty parts are dropped), and both show no distance.
            String[] str = contact.location.split(":");
            if (str != null && str.length == 2) {
                String recordStr = locationManager.getRecordText(str[0], str[1]);
                if (!TextUtils.isEmpty(recordStr)) {
                    String locationTxt = context.getString(R.string.chat_distance, recordStr);
                    // Text holding a closing tag "</" is rendered as HTML; anything else is shown
                    // literally.
                    if(locationTxt.contains("</")){
                        locationText.setText(Html.fromHtml(locationTxt));
                    }else{
                        locationText.setText(locationTxt);
                    }

                }
            }
        }

        if (isUnreadState) {
            unreadCount.setVisibility(View.VISIBLE);
            setUnreadCount(contact.getUnreadCount());
            timeText.setText(DateTextFormatter.formatTimestamp(contact.getTime(), true));
            contentText.setText(contact.getDisplayText());
        } else {
            unreadCount.setVisibility(View.GONE);
        }

        // The done states (0, 7, -1: sent, received) show no icon, the failed ones (2, 4, 8: as the chat's
        // rows show them) the failure icon; a state matching neither gets the sending icon.
        int state = contact.getLastState();
        boolean hasIcon = false;
        if (ChatTypeUtils.isGroupType(state)) {
            hasIcon = false;
        } else if (ChatTypeUtils.isPrivateType(state)) {
            sendFailIcon.setImageResource(R.drawable.send_msg_failed);
            hasIcon = true;
        } else {
            sendFailIcon.setImageResource(R.drawable.sending_msg);
            hasIcon = true;
        }
        sendFailIcon.setVisibility(hasIcon ? VISIBLE : GONE);

        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                contact.open(context);
            }
        });

        // Hiding the button also clears the shared HAS_DEL_BTN_ITEM_ID, but only if the button was
        // visible.
        setDelButtonVisible(isDelButtonVisible);
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setDelButtonVisible(false);
                RecentContactList.INSTANCE.removeItem(contact);
                EventBus.getDefault().post(new GroupEventLogger());
            }
        });
    }

    /**
     * Zero or below hides the badge. 1 to 99 is shown as is, and anything above is capped, e.g.
     * 150 shows "99+".
     */
    private void setUnreadCount(int count) {
        if (count > 0) {
            unreadCount.setVisibility(View.VISIBLE);
            String txt;
            if (count > 99) {
                Object[] objects = {99};
                txt = String.format(Locale.getDefault(),"%d+", objects);
            } else
                txt = String.valueOf(count);
            unreadCount.setText(txt);
        } else
            unreadCount.setVisibility(View.GONE);
    }

    /**
     * Acts only on a real change. The delete button and the time text take turns: showing the
     * button makes the time INVISIBLE, so it keeps its space.
     */
    private void setDelButtonVisible(boolean isVisible) {

        int vi = delButton.getVisibility();
        if (isVisible) {
            if (vi != VISIBLE) {
                delButton.setVisibility(VISIBLE);
                timeText.setVisibility(INVISIBLE);
            }
        } else {
            if (vi == VISIBLE) {
                RecentContactListFragment.HAS_DEL_BTN_ITEM_ID = "";
                delButton.setVisibility(GONE);
                timeText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * appId 1 renames the row and the bound contact. appId 2 reads txt as a sex code, and
     * Integer.valueOf throws NumberFormatException on non-numeric text. Other ids are ignored.
     */
    public void updateExtra(String txt, int appId) {
        if (appId == 1) {
            titleText.setText(txt);
            contact.name = txt;
        } else if (appId == 2) {
            int sex = Integer.valueOf(txt);
            setSexIcon(sex);
        }
    }


    /**
     * 1 shows the man icon, 2 the woman icon, and any other value hides the icon.
     */
    private void setSexIcon(int sex) {
        if (sex == 1) {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.im_man);
        } else if (sex == 2) {
            sexIcon.setVisibility(VISIBLE);
            sexIcon.setImageResource(R.drawable.im_woman);
        } else {// 其他
            sexIcon.setVisibility(GONE);
        }
    }
}
