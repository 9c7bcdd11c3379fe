/*
 * Each constant wraps a fixed string; toString returns it, and equalsName matches it exactly,
 * returning false for null.
 */
package vn.com.quadeno.entity.enums;

public enum EHandleType {
    UI("handle_social_feature_with_ui"),
    API("handle_social_feature_with_api");

    private final String name;

    private EHandleType(String pName){
        name = pName;
    }

    public boolean equalsName(String pOtherName){
        return (name.equals(pOtherName));
    }

    public String toString(){
        return this.name;
    }
}
