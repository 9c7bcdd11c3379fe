/*
 * Public-field share payload with the send-message link fields but no recipients field.
 */
package vn.com.quadeno.entity.social;

public class ZaloShareFeedModel extends SocialModel {
  public String urlShare;
  public String title;
  public String description;
  public String urlImage;
  public String messageContext;

  public ZaloShareFeedModel() {
    super();
  }
}
