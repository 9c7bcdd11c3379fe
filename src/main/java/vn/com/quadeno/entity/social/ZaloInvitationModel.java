/*
 * Public-field invitation payload: recipients in a StringBuffer plus message text.
 */
package vn.com.quadeno.entity.social;

public class ZaloInvitationModel extends SocialModel {
  public StringBuffer to;
  public String messageContext;

  public ZaloInvitationModel() {
    super();
  }
}
