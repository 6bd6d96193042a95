/*
 * Recording and rendering states, each carrying an integer code that findByVal maps back to its
 * constant.
 */
package com.mg.verbalizer.adfree.pojos;

/**
 * This enum specifies what is the state of the recording.
 */
public enum RecordState {
    INIT(0),
    RECORD_OFF (1),
    RECORD_ON (2),

    RENDER_VIDEO_ON (4),
    RENDER_VIDEO_DONE (5);

    private int val ;

    RecordState(int val){
        this.val = val;
    }

    public int getVal() {
        return this.val;
    }


    /**
     * Linear scan; codes without a constant, such as 3, give null.
     */
    public static RecordState findByVal(int val) {
        for (RecordState v : values())
            if (v.getVal() == val)
                return v;
        return null;
    }
}
