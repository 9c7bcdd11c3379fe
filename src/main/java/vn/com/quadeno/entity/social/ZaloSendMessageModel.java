/*
 * Public-field send-message payload: a recipient buffer, plus share URL, title, description, image
 * URL and text.
 */
package vn.com.quadeno.entity.social;

public class ZaloSendMessageModel extends SocialModel {
  public StringBuffer to;
  public String urlShare;
  public String title;
  public String description;
  public String urlImage;
  public String messageContext;

  public ZaloSendMessageModel() {
    super();
  }
}
