package ims.outInterface;

/**
 * A group the user signs in to; GroupLoginManager times its sign-in and message feedback.
 */
public interface IGroup {
	String getGid();

	boolean isLoginSuccess();

	boolean isLogining();

	void onLoginFeedback(int statusCode);

	void onReceiveMessageFeedback(int statusCode);
}
