package com.mg.verbalizer.adfree.pojos;

/**
 * This enum specifies the state of the image crop: none, move or cut.
 */
public enum CropImageState {

    NONE(0),
    MOVE (1),
    CUT (2);

    private int val ;

    CropImageState (int val){
        this.val = val;
    }

    public int getVal() {
        return this.val;
    }


    /**
     * Returns null for any value other than 0, 1 or 2; callers must check.
     */
    public static CropImageState findByVal(int val) {
        for (CropImageState v : values())
            if (v.getVal() == val)
                return v;
        return null;
    }

}
