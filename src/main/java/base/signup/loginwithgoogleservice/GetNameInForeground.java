package base.signup.loginwithgoogleservice;

import base.signup.CreatAccount;

import java.io.IOException;

/**
 * Asynchronous task that gets the user's profile from the Google user info server.
 *
 * The actual communication with the server is implemented in AbstractGetNameTask. Its parent class.
 */
public class GetNameInForeground extends AbstractGetNameTask {

	public GetNameInForeground(CreatAccount activity, String email, String scope) {
		super(activity, email, scope);
	}

	@Override
	protected String fetchToken() throws IOException {
		return null;
	}

}
