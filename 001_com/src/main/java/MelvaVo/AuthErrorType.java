package MelvaVo;

/**
 * Why a login failed, as the login window shows it: a title and an HTML message.
 */
public final class AuthErrorType {
  private final String title;
  private final String message;

  public AuthErrorType(String title, String message) {
    this.title = title;
    this.message = message;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    return title + ": " + message;
  }
}
