/*
 * Each constant carries a fixed string that toString returns and equalsName compares exactly and
 * case-sensitively; a null argument gives false.
 */
package vn.com.quadeno.entity.enums;

public enum EFriendsType {
    APP_USERS("user_used_app"),
    APP_NON_USERS("user_not_used_app"),
    ALL_FRIENDS("all_friends_social");

    private final String name;

    private EFriendsType(String pName){
        name = pName;
    }

    public boolean equalsName(String pOtherName){
        return (name.equals(pOtherName));
    }

    public String toString(){
        return this.name;
    }
}
