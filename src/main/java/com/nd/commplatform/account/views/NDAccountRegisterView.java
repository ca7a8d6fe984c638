/*
 * Runs the account registration screen inside the SDK frame. onCreated configures the title bar,
 * onViewCreated wires the form and the agreement link, and becoming visible restores or fetches a
 * suggested account. submitRegistration validates the input and holds RegisterCallback under
 * listener key 2. It then registers directly or, with an active session, logs out, re-initializes
 * the transport and only then calls doRegister. RegisterCallback frees key 2 and either finishes
 * the flow or re-enables the complete button. The static savedAccount is shared by every instance:
 * SavedAccountCallback fills it, doRegister compares against it and a successful registration
 * clears it.
 */
package com.nd.commplatform.account.views;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatformSdk;
import com.nd.commplatform.controlcenter.UtilControlView;
import com.nd.commplatform.r.R;
import com.nd.commplatform.util.ND2UITitleUserInfo;
import com.nd.commplatform.util.ND2UIUtil;
import com.nd.commplatform.util.NDAutoCompleteHelper;
import com.nd.commplatform.util.NDProcessResult;
import com.nd.commplatform.widget.NdFrameInnerContent;
import android.view.KeyEvent;
import com.nd.commplatform.widget.NdFrameInnerContent.OnInvisibleListener;
import com.nd.commplatform.util.HttpToast;

public class NDAccountRegisterView extends NdFrameInnerContent {
    /**
     * Account suggested by readyRegistAccount; static, so it outlives a single instance of this
     * view until a registration succeeds and RegisterCallback sets it back to null.
     */
    static String savedAccount;
    static boolean autoRegisterPending = false;
    protected EditText accountInput;
    protected EditText passwordInput;
    protected EditText nicknameInput;
    protected CheckBox agreeCheckBox;
    protected TextView agreementText;

    /**
     * HandlerCleanupListener removes this handler's pending messages and clears the field when the
     * view is hidden at depth 1.
     */
    Handler handler;

    public NDAccountRegisterView(Context context) {
        super(context);
    }

    @Override
    protected void onCreated() {

        // the title, the back button and the register button it sets show in the frame's bar
        titleBarVisible = true;

        returnButtonVisible = true;

        title = getContext().getString(R.string.nd_account_register_title);

        // Starts visible because agreementChecked also starts true; refreshSubmitState later ties
        // the button to that flag.
        rightButtonVisible = true;

        rightButtonText = getContext().getString(R.string.nd_account_register_button_right);

        // The same listener class is also attached to the in-form complete button, so both buttons
        // start the same action.
        rightButtonListener = new RegisterButtonClickListener(this);

        defaultVisible = false;

        wrapInScrollView = false;
    }

    @Override
    protected View createContentView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.nd_account_register, null);
    }

    @Override
    protected void onViewCreated(View view) {
        // Used only when the agreement text lacks the law phrase; then the whole text becomes
        // clickable instead of a single span.
        RegisterAgreementClickListener clickListener = new RegisterAgreementClickListener(this);
        view.findViewById(R.id.nd_account_register_login).setOnClickListener(new BackToLoginClickListener(this));

        view.findViewById(R.id.nd_account_register_complete).setOnClickListener(new RegisterButtonClickListener(this));

        // find components
        accountInput = (EditText) view.findViewById(R.id.nd_account_register_account);
        NDAutoCompleteHelper.attach(accountInput);

        nicknameInput = (EditText) view.findViewById(R.id.nd_account_register_nickname);

        passwordInput = (EditText) view.findViewById(R.id.nd_account_register_password);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.nd_account_register_is_agree);
        agreeCheckBox.setOnCheckedChangeListener(new RegisterAgreementCheckListener(this));

        agreementText = (TextView) view.findViewById(R.id.nd_account_register_agreement);
        
        String originalString = getContext().getString(R.string.nd_account_register_agreement);
        String matchString = getContext().getString(R.string.nd_account_register_agreement_law);
        // If the law phrase occurs in the agreement text, only that phrase becomes a link: for a
        // text with the phrase at index 12 and length 5 the span covers 12 up to 17, and
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of it.
        if (originalString.indexOf(matchString) >= 0) {
            SpannableString clickSpan = new SpannableString(originalString);
            int start = originalString.indexOf(matchString);
            int endMatchStr = start + matchString.length();
            clickSpan.setSpan(new RegisterAgreementSpan(this), start, endMatchStr,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            agreementText.setText(clickSpan);
            // Without LinkMovementMethod the TextView would not pass taps on to the clickable
            // span.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            agreementText.setText(originalString);
            agreementText.setOnClickListener(clickListener);
        }

        accountInput.setOnEditorActionListener(new AccountEditorActionListener(this));

        setInvisibleListener(new HandlerCleanupListener(this));
    }

    @Override
    protected void onVisibilityChanged(boolean visibility, int depth) {
        // Every time the view shows, the field is overwritten with savedAccount, replacing earlier
        // text; a fetch runs only when nothing is saved yet and the user is not a guest.
        if (visibility) {
            accountInput.setText(savedAccount);
            if (visibility && savedAccount == null && !NdCommplatformSdk.getInstance().isGuest()) {
                loadSavedAccount();
            }
        }
    }

    @Override
    public NdFrameInnerContent withId(int id) {
        // Autocomplete is attached again whenever the frame assigns an id, not only once in
        // onViewCreated.
        NDAutoCompleteHelper.attach(accountInput);
        return super.withId(id) ;
    }

    private void loadSavedAccount() {
        SavedAccountCallback callback = new SavedAccountCallback(this);
        
        updateShowCount(false);
        // SavedAccountCallback is held under key 1, replacing any earlier one, and lowers the show
        // count raised on the next line once the SDK answers.
        putListenerReplace(1, callback, true);
        updateShowCount(true);
        NdCommplatformSdk.getInstance().readyRegistAccount(getContext(), callback);             
    }

    private boolean checkRegisterInput(String account, String password, String nickname) {
        // Any non-zero code from the validator rejects the account; the nickname is not checked
        // here because an empty one is filled in later.
        if (AccountNameValidator.validateAccountName(account) != 0) {
            Toast.makeText(getContext(), R.string.nd_91acount_check, Toast.LENGTH_LONG).show();
            return false;
        }
        // The password is checked exactly as typed, without trimming.
        if (!ND2UIUtil.isValidPassword(password)) {
            Toast.makeText(getContext(), R.string.nd_password_check, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Returns while a listener is still held under key 2, so repeated taps do not send a second
     * request. RegisterCallback removes the listener when the result arrives.
     */
    /** Whether the user agreed to the agreement; registering needs it. */
    boolean agreementChecked = true;

    /** The title bar's register button is shown only while the agreement is agreed to. */
    final void refreshSubmitState() {
        rightButtonVisible = agreementChecked;
        refreshPanel();
    }

    final void submitRegistration() {
        if (getListener(2) != null) {
            return;
        }

        RegisterCallback callback = new RegisterCallback(this);

        // Only the account is trimmed; password and nickname are used as typed.
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String nickname = nicknameInput.getText().toString();

        if (!checkRegisterInput(account, password, nickname)) {
            return;
        }
        // Lowercased after validation, so the validator sees the original case and the request
        // carries the lowercase form.
        account = account.toLowerCase();
        // An empty nickname becomes the first ten characters of the lowercased account:
        // "Player_One_X" gives "player_one", while "bob" stays "bob".
        if (null == nickname || 0 == nickname.length())
        {
            nickname = account.substring(0, account.length() > 10?10:account.length());
        }
        updateShowCount(false);
        // Holding the callback under key 2 is what makes the early return above block repeated
        // taps until RegisterCallback removes it.
        putListenerReplace(2, callback, true);
        updateShowCount(true);
        
        // With an active session, logout runs first. AfterLogoutRegisterCallback, held under key 3,
        // then continues to doRegister.
        if (NdCommplatformSdk.getInstance().isLoggedIn()) {
            AfterLogoutRegisterCallback afterLogout = new AfterLogoutRegisterCallback(this, account, password, nickname, callback);
            putListener(3, afterLogout);
            NdCommplatformSdk.getInstance().logout(getContext(), afterLogout);
        } else {
            doRegister(account, password, nickname, callback);
        }

        // Stays disabled until RegisterCallback reports a failure.
        findViewById(R.id.nd_account_register_complete).setEnabled(false);
    }
    

    /**
     * Runs before every registration request, including the one reached after logout, clearing
     * title user info, stored process results and SDK constants from the earlier session.
     */
    private void resetSessionState() {
        ND2UITitleUserInfo.getInstance().resetState();
        NDProcessResult.clearAll();
        NdCommplatformSdk.getInstance().resetConstants();
    }

    final void doRegister(String account, String password, String nickname, NdCallbackListener callback) {
        resetSessionState();

        // The fourth argument to regist is true only when the lowercased account equals
        // savedAccount exactly, e.g. the user kept the prefilled suggestion; any edit, or no
        // suggestion at all, sends false.
        if (savedAccount != null && savedAccount.equals(account)) {
            NdCommplatformSdk.getInstance().regist(account, password, nickname, true, true, getContext(), callback);
        } else {
            NdCommplatformSdk.getInstance().regist(account, password, nickname, false, true, getContext(), callback);
        }
    }

    public static void initContent() {
        // Opens control frame 1006 with no message attached.
        UtilControlView.showControlFrame(1006, null);
    }

    /**
     * Last step of the logout path: it runs once initTransportAisle reports, ignores the result
     * code and registers through the register view reached via the AfterLogoutRegisterCallback.
     */
    static class TransportReadyRegisterCallback extends NdCallbackListener {
    	final AfterLogoutRegisterCallback ownerView;
    	private final String account;
    	private final String password;
    	private final String nickname;
    	private final NdCallbackListener listener;

    	TransportReadyRegisterCallback(final AfterLogoutRegisterCallback view, final String account, final String password, final String nickname, final NdCallbackListener listener) {
    		super();
    		ownerView = view;
    		this.account = account;
    		this.password = password;
    		this.nickname = nickname;
    		this.listener = listener;
    	}

    	@Override
    	public void onResult(final int ret, final Object data) {
    		ownerView.ownerView.doRegister(this.account, this.password, this.nickname, this.listener);
    	}
    }

    static class BackToLoginClickListener implements View.OnClickListener {
    	final NDAccountRegisterView ownerView;

    	BackToLoginClickListener(final NDAccountRegisterView view) {
    		ownerView = view;
    	}

    	@Override
    	public void onClick(final View v) {
    		// Ignores the clicked view; navigation is left entirely to
    		// UtilControlView.showPreview.
    		UtilControlView.showPreview(null);
    	}
    }

    static class AccountEditorActionListener implements TextView.OnEditorActionListener {
    	final NDAccountRegisterView ownerView;

    	AccountEditorActionListener(final NDAccountRegisterView view) {
    		ownerView = view;
    	}

    	@Override
    	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
            // Any editor action on the account field, whatever its actionId, moves focus to the
            // password field; returning true marks the action consumed so the keyboard's default
            // handling does not run.
            this.ownerView.passwordInput.setFocusable(true);
            this.ownerView.passwordInput.requestFocus();
            return true;
    	}
    }

    static class HandlerCleanupListener implements OnInvisibleListener {
    	final NDAccountRegisterView ownerView;

    	HandlerCleanupListener(final NDAccountRegisterView view) {
    		ownerView = view;
    	}

    	@Override
    	public void onInvisible(final int depth) {
            // Acts only for depth 1 and only when a handler exists; messages with that code are
            // removed before the reference is dropped so they are not delivered afterwards.
            if(depth == 1 && this.ownerView.handler != null) {
                this.ownerView.handler.removeMessages(31314341);
                this.ownerView.handler = null;
            }
    	}
    }

    static class SavedAccountCallback extends NdCallbackListener<String> {
    	final NDAccountRegisterView ownerView;

    	SavedAccountCallback(final NDAccountRegisterView view) {
    		super();
    		ownerView = view;
    	}

    	@Override
    	public void onResult(final int ret, final String account) {
            // The show count is lowered for every result; on failure savedAccount and the field
            // stay unchanged.
            ownerView.updateShowCount(false);
            if(ret == 0) {
                NDAccountRegisterView.savedAccount = account;
                // The suggestion fills the field only while it is still empty, so text typed while
                // waiting is kept.
                if(ownerView.accountInput.getText().toString().length() == 0) {
                	ownerView.accountInput.setText(account);
                }
            }
    	}
    }

    static class RegisterCallback extends NdCallbackListener<Object> {
    	final NDAccountRegisterView ownerView;

    	RegisterCallback(final NDAccountRegisterView view) {
    		super();
    		ownerView = view;
    	}

    	@Override
    	public void onResult(final int ret, final Object data) {
            // Freeing key 2 first lets a new submission start after a failure.
            ownerView.removeListeners(2);
            ownerView.updateShowCount(false);
            if(ret == 0) {
                // Success clears the suggestion, records 0 under result keys 1 and 3 and closes
                // the control center.
                NDAccountRegisterView.savedAccount = null;
                NDProcessResult.putResult(1, ret);
                NDProcessResult.putResult(3, ret);
                UtilControlView.destroyControlCenter();
            } else {
                // Failure shows the error, re-enables the complete button disabled in
                // submitRegistration and records -12 under key 1.
                HttpToast.showErrorToast(this, this.ownerView.getContext(), ret);
                ownerView.findViewById(R.id.nd_account_register_complete).setEnabled(true);
                NDProcessResult.putResult(1, -12);
            }
    	}
    }

    static class AfterLogoutRegisterCallback extends NdCallbackListener {
    	final NDAccountRegisterView ownerView;
    	private final String account;
    	private final String password;
    	private final String nickname;
    	private final NdCallbackListener listener;

    	AfterLogoutRegisterCallback(final NDAccountRegisterView view, final String account, final String password, final String nickname, final NdCallbackListener listener) {
    		super();
    		ownerView = view;
    		this.account = account;
    		this.password = password;
    		this.nickname = nickname;
    		this.listener = listener;
    	}

    	@Override
    	public void onResult(final int ret, final Object data) {
    		// The logout result is not checked: whatever it returns, key 3 is freed and the
    		// transport is re-initialized before registering.
    		ownerView.removeListeners(3);
            NdCommplatformSdk.getInstance().initTransportAisle(ownerView.getContext(), 
                    new TransportReadyRegisterCallback(this, account, password, nickname, listener));
    	}
    }
}
