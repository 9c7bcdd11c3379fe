/*
 * Empty abstract base for the login and Zalo payload classes; it holds no state.
 */
package vn.com.quadeno.entity.social;

public abstract class SocialModel {

  public SocialModel() {
    super();
  }

}
