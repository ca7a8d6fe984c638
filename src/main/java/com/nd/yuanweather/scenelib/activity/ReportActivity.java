/*
 * Report screen for a scene post passed as the serializable extra SCENE. The user picks one of
 * eight reason buttons, writes a description, and the commit menu item starts ReportSendTask. The
 * buttons are handled by hand as a single-choice group with the first one preselected. A layout
 * listener scrolls the form when the soft keyboard takes up space.
 */
package com.nd.yuanweather.scenelib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.scenelib.model.ScenePost;

public class ReportActivity extends BaseSettingActivity implements View.OnClickListener {
    /**
     * The eight reason buttons, rb_a to rb_h in order; the loops in onCreate and onClick rely on
     * this length of 8.
     */
    private RadioButton[] rbtn;
    EditText ed;
    /**
     * Text of the checked button; it starts as the first button's text, so it is already set when
     * onCreate ends.
     */
    String  selectReason;
    ScenePost scene;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_layout);
        ed = (EditText)findViewById(R.id.report_edit);
        scene = (ScenePost)getIntent().getSerializableExtra("SCENE");
        rbtn = new RadioButton[8];
        rbtn[0] = (RadioButton)findViewById(R.id.rb_a);
        rbtn[1] = (RadioButton)findViewById(R.id.rb_b);
        rbtn[2] = (RadioButton)findViewById(R.id.rb_c);
        rbtn[3] = (RadioButton)findViewById(R.id.rb_d);
        rbtn[4] = (RadioButton)findViewById(R.id.rb_e);
        rbtn[5] = (RadioButton)findViewById(R.id.rb_f);
        rbtn[6] = (RadioButton)findViewById(R.id.rb_g);
        rbtn[7] = (RadioButton)findViewById(R.id.rb_h);
        for (int i = 0; i < rbtn.length; i++) {
            rbtn[i].setOnClickListener(this);
        }
        rbtn[0].setChecked(true);
        selectReason = rbtn[0].getText().toString();
        final View rootView = findViewById(R.id.report);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The keyboard counts as shown when the root view is more than 100 pixels
                        // taller than this layout.
                        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                        if (heightDiff > 100) {
                            // 软键盘已经弹出
                            View banner = findViewById(R.id.banner);
                            View sv = findViewById(R.id.reportScroll);
                            // Scrolls the form by the amount the banner is taller than the scroll
                            // view, never by a negative amount. For example, a banner of 600 and a
                            // scroll view of 400 scroll to y 200, while a taller scroll view stays
                            // at 0.
                            int offset = banner.getMeasuredHeight() - sv.getHeight();
                            if(offset < 0){
                                offset = 0;
                            }
                            sv.scrollTo(0, offset);
                        }

                    }
                });
        reportEventE("ReportActivity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rb_a:
        case R.id.rb_b:
        case R.id.rb_c:
        case R.id.rb_d:
        case R.id.rb_e:
        case R.id.rb_f:
        case R.id.rb_g:
        case R.id.rb_h:
            // Unchecks all eight buttons and then checks the clicked one, so exactly one stays
            // checked and its text becomes the reason.
            RadioButton temp = (RadioButton)v;
            selectReason = temp.getText().toString();
            for (int i = 0; i < 8; i++) {
                rbtn[i].setChecked(false);
            }
            temp.setChecked(true);
        }
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSherlock().getMenuInflater().inflate(R.menu.report_menu, menu);
        return true;
    }
    

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case R.id.report_commit_id:
            // Checks run in order (reason, network, description), and only the first failing one
            // shows a toast.
            if (TextUtils.isEmpty(selectReason)) {
                Toast.makeText(activity, R.string.choose_some_reason, Toast.LENGTH_LONG).show();
            } else if (!HttpUtil.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.network_unavailableting, Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(ed.getText().toString().trim())) {
                Toast.makeText(this, R.string.describe_more, Toast.LENGTH_SHORT).show();
            } else {
                // The screen closes before the task starts, and without a scene no report is sent
                // at all.
                finish();
                if (scene != null) {
                    new ReportSendTask(this).execute();
                }

            }
            break;
        default:
            return super.onOptionsItemSelected(item);
        }
        // Returns true to mark the commit item as handled.
        return true;
    }
    
}
