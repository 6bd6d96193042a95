/*
 * Keeps front and back camera ids, both -1 until set. useFrontCam or useBackCam copies one of them
 * into the value that getValue returns.
 */
package com.mg.verbalizer.adfree.pojos;

/**
 * Holds the identifiers of the front and back cameras and which one is active.
 */
public class Cameras {
    private int value;
    public int frontId;
    public int backId;

    public enum ActiveCam {
        BACK,
        FRONT
    }

    /**
     * Null until useFrontCam or useBackCam is called; clearCams does not reset it.
     */
    ActiveCam activeCam;

    public Cameras() {
        clearCams();
        this.frontId = -1;
        this.backId = -1;
    }

    public void clearCams() {
        this.value = -1;
    }

    /**
     * Copies the id at call time, so a later setFrontId leaves getValue unchanged.
     */
    public void useFrontCam() {
        this.value = this.frontId;
        this.activeCam = ActiveCam.FRONT;
    }

    public void useBackCam() {
        this.value = this.backId;
        this.activeCam = ActiveCam.BACK;
    }

    public ActiveCam getActiveCam() {
        return activeCam;
    }


    public void setFrontId(int id) {
        this.frontId = id;
    }

    public void setBackId(int id) {
        this.backId = id;
    }

    public int getValue() {
        return value;
    }
}
