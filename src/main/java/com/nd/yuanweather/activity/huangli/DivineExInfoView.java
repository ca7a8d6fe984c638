/*
 * Fills two text views, tv_name and tv_detail, from one of three result objects chosen by a type
 * code. onFinishInflate must find both views before bindResult is used. Each binder builds the
 * name from person.xing + person.ming, pads names shorter than three characters with a full-width
 * space, and sets or clears the gender icons on the right.
 */
package com.nd.yuanweather.activity.huangli;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DivineMeiHuaEx;
import com.ralrazo.CommData.DivineNameMatchEx;
import com.ralrazo.CommData.DivineNameTestEx;
import com.ralrazo.CommData.DivinePersonInfo;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.UpdateHelper;

public class DivineExInfoView extends LinearLayout {

    TextView nameView, detailView;

    public DivineExInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must be present in the inflated layout, or the binders dereference null.
        nameView = (TextView) findViewById(R.id.tv_name);
        detailView = (TextView) findViewById(R.id.tv_detail);
    }

    public void bindResult(int type, Object result) {
        // 1 binds a name test, 2 a name match and 3 a MeiHua result. Any other code leaves the
        // views unchanged, and a result of the wrong class throws ClassCastException.
        switch (type) {
            case 1:
                bindNameTest((DivineNameTestEx) result);
                break;
            case 2:
                bindNameMatch((DivineNameMatchEx) result);
                break;
            case 3:
                bindMeiHua((DivineMeiHuaEx) result);
                break;
        }
    }

    private void bindMeiHua(DivineMeiHuaEx divineMeiHuaEx) {
        // 显示名字
        if (divineMeiHuaEx != null) {
            DivinePersonInfo person = divineMeiHuaEx.personInfo;
            if (person != null) {
                String name = person.xing + person.ming;
                // Here the padding goes before the year in the detail line, not after the name.
                String extra = padShortName(name);
                // 拼接姓名
                nameView.setText(name);
                setGenderIcon(nameView, person.sex);

                // 拼接年份
                String year;
                if (person.dateInfo != null) {
                    year = String.valueOf(person.dateInfo.year);
                } else {
                    year = getContext().getString(R.string.unknown);
                }
                if (extra != null) {
                    year = extra + year;
                }
                detailView.setText(year);
                detailView.setTextColor(getResources().getColor(R.color.yuan_grey_2));
            }
        } else {
            nameView.setText(null);
            detailView.setText(null);
        }
        // Only the detail icon is cleared; the gender icon set on the name stays.
        detailView.setCompoundDrawables(null, null, null, null);
    }

    private void bindNameMatch(DivineNameMatchEx divineNameMatchEx) {
        // 显示名字
        String extra = null;
        if (divineNameMatchEx != null) {
            DivinePersonInfo person = divineNameMatchEx.manInfo;
            DivinePersonInfo person2 = divineNameMatchEx.womanInfo;
            if (person != null) {
                String name = person.xing + person.ming;
                // The man's padding is put in front of the woman's name, and the detail takes the
                // name view's colour because it also shows a name.
                extra = padShortName(name);
                // 拼接姓名
                nameView.setText(name);
                setGenderIcon(nameView, person.sex);
            } else {
                nameView.setText(null);
            }
            if (person2 != null) {
                String name = person2.xing + person2.ming;
                if (extra != null) {
                    name = extra + name;
                }
                detailView.setText(name);
                detailView.setTextColor(nameView.getCurrentTextColor());
                setGenderIcon(detailView, person2.sex);
            } else {
                detailView.setText(null);
            }
        } else {
            nameView.setText(null);
            detailView.setText(null);
        }
    }

    private static String padShortName(String name) {
        // U+3000 is the full-width ideographic space. Names of three or more characters get null,
        // which callers treat as no padding.
        return name.length() < 3 ? "\u3000" : null;
    }

    private void bindNameTest(DivineNameTestEx result) {
        if (result != null) {
            DivinePersonInfo person = result.personInfo;
            if (person != null) {
                String name = person.xing + person.ming;
                // 2个字的姓名补全格式
                String extra = padShortName(name);
                // 拼接姓名
                if (extra != null) {
                    name = name + extra;
                }
                nameView.setText(name);

                if (person.dateInfo != null) {
                    // The date from the zero-padded pattern and the hour name from UpdateHelper go
                    // on two lines.
                    String birth = person.dateInfo.getDateTime("%04d-%02d-%02d");
                    String hour = UpdateHelper.getHourName(getContext(), person.dateInfo.hour);
                    detailView.setText(birth + "\n" + hour);
                } else {
                    detailView.setText(R.string.unknown);
                }
                detailView.setTextColor(getResources().getColor(R.color.yuan_grey_2));
            }
        } else {
            nameView.setText(null);
            detailView.setText(null);
        }
        // Both icons are cleared, which removes any left by an earlier name-match binding.
        nameView.setCompoundDrawables(null, null, null, null);
        detailView.setCompoundDrawables(null, null, null, null);
    }

    private static void setGenderIcon(TextView view, String sex) {
        // The icon goes on the right. "男" selects the boy icon, and anything else, null included,
        // selects the girl icon.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                "男".equals(sex) ? R.drawable.ico_boy : R.drawable.ico_girl, 0);
    }

}
