/*
 * Plain holder of a user name and password in public fields.
 */
package vn.com.quadeno.entity.zingid;

public class ZingIDModel {
  public String userName;
  public String passWord;
}
