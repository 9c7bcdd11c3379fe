/*
 * Reports a login outcome: a LoginInfo on success, otherwise a message.
 */
package vn.com.quadeno.entity.social;

public interface LoginSocialListener {
  void onSuccess(LoginInfo loginInfoResponse);
  void onFailure(String message);
}
