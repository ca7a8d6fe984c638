/*
 * Lets the user edit a signature, with a live counter out of 70, and save it to the server through
 * UserApi. Saving runs the update on a TaskExecutor scheduler and delivers the result on the main
 * thread. On success the screen closes and a NameHolder with the new text is posted on EventBus. A
 * ResponseException makes the user switch account and then runs the whole save again. An overlay
 * covers the screen from the start of a save until it ends, and the pending subscription is
 * dropped when the activity is destroyed.
 */
package com.nd.yuanweather.scenelib.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.ralrazo.error.DataException;
import com.ralrazo.error.NetworkException;
import com.ralrazo.error.ResponseException;
import com.nd.calendar.util.HttpUtil;
import com.nd.yuanweather.R;
import com.nd.yuanweather.activity.LoadingListener;
import com.nd.yuanweather.activity.base.BaseSettingActivity;
import com.nd.yuanweather.business.AccountManager;
import com.nd.yuanweather.business.LoginCallback;
import com.nd.yuanweather.business.WeatherBackgroundManager;
import com.nd.yuanweather.business.data.UserApi;
import com.nd.yuanweather.task.TaskExecutor;
import com.nd.yuanweather.event.NameHolder;

import de.greenrobot.event.EventBus;

public class EditSignActivity extends BaseSettingActivity implements TextWatcher, LoadingListener
{

    EditText signEdit;
    private TextView countView;
    UserApi userSettings;
    private Subscription saveSubscription;
    /**
     * The sign extra must not be null, because onCreate reads its length without checking it.
     */
    public static void launch(Context context, String sign)
    {
        Intent intent = new Intent(context, EditSignActivity.class);
        intent.putExtra("sign", sign);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sign_layout);
        signEdit = (EditText)findViewById(R.id.sign_edit);
        countView = (TextView)findViewById(R.id.sign_count_text);
        // The watcher is added before setText so the counter already shows the initial text; for
        // example, a 12-character signature shows 12/70.
        signEdit.addTextChangedListener(this);
        Intent intent = getIntent();
        String sign = intent.getStringExtra("sign");
        signEdit.setText(sign);
        // The cursor is moved to the end only for text of 70 characters or fewer; longer text
        // keeps the default selection.
        if(sign.length() <= 70)
        {
            signEdit.setSelection(sign.length());
        }
        userSettings = WeatherBackgroundManager.getInstance(activity).getUserApi();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getSherlock().getMenuInflater().inflate(R.menu.edit_sign, menu);
        return true;
    }

    @Override
    protected void initCustomActionBar()
    {
        super.initCustomActionBar();
        menuTextView.setTextColor(getResources().getColor(R.color.setting_text_color));
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        switch (item.getItemId())
        {
            case R.id.menu_save_sign:
                saveSign();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    final void saveSign()
    {
        // With no network only a toast shows, and no overlay or request is started.
        if (!HttpUtil.isNetworkAvailable(activity))
        {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show();
        }
        else
        {
            attachOverlay(EditSignActivity.this);
            // The subscription is kept so that onDestroy can unsubscribe; a retry after an account
            // switch replaces it with the new save's subscription.
            saveSubscription = Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    AccountManager accountManager = AccountManager.getInstance(EditSignActivity.this.activity);
                    try {
                        // The field is read inside the task, so the text sent is whatever it holds
                        // when the task runs. A false result becomes an error carrying the
                        // update-failed string, which the error handler toasts.
                        if (userSettings.updateSign(accountManager.getUapSid(), signEdit.getText().toString(), accountManager.getCurrentUid())) {
                            subscriber.onNext(null);
                        } else {
                            subscriber.onError(new Throwable(EditSignActivity.this.activity.getString(R.string.update_sign_failed)));
                        }
                    } catch (NetworkException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (DataException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(TaskExecutor.executor()).subscribe(new Action1<Object>() {
                @Override
                public void call(Object o) {
                    // The overlay is removed and the screen finished before the NameHolder event
                    // carries the saved text to its listeners.
                    detachOverlay(EditSignActivity.this);
                    EditSignActivity.this.finish();
                    EventBus.getDefault().post(new NameHolder(signEdit.getText().toString()));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(final Throwable throwable) {
                    // A ResponseException keeps the overlay up while the account is switched. Any
                    // other error, including the update-failed throwable, removes the overlay and
                    // toasts its message.
                    if(throwable instanceof ResponseException)
                    {
                        // Switch account, then retry the save on success
                        AccountManager.getInstance(EditSignActivity.this.activity).switchAccount(EditSignActivity.this.activity,
                                new LoginCallback() {
                                    @Override
                                    public void onLoginResult(int code) {
                                        if (code == AccountManager.successCode) {
                                            saveSign();
                                        } else {
                                            detachOverlay(EditSignActivity.this);
                                            Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                    }
                    else
                    {
                        detachOverlay(EditSignActivity.this);
                        Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onLoadingChanged( boolean isLoading )
    {
        menuTextView.setEnabled(isLoading);
    }

    @Override
    public void beforeTextChanged( CharSequence charSequence, int start, int count, int after )
    {

    }

    @Override
    public void onTextChanged( CharSequence charSequence, int start, int before, int count )
    {

    }

    @Override
    public void afterTextChanged( Editable editable )
    {
        countView.setText(editable.length()+"/70");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // saveSubscription stays null until a save starts, hence the check.
        if(saveSubscription != null)
        {
            saveSubscription.unsubscribe();
        }
    }
}
