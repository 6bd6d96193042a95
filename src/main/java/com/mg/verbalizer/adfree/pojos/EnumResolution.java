package com.mg.verbalizer.adfree.pojos;

/**
 * Help to differenciate betwen Medium and Low resolution
 */
public enum EnumResolution {

    /**
     * Codes are set explicitly, so reordering constants keeps getValue unchanged.
     */
    MEDIUM(0),
    LOW (1);

    private int value;

    EnumResolution(int value){
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
