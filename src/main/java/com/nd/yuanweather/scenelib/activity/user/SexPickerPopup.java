/*
 * Popup for choosing the user's sex on the detail screen. Each option writes a code into the
 * activity's userInfo.sex, updates sexText's label and left icon, then closes the popup; the codes
 * are 0 for private, 1 for male and 2 for female. The cancel button and taps on the root view fall
 * to the default branch and only dismiss, leaving userInfo unchanged.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.view.View;
import android.widget.PopupWindow;

import com.nd.yuanweather.R;

class SexPickerPopup extends PopupWindow implements View.OnClickListener {

    final UserDetailInfoActivity activity;

    SexPickerPopup(UserDetailInfoActivity userDetailInfoActivity) {
        super(userDetailInfoActivity.activity);
        activity = userDetailInfoActivity;
        View view = userDetailInfoActivity.activity.getLayoutInflater().inflate(R.layout.init_sex_picker_popup, null);
        setContentView(view);
        view.findViewById(R.id.sex_private).setOnClickListener(this);
        view.findViewById(R.id.sex_male).setOnClickListener(this);
        view.findViewById(R.id.sex_female).setOnClickListener(this);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        // Registering the root view lets a tap on the popup's background close it through the
        // default branch.
        view.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_private:
                activity.userInfo.sex = 0;
                // Passing all zeros clears a male or female icon left from an earlier choice.
                activity.sexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                activity.sexText.setText(R.string.sex_private);
                dismiss();
                break;

            case R.id.sex_male:
                activity.userInfo.sex = 1;
                activity.sexText.setText(R.string.sex_male);
                activity.sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.male, 0, 0, 0);
                dismiss();
                break;

            case R.id.sex_female:
                activity.userInfo.sex = 2;
                activity.sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.female, 0, 0, 0);
                activity.sexText.setText(R.string.sex_female);
                dismiss();
                break;

            default:
                dismiss();
                break;
        }
    }
}
