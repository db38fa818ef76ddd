/*
 * Aggregates six section objects, each held by reference with a getter and setter. toString joins
 * each section's own toString and prints null for any section that is not set.
 */
package com.tencent.authsdk.config.model;

public class Config {
    /**
     * Each field name matches its type name exactly. In an expression a bare Common means the
     * field, while in a type position it means the class.
     */
    private Common     Common;
    private Index      Index;
    private Ocr        Ocr;
    private LiveFour1V1 LiveFour1V1;
    private Fail       Fail;
    private Success    Success;

    public Common getCommon() { return Common; }

    public void setCommon(Common Common) { this.Common = Common; }

    public Index getIndex() { return Index; }

    public void setIndex(Index index) { this.Index = index; }

    public Ocr getOcr() { return Ocr; }

    public void setOcr(Ocr ocr) { this.Ocr = ocr; }

    public LiveFour1V1 getLiveFour1V1() { return LiveFour1V1; }

    public void setLiveFour1V1(LiveFour1V1 liveFour1V1) { this.LiveFour1V1 = liveFour1V1; }

    public Fail getFail() { return Fail; }

    public void setFail(Fail fail) { this.Fail = fail; }

    public Success getSuccess() { return Success; }

    public void setSuccess(Success success) { this.Success = success; }

    @Override
    public String toString() {
        return "Config{" +
                "Common=" + Common +
                ", Index=" + Index +
                ", Ocr=" + Ocr +
                ", LiveFour1V1=" + LiveFour1V1 +
                ", Fail=" + Fail +
                ", Success=" + Success +
                '}';
    }
}
