/*
 * Lets a guest user turn the guest account into an official one with an account name and password.
 * The form comes from a portrait or landscape layout, and withId rebuilds it through
 * rebuildLayout, copying tips and typed text into the new views. Tips and the fromControlCenter
 * flag arrive in content message 11006, which sendTipsMessage posts and readContentMessage
 * consumes when the view shows. initContent submits through guestToOfficial. If
 * GuestToOfficialCallback gets -26002, retryGuestLogin logs in again as guest with the stored uin,
 * and GuestLoginRetryCallback resubmits on success or starts a fresh login on failure.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.ContentMessage;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDAutoCompleteHelper;
import com.nd.commplatform.widget.NdFrameInnerContent;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.phone.model.BindPhoneFlow;
import com.nd.commplatform.util.GuestLoginUtil;
import com.nd.commplatform.util.HttpToast;
import com.nd.commplatform.util.NDProcessResult;

public class NDGuestOfficialView extends NdFrameInnerContent {

    protected EditText accountInput;
    protected EditText passwordInput;
    protected CheckBox agreeCheckBox;
    protected TextView agreementText;
    Button registerButton;
    Button loginButton;
    private TextView tipsText;
    private GuestOfficialClickListener clickListener;
    private String tips;
    /**
     * Sets the layout flags in onCreated, hides the left title button and picks where a successful
     * conversion goes; onCreated and onViewCreated use whatever value it holds when they run,
     * while readContentMessage may change it later.
     */
    boolean fromControlCenter;

    public NDGuestOfficialView(Context context) {
        super(context);
    }

    @Override
    protected void onCreated() {

        // The frame's own title bar is hidden; the inflated layouts carry their own left button,
        // wired below.
        titleBarVisible = false;

        returnButtonVisible = true;

        title = null;

        rightButtonVisible = false;

        rightButtonText = null;

        rightButtonListener = null;

        if (this.fromControlCenter) {
            defaultVisible = true;
            wrapInScrollView = true;
        } else {
            defaultVisible = false;
            wrapInScrollView = false;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nd_account_official, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onViewCreated(View view) {
        clickListener = new GuestOfficialClickListener(this);

        // The root of nd_account_official must be a ViewGroup; the orientation-specific form is
        // added into it, filling both directions.
        if (UtilControlView.isPortrait()) {
            ((ViewGroup) view).addView(
                    inflate(getContext(), R.layout.nd_account_official_portrait, null),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        } else {
            ((ViewGroup) view).addView(
                    inflate(getContext(), R.layout.nd_account_official_landscape, null),
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        }

        view.findViewById(R.id.nd_title_bar_button_left).setOnClickListener(new TitleBackClickListener(this));
        // When opened from the control center the left button is set GONE but keeps its listener.
        if (this.fromControlCenter) {
            view.findViewById(R.id.nd_title_bar_button_left).setVisibility(View.GONE);
        }
        tipsText = (TextView) view.findViewById(R.id.nd_tips);

        // find components
        accountInput = (EditText) view.findViewById(R.id.nd_account_register_account);
        NDAutoCompleteHelper.attach(accountInput);

        passwordInput = (EditText) view.findViewById(R.id.nd_account_register_password);

        registerButton = (Button) view.findViewById(R.id.nd_guest_regist);
        registerButton.setOnClickListener(clickListener);

        agreeCheckBox = (CheckBox) view.findViewById(R.id.nd_account_register_is_agree);
        agreeCheckBox.setOnCheckedChangeListener(new GuestAgreementCheckListener(this));

        agreementText = (TextView) view.findViewById(R.id.nd_account_register_agreement);

        String originalString = getContext().getString(R.string.nd_account_register_agreement);
        String matchString = getContext().getString(R.string.nd_account_register_agreement_law);
        // Only the law phrase becomes a clickable span, e.g. start 12 and length 5 give the range
        // 12 to 17; without the phrase the whole text takes the shared click listener.
        if (originalString.indexOf(matchString) >= 0) {
            SpannableString clickSpan = new SpannableString(originalString);
            int start = originalString.indexOf(matchString);
            int endMatchStr = start + matchString.length();
            clickSpan.setSpan(new GuestAgreementSpan(this), start, endMatchStr,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(clickSpan);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            agreementText.setText(originalString);
            // clickListener is shared by the register button, the login button and this fallback
            // text, so its onClick receives clicks from all three.
            agreementText.setOnClickListener(clickListener);
        }

        loginButton = (Button) view.findViewById(R.id.nd_login);
        loginButton.setOnClickListener(clickListener);
    }

    @Override
    protected void onVisibilityChanged(boolean visibility, int depth) {
        // Focus is cleared on both showing and hiding.
        clearFocus();
        if (visibility) {
            // readContentMessage may update tips and fromControlCenter; the tips text is replaced
            // only by a non-blank value, otherwise the previous text stays.
            readContentMessage();
            if (tips != null && !tips.trim().equals("".trim())) {
                tipsText.setText(tips);
            }
        }
    }

    @Override
    public NdFrameInnerContent withId(int id) {
        // The layout is rebuilt for the current orientation every time withId is called, before
        // the id is applied.
        rebuildLayout();
        NDAutoCompleteHelper.attach(accountInput);
        return super.withId(id) ;
    }

    private boolean checkGuestInput(String account, String password) {
        // Any non-zero code from the validator rejects the account.
        if (AccountIdValidator.validateAccountName(account) != 0) {
            Toast.makeText(getContext(), R.string.nd_91acount_check, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!ND2UIUtil.isValidPassword(password)) {
            Toast.makeText(getContext(), R.string.nd_password_check, Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /** Redraws the panel around this view after the agreement box changed. */
    final void refreshSubmitState() {
        refreshPanel();
    }

    /**
     * Submits the conversion. GuestLoginRetryCallback calls it again after a successful guest
     * re-login, reading the current field values.
     */
    final void initContent() {
        // Only the account is trimmed; on the retry path this rereads the fields, so edits made
        // meanwhile are what gets sent.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        if (!checkGuestInput(account, password)) {
            return;
        }

        // Raised here and lowered by GuestToOfficialCallback for every result.
        updateShowCount(true);

        GuestToOfficialCallback callback = new GuestToOfficialCallback(this);

        // Re-enabled only on failure paths in GuestToOfficialCallback and GuestLoginRetryCallback.
        registerButton.setEnabled(false);
        // The callback is registered with the frame before the request goes out.
        addListener(callback);
        NdCommplatformSdk.getInstance().guestToOfficial(account, password, getContext(),
                callback);
    }

    /**
     * The show count raised here is lowered in GuestLoginRetryCallback.
     */
    void retryGuestLogin(int uin, final Context context, final boolean fromcontrolcenter) {
        // The uin comes from GuestLoginUtil.readGuestUin; context and flag go to the callback so a
        // failed retry can restart login the same way.
        GuestLoginRetryCallback callback1 = new GuestLoginRetryCallback(this, context, fromcontrolcenter);
        updateShowCount(true);
        NdCommplatformSdk.getInstance().guestLogin(uin, context, callback1);
    }

    /**
     * Inflates the layout for the current orientation and swaps it into this frame's first child.
     * Every view is looked up in the new tree, and values are copied from the old one before
     * removeAllViews, since afterwards the old views are gone.
     */
    private void rebuildLayout() {
        View v = null;
        if (UtilControlView.isPortrait()) {
            v = inflate(getContext(), R.layout.nd_account_official_portrait, null);
        } else {
            v = inflate(getContext(), R.layout.nd_account_official_landscape, null);
        }

        v.findViewById(R.id.nd_title_bar_button_left).setOnClickListener(new RebuiltTitleBackClickListener(this));
        if (this.fromControlCenter) {
            v.findViewById(R.id.nd_title_bar_button_left).setVisibility(View.GONE);
        }
        tipsText = (TextView) v.findViewById(R.id.nd_tips);
        // this.findViewById still finds the old views because v is attached only at the end.
        TextView oldTipsText = (TextView) findViewById(R.id.nd_tips);
        tipsText.setText(oldTipsText.getText().toString());

        accountInput = (EditText) v.findViewById(R.id.nd_account_register_account);
        NDAutoCompleteHelper.attach(accountInput);
        EditText oldAccountInput = (EditText) findViewById(R.id.nd_account_register_account);
        // Typed account and password carry over; the tips text is copied as a plain string.
        accountInput.setText(oldAccountInput.getText());

        passwordInput = (EditText) v.findViewById(R.id.nd_account_register_password);
        EditText oldPasswordInput = (EditText) findViewById(R.id.nd_account_register_password);
        passwordInput.setText(oldPasswordInput.getText());

        registerButton = (Button) v.findViewById(R.id.nd_guest_regist);
        // The same clickListener instance is reused, so clicks behave as before the rebuild.
        registerButton.setOnClickListener(clickListener);

        agreeCheckBox = (CheckBox) v.findViewById(R.id.nd_account_register_is_agree);
        agreeCheckBox.setOnCheckedChangeListener(new GuestAgreementCheckListener(this));

        agreementText = (TextView) v.findViewById(R.id.nd_account_register_agreement);

        String originalString = getContext().getString(R.string.nd_account_register_agreement);
        String matchString = getContext().getString(R.string.nd_account_register_agreement_law);
        if (originalString.indexOf(matchString) >= 0) {
            SpannableString clickSpan = new SpannableString(originalString);
            int start = originalString.indexOf(matchString);
            int endMatchStr = start + matchString.length();
            clickSpan.setSpan(new GuestAgreementSpan(this), start, endMatchStr,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(clickSpan);
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            agreementText.setText(originalString);
            agreementText.setOnClickListener(clickListener);
        }

        loginButton = (Button) v.findViewById(R.id.nd_login);
        loginButton.setOnClickListener(clickListener);

        // The first child of this frame is taken as the content container, and all its children
        // are replaced by the new form.
        ViewGroup contentContainer = (ViewGroup) this.getChildAt(0);
        contentContainer.removeAllViews();
        contentContainer.addView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    public static void sendTipsMessage(Context context, String tips, boolean fromControlCenter) {
        // Tips and the flag travel in message 11006, picked up by readContentMessage when the view
        // shows; the flag is boxed because extras hold objects.
        ContentMessage msg = new ContentMessage(11006);
        msg.putExtra("tips", tips);
        msg.putExtra("fromControlCenter", Boolean.valueOf(fromControlCenter));
        UtilControlView.startLoginActivityWith(context, -1, 
                1014, msg, null);
        
    }

    private void readContentMessage() {
        ContentMessage msg = UtilControlView.getMessage(11006);
        if (msg != null) {
            tips = (String) msg.getExtra("tips");
            // The flag is overwritten only when the extra exists; the message is then unregistered
            // so it is consumed once.
            if (msg.getExtra("fromControlCenter") != null) {
                fromControlCenter = (Boolean) msg.getExtra("fromControlCenter");
            }
            UtilControlView.unregisterMessage(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates unchanged to the frame.
        return super.onKeyDown(keyCode, event);
    }


    static class TitleBackClickListener implements View.OnClickListener {
    	final NDGuestOfficialView ownerView;

    	TitleBackClickListener(final NDGuestOfficialView view) {
    		ownerView = view;
    	}

    	@Override
    	public void onClick(final View v) {
    		// Ignores the clicked view; navigation is left to UtilControlView.showPreview.
    		UtilControlView.showPreview(null);
    	}
    }

    static class GuestToOfficialCallback extends NdCallbackListener<Object> {
    	final NDGuestOfficialView ownerView;

    	GuestToOfficialCallback(final NDGuestOfficialView view) {
    		super();
    		ownerView = view;
    	}

    	@Override
    	public void onResult(final int ret, final Object data) {
           // The show count raised in initContent is lowered for every result, and the phone
           // binding search flag is cleared.
           ownerView.updateShowCount(false);
           BindPhoneFlow.setSearching(false);
           if(ret == 0) {
               // Success records -31 under result keys 1 and 3, then refreshes the control center
               // or calls showPreview depending on where the view was opened.
               NDProcessResult.putResult(1, -31);
               NDProcessResult.putResult(3, -31);
               if(ownerView.fromControlCenter) {
                   UtilControlView.refreshControlCenter(true);
               } else {
                   UtilControlView.showPreview(null);
               }
           } else if(ret == -26002) {
               Context context = this.ownerView.getContext();
               ownerView.retryGuestLogin(GuestLoginUtil.readGuestUin(context), context, ownerView.fromControlCenter);
           } else {
               // Any other failure shows the error and re-enables the register button.
               HttpToast.showErrorToast(this, this.ownerView.getContext(), ret);
               ownerView.registerButton.setEnabled(true);
           }
    	}
    }

    static class GuestLoginRetryCallback extends NdCallbackListener {
    	final NDGuestOfficialView ownerView;
    	private final Context context;
    	private final boolean fromControlCenter;

    	GuestLoginRetryCallback(final NDGuestOfficialView view, final Context context, final boolean fromControlCenter) {
    		super();
    		ownerView = view;
    		this.context = context;
    		this.fromControlCenter = fromControlCenter;
    	}

    	@Override
    	public void onResult(final int ret, final Object data) {
            this.ownerView.updateShowCount(false);
            if(ret == 0) {
                // On success the guest uin is saved and initContent resubmits with the current
                // field values, raising the show count again.
                GuestLoginUtil.saveGuestUin(this.context);
                this.ownerView.initContent();
            } else {
                // On failure the button is re-enabled, -12 is recorded under key 1, the stored uin
                // is deleted and login restarts with an empty string.
                this.ownerView.registerButton.setEnabled(true);
                NDProcessResult.putResult(1, -12);
                GuestLoginUtil.deleteGuestUin(this.context);
                UtilControlView.startLogin(this.context, this.fromControlCenter, "");
            }
    	}
    }

    static class RebuiltTitleBackClickListener implements View.OnClickListener {
    	final NDGuestOfficialView ownerView;

    	RebuiltTitleBackClickListener(final NDGuestOfficialView view) {
    		ownerView = view;
    	}

    	@Override
    	public void onClick(final View v) {
    		// Same action as TitleBackClickListener; this instance sits on left buttons created by
    		// rebuildLayout.
    		UtilControlView.showPreview(null);
    	}
    }
}
