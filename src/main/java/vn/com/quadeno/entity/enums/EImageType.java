/*
 * Each constant holds a fixed string, returned by toString and compared exactly by equalsName,
 * which returns false for null.
 */
package vn.com.quadeno.entity.enums;

public enum EImageType {
    SCREENSHOT_CAPTURE("image_from_capture_screen"),
    LOCAL_STORAGE("image_from_local_storage");

    private final String name;

    private EImageType(String pName){
        name = pName;
    }

    public boolean equalsName(String pOtherName){
        return (name.equals(pOtherName));
    }

    public String toString(){
        return this.name;
    }
}
