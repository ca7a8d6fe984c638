/*
 * Builds the tools tab, whose entries each open a calendar tool or schedule screen and report a
 * short analytics action string. The layout is inflated once in onCreateView, and
 * bindClickListeners routes every tappable view to the single onClick handler. onClick maps each
 * view id to an action string and, for most entries, an Intent that is started after the switch.
 * onResume re-tints the host's tab colour and reports an event each time the tab comes back.
 */
package com.nd.yuanweather.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.calendar.util.CommonUtils;
import com.nd.calendar.util.LunarCalendarUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;
import com.nd.yuanweather.activity.base.BaseMainThemeFragment;
import com.nd.yuanweather.activity.calendar.AddScheduleAty;
import com.nd.yuanweather.activity.calendar.SearchScheduleAty;
import com.nd.yuanweather.activity.tools.UICalendarHuLiMoreInfoAty;
import com.nd.yuanweather.activity.tools.UIGregorianLunarSwitchAty;
import com.nd.yuanweather.activity.tools.UIHolidayQueryAty;
import com.nd.yuanweather.activity.tools.UIWeddingDayMoreInfoAty;

public class ToolFragment extends BaseMainThemeFragment implements View.OnClickListener {
    @Override
    protected void setupViews() {
        // The base setup must run first because titleView and headerView are read right after it;
        // this tab hides the header action button.
        super.setupViews();

        titleView.setText(R.string.tab_tools);
        headerView.findViewById(R.id.header_action).setVisibility(View.GONE);
    }

    /**
     * No data is loaded here, because all content comes from the static layout wired in
     * onCreateView.
     */
    @Override
    protected void onLoadData() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreations. A reused view may still be attached to
        // its old parent and must then be detached first, or the framework refuses to add it again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_tools, null);
            bindClickListeners();
            // The badge is checked only on first inflation, so installing or removing the app
            // while the cached view is alive does not change it.
            updateBirthdayBadge();
        } else {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

    // The badge stays visible while the birthday reminder app is not installed
    private void updateBirthdayBadge() {
        if (!CommonUtils.isPackageInstalled(context, "com.nd.birthday.reminder.main")) {
            findView(R.id.image_birthday).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.image_birthday).setVisibility(View.GONE);
        }
    }

    /**
     * Each tool has a whole row view and a smaller button, image or text inside it, and both are
     * routed to onClick, where they share one case.
     */
    private void bindClickListeners() {
        findView(R.id.view_alm_tools).setOnClickListener(this);
        findView(R.id.view_wed).setOnClickListener(this);
        findView(R.id.view_cvt).setOnClickListener(this);
        findView(R.id.txt_alm_cnt).setOnClickListener(this);
        findView(R.id.image_cvt).setOnClickListener(this);
        findView(R.id.image_wed).setOnClickListener(this);
        findView(R.id.view_hol).setOnClickListener(this);
        findView(R.id.view_birthday).setOnClickListener(this);
        findView(R.id.view_search_schedule).setOnClickListener(this);
        findView(R.id.image_hol).setOnClickListener(this);
        findView(R.id.btn_birthday).setOnClickListener(this);
        findView(R.id.btn_search_schedule).setOnClickListener(this);
        findView(R.id.view_add_schedule).setOnClickListener(this);
        findView(R.id.btn_add_schedule).setOnClickListener(this);

        // Html.fromHtml renders the markup kept in the string resource, so the hint can carry
        // formatting.
        String hint = context.getString(R.string.tools_calendar_hint);
        ((TextView) findView(R.id.txt_cld_hint)).setText(Html.fromHtml(hint));
    }

    @Override
    public void onClick(View view) {
        // Both stay null unless a case sets them; only cases that set intent are started by the
        // common code after the switch.
        Intent intent = null;
        String action = null;
        switch (view.getId()) {
        case R.id.btn_birthday:
        case R.id.view_birthday:
            // The birthday entry launches through UpdateHelper rather than an Intent, so intent
            // stays null here.
            UpdateHelper.launchBirthdayApp(context);
            action = "sc_btd";
            break;
        case R.id.btn_search_schedule:
        case R.id.view_search_schedule:
            intent = new Intent(context, SearchScheduleAty.class);
            action = "sc_lst";
            break;
        case R.id.btn_add_schedule:
        case R.id.view_add_schedule: {
            // This case starts its own activity so it can attach today's date as an extra,
            // formatted as a four-digit year and two-digit month and day joined by hyphens; intent
            // stays null, so it is not started twice.
            Intent addIntent = new Intent(context, AddScheduleAty.class);
            addIntent.putExtra("date", LunarCalendarUtil.today().getDateTime("%04d-%02d-%02d"));
            context.startActivity(addIntent);
            action = "sc_new";
            break;
        }
        case R.id.txt_alm_cnt:
        case R.id.view_alm_tools:
            intent = new Intent(context, UICalendarHuLiMoreInfoAty.class);
            action = "sa_alm";
            break;
        case R.id.view_wed:
        case R.id.image_wed:
            intent = new Intent(context, UIWeddingDayMoreInfoAty.class);
            action = "sa_wed";
            break;
        case R.id.view_cvt:
        case R.id.image_cvt:
            intent = new Intent(context, UIGregorianLunarSwitchAty.class);
            action = "sc_trn";
            break;
        case R.id.view_hol:
        case R.id.image_hol:
            intent = new Intent(context, UIHolidayQueryAty.class);
            action = "sc_hol";
            break;
        default:
            break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
        // This runs for every click, so an id that matches no case reports a null action.
        reportActionEvent(action);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The host's tint is reset on each resume so that this tab's colour applies again after
        // another tab has changed it.
        host.setTintColor(getResources().getColor(R.color.tabtext_calendar));
        reportEventB("luck");
    }
}
