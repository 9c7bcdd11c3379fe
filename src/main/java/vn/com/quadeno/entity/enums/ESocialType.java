/*
 * Each constant maps to a fixed string that toString returns and equalsName compares exactly and
 * case-sensitively.
 */
package vn.com.quadeno.entity.enums;

public enum ESocialType {
    ZALO("zalo_social"),
    LINE("line_social");

    private final String name;

    private ESocialType(String pName){
        name = pName;
    }

    public boolean equalsName(String pOtherName){
        return (name.equals(pOtherName));
    }

    public String toString(){
        return this.name;
    }
}
