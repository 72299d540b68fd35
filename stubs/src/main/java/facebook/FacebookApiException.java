// Stand-in for the social service's SDK, which can't be had from a registry: a failed Graph call.
package facebook;

/**
 * A Graph call that failed: the service answered with an error, or could not be reached.
 */
public class FacebookApiException extends Exception {

	private static final long serialVersionUID = 1L;

	public FacebookApiException(String message) {
		super(message);
	}

	public FacebookApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
