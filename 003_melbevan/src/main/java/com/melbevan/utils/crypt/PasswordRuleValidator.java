package com.melbevan.utils.crypt;

/**
 * Validates a password string against a set of rules:
 * <ul>
 *  <li>not null and not blank</li>
 *  <li>should have a minimum length of 6 characters</li>
 *  <li>should have a maximum length of 20 character</li>
 *  <li>must have at least one numeric character</li>
 *  <li>should have at least one alpha character</li>
 *  <li>must be alphanumeric</li>
 *  <li>should not be equal to the username, ignoring case.</li>
 * </ul>
 */
public class PasswordRuleValidator
{
	private static final int MINIMUM_LENGTH = 6;
	private static final int MAXIMUM_LENGTH = 20;

	/**
	 * Validates a password field against a set of rules. <br/>
	 *
	 * <p>See {@link PasswordRuleValidator} javadoc for a list of those rules.</p>
	 *
	 * @param password the <code>String</code> to validate.
	 * @param username to compare.
	 * @return boolean representing whether <code>password</code> is valid according to the
	 *         rules.
	 * @see PasswordRuleValidator
	 */
	public static boolean validate(String password, String username)
	{
		// no null, no "empty"
		if ((password == null) || ("".equals(password.trim())))
		{
			return false;
		}

		// username comparison
		if ((username == null) || "".equals(username.trim()))
		{
			// A blank or null username fails validation whatever the password is.
			return false;
		}

		// soft: 6 <= length <= 20
		if (password.length() < MINIMUM_LENGTH || password.length() > MAXIMUM_LENGTH)
		{
			return false;
		}

		// must not be numeric
		if (password.matches("^\\p{Digit}*$"))
		{
			return false;
		}

		// must not be alpha
		if (password.matches("^\\p{Alpha}*$"))
		{
			return false;
		}

		// soft: must be alphanumeric
		if (!(password.matches("^\\p{Alnum}*$")))
		{
			return false;
		}

		// soft: must not match username
		if (password.equalsIgnoreCase(username))
		{
			return false;
		}

		return true;
	}
}
