package com.mg.verbalizer.adfree.pojos;

/**
 * This is an enum to differenciate betwen High Normal and Low pitch
 */
public enum EnumSoundPitch {

    /**
     * Codes are set explicitly, so reordering constants keeps getValue unchanged.
     */
    HIGH(0),
    NORMAL (1),
    LOW (2);

    private int value;

    EnumSoundPitch(int value){
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
